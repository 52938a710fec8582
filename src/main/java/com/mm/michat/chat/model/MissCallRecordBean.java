package com.mm.michat.chat.model;

/** Missed calls from one user: how many and when the last came (seconds). */
public class MissCallRecordBean {
    private String userId;
    private int num;
    private long time;

    public MissCallRecordBean(String userId, int num, long time) {
        this.userId = userId;
        this.num = num;
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public int getNum() {
        return num;
    }

    public long getTime() {
        return time;
    }
}
