// Stand-in for the Tencent IM SDK (outside code, not available here): how received messages are announced.
package com.tencent;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify,
    ReceiveNotNotify
}
