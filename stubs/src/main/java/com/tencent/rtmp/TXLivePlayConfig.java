// Stand-in for the Tencent LiteAV player SDK (outside code, not available here): player settings; here how long the stand-in waits for a stream to answer.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    int connectTimeoutMs = 3000;
}
