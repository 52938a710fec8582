/*
 * Record of a pending incoming call, filled once by its constructor. The fields stay public and
 * can be written.
 */
package com.mm.michat.chat.bean;

/**
 * An incoming call that waits for its accept screen (it came while the app was not in front):
 * call id, 1 voice or 2 video, the caller, the caller's data and when it came (ms).
 */
public class OutLineReceiveCallBean {
    public int callId;
    public int callType;
    public String userId;
    public String userInfo;
    /**
     * In milliseconds, unlike the second-based times of MissCallRecordBean and AcceptCallNoUnread.
     */
    public long time;

    public OutLineReceiveCallBean(int callId, int callType, String userId, String userInfo, long time) {
        this.callId = callId;
        this.callType = callType;
        this.userId = userId;
        this.userInfo = userInfo;
        this.time = time;
    }
}
