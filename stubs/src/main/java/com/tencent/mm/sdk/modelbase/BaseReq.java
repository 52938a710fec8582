// Stand-in for the WeChat SDK, old package (outside code, not available here): a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    /** True when the fields WeChat needs are there. */
    public abstract boolean checkArgs();
}
