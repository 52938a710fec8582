// Stand-in for the Tencent iLive SDK (outside code, not available here): options of a room (devices on entry, role, disconnect listener) and the room/view listener types.
package com.tencent.ilivesdk.core;

import com.tencent.av.sdk.AVView;

public class ILiveRoomOption {
    final String hostId;
    boolean autoCamera;
    int cameraId;
    boolean autoMic;
    boolean autoSpeaker;
    boolean hwEnc;
    boolean hwDec;
    boolean autoFocus;
    boolean imSupport;
    boolean highAudioQuality;
    onRoomDisconnectListener disconnectListener;
    int videoMode;
    String controlRole = "";
    boolean autoRender;
    int videoRecvMode;

    public interface onRequestViewListener {
        void onComplete(String[] identifiers, AVView[] views, int count, int code, String errInfo);
    }

    public interface onRoomDisconnectListener {
        void onRoomDisconnect(int errCode, String errMsg);
    }

    public ILiveRoomOption(String hostId) {
        this.hostId = hostId;
    }

    public ILiveRoomOption autoCamera(boolean on) {
        autoCamera = on;
        return this;
    }

    public ILiveRoomOption cameraId(int id) {
        cameraId = id;
        return this;
    }

    public ILiveRoomOption autoMic(boolean on) {
        autoMic = on;
        return this;
    }

    public ILiveRoomOption autoSpeaker(boolean on) {
        autoSpeaker = on;
        return this;
    }

    public ILiveRoomOption enableHwEnc(boolean on) {
        hwEnc = on;
        return this;
    }

    public ILiveRoomOption enableHwDec(boolean on) {
        hwDec = on;
        return this;
    }

    public ILiveRoomOption autoFocus(boolean on) {
        autoFocus = on;
        return this;
    }

    public ILiveRoomOption imsupport(boolean on) {
        imSupport = on;
        return this;
    }

    public ILiveRoomOption highAudioQuality(boolean on) {
        highAudioQuality = on;
        return this;
    }

    public ILiveRoomOption roomDisconnectListener(onRoomDisconnectListener listener) {
        disconnectListener = listener;
        return this;
    }

    public ILiveRoomOption videoMode(int mode) {
        videoMode = mode;
        return this;
    }

    public ILiveRoomOption controlRole(String role) {
        controlRole = role;
        return this;
    }

    public ILiveRoomOption autoRender(boolean on) {
        autoRender = on;
        return this;
    }

    public ILiveRoomOption videoRecvMode(int mode) {
        videoRecvMode = mode;
        return this;
    }
}
