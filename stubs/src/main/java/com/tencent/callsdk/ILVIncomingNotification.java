// Stand-in for the Tencent call SDK (outside code, not available here): who calls, with the caller's own data and the time of the invitation.
package com.tencent.callsdk;

public class ILVIncomingNotification {
    private final String sponsorId;
    private final String userInfo;
    private final long timeStamp;

    ILVIncomingNotification(String sponsorId, String userInfo, long timeStamp) {
        this.sponsorId = sponsorId;
        this.userInfo = userInfo;
        this.timeStamp = timeStamp;
    }

    public String getSponsorId() {
        return sponsorId;
    }

    /** The caller's customParam. */
    public String getUserInfo() {
        return userInfo;
    }

    /** Seconds since the epoch at which the call was made. */
    public long getTimeStamp() {
        return timeStamp;
    }
}
