// Stand-in for the Tencent IM SDK (outside code, not available here): kinds of conversation.
package com.tencent;

public enum TIMConversationType {
    C2C,
    Group
}
