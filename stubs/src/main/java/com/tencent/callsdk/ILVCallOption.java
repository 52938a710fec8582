// Stand-in for the Tencent call SDK (outside code, not available here): options of one call (type, caller's data, member and view listeners).
package com.tencent.callsdk;

import com.tencent.ilivesdk.core.ILiveRoomOption;

public class ILVCallOption {
    final String hostId;
    String callTips = "";
    ILVBCallMemberListener memberListener;
    boolean imSupport;
    int heartBeatInterval;
    int callType = ILVCallConstants.CALL_TYPE_AUDIO;
    boolean onlineCall;
    String controlRole = "";
    String customParam = "";
    ILiveRoomOption.onRequestViewListener requestViewListener;

    public ILVCallOption(String hostId) {
        this.hostId = hostId;
    }

    public ILVCallOption callTips(String tips) {
        callTips = tips;
        return this;
    }

    public ILVCallOption setMemberListener(ILVBCallMemberListener listener) {
        memberListener = listener;
        return this;
    }

    public ILVCallOption imsupport(boolean on) {
        imSupport = on;
        return this;
    }

    public ILVCallOption heartBeatInterval(int seconds) {
        heartBeatInterval = seconds;
        return this;
    }

    /** ILVCallConstants.CALL_TYPE_AUDIO or CALL_TYPE_VIDEO. */
    public ILVCallOption setCallType(int type) {
        callType = type;
        return this;
    }

    public ILVCallOption setOnlineCall(boolean online) {
        onlineCall = online;
        return this;
    }

    public ILVCallOption controlRole(String role) {
        controlRole = role;
        return this;
    }

    /** The caller's own data, handed to the callee as ILVIncomingNotification.getUserInfo(). */
    public ILVCallOption customParam(String param) {
        customParam = param;
        return this;
    }

    public ILVCallOption setRequestViewLisenter(ILiveRoomOption.onRequestViewListener listener) {
        requestViewListener = listener;
        return this;
    }
}
