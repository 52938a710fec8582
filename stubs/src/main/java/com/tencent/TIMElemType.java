// Stand-in for the Tencent IM SDK (outside code, not available here): kinds of message element.
package com.tencent;

public enum TIMElemType {
    Text,
    Face,
    Image,
    Sound,
    Video,
    File,
    Custom,
    GroupTips,
    GroupSystem
}
