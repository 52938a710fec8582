// Stand-in for the Tencent IM SDK (outside code, not available here): one element of a message; the kinds carry their own fields.
package com.tencent;

public class TIMElem {
    protected TIMElemType type;

    public TIMElemType getType() {
        return type;
    }
}
