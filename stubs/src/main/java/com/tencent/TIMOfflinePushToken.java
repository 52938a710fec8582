// Stand-in for the Tencent IM SDK (outside code, not available here): a push token and its business id, kept by TIMManager.
package com.tencent;

public class TIMOfflinePushToken {
    private String token;
    private long bussid;

    public void setToken(String token) {
        this.token = token;
    }

    public void setBussid(long bussid) {
        this.bussid = bussid;
    }
}
