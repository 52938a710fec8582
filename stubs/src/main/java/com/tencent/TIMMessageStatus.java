// Stand-in for the Tencent IM SDK (outside code, not available here): send state of a message.
package com.tencent;

public enum TIMMessageStatus {
    Sending,
    SendSucc,
    SendFail,
    HasDeleted
}
