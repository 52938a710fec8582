/*
 * Plain holder of a caller's user id and the call id, filled through setters.
 */
package com.mm.michat.chat.bean;

/**
 * A caller that rang while the app was ringing or in a call (MiChatApplication.callUsers).
 */
public class CallUserListBean {
    private int callId;
    private String userId;

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
