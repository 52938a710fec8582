// Stand-in for the Tencent iLive SDK (outside code, not available here): the room (plain local state), camera/mic/beauty, stream pushes to an address on the backend's host; callbacks on the main thread.
package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.data.ILivePushRes;
import com.tencent.ilivesdk.data.ILivePushUrl;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.qalsdk.sdk.RelayClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the room as local fields only, so entering, leaving, role changes and pushes never reach a
 * server, and createRoom and joinRoom do the same thing. Each room callback is posted to the main
 * thread. A relay disconnect or forced offline leaves the room first and then tells the disconnect
 * listener that was set.
 */
public class ILiveRoomManager {
    public static final String MODULE = "ILiveSDK";
    public static final int ERR_NOT_LOGIN = 8003;
    public static final int ERR_NOT_IN_ROOM = 8004;
    public static final int ERR_NO_PUSH = 8005;
    public static final int ERR_ALREADY_IN_ROOM = 8010;

    private static ILiveRoomManager instance;

    private boolean inRoom;
    private int roomId;
    private String role = "";
    private ILiveRoomOption.onRoomDisconnectListener disconnectListener;
    private int curCameraId;
    private boolean cameraOn;
    private boolean micOn;
    private AVRootView rootView;
    private final Set<Long> pushes = new HashSet<>();
    private long nextChannel = 1;

    public static synchronized ILiveRoomManager getInstance() {
        if (instance == null) {
            instance = new ILiveRoomManager();
        }
        return instance;
    }

    private ILiveRoomManager() {
        RelayClient.getDefault().addStateListener(new RelayClient.StateListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int code, String desc) {
                RelayClient.runOnMain(() -> disconnected(code, desc));
            }

            @Override
            public void onForceOffline(int code, String desc) {
                RelayClient.runOnMain(() -> disconnected(code, desc));
            }
        });
    }

    private void disconnected(int code, String desc) {
        if (!inRoom) {
            return;
        }
        ILiveRoomOption.onRoomDisconnectListener l = disconnectListener;
        leave();
        if (l != null) {
            l.onRoomDisconnect(code, desc);
        }
    }

    /** Enters roomId as its creator; 0 when entered (the callback follows), else the error. */
    public int createRoom(int roomId, ILiveRoomOption option, ILiveCallBack callBack) {
        return enter(roomId, option, callBack);
    }

    /** Enters roomId as a guest; 0 when entered (the callback follows), else the error. */
    public int joinRoom(int roomId, ILiveRoomOption option, ILiveCallBack callBack) {
        return enter(roomId, option, callBack);
    }

    private int enter(final int id, ILiveRoomOption option, final ILiveCallBack callBack) {
        if (!ILiveLoginManager.getInstance().isLogin()) {
            return ERR_NOT_LOGIN;
        }
        if (inRoom) {
            return ERR_ALREADY_IN_ROOM;
        }
        inRoom = true;
        roomId = id;
        role = option.controlRole;
        disconnectListener = option.disconnectListener;
        if (option.autoCamera) {
            enableCamera(option.cameraId, true);
        }
        if (option.autoMic) {
            enableMic(true);
        }
        RelayClient.runOnMain(() -> callBack.onSuccess(id));
        return 0;
    }

    public int quitRoom(final ILiveCallBack callBack) {
        if (!inRoom) {
            RelayClient.runOnMain(() -> callBack.onError(MODULE, ERR_NOT_IN_ROOM, "not in a room"));
            return ERR_NOT_IN_ROOM;
        }
        final int id = roomId;
        leave();
        RelayClient.runOnMain(() -> callBack.onSuccess(id));
        return 0;
    }

    private void leave() {
        inRoom = false;
        disconnectListener = null;
        pushes.clear();
        enableCamera(curCameraId, false);
        enableMic(false);
    }

    public boolean isEnterRoom() {
        return inRoom;
    }

    public int changeRole(final String role, final ILiveCallBack callBack) {
        if (!inRoom) {
            RelayClient.runOnMain(() -> callBack.onError(MODULE, ERR_NOT_IN_ROOM, "not in a room"));
            return ERR_NOT_IN_ROOM;
        }
        this.role = role;
        RelayClient.runOnMain(() -> callBack.onSuccess(role));
        return 0;
    }

    /** Pushes the room's stream; the address is on the backend's host (michat.host without its port). */
    public int startPushStream(ILivePushOption option, final ILiveCallBack<ILivePushRes> callBack) {
        if (!inRoom) {
            RelayClient.runOnMain(() -> callBack.onError(MODULE, ERR_NOT_IN_ROOM, "not in a room"));
            return ERR_NOT_IN_ROOM;
        }
        long channel = nextChannel++;
        pushes.add(channel);
        List<ILivePushUrl> urls = new ArrayList<>();
        // The push address is built locally from the relay host and the room id, with no server
        // request. The iLive SDK gets its push addresses from its server.
        urls.add(new ILivePushUrl("rtmp://" + streamHost() + "/live/" + roomId));
        final ILivePushRes res = new ILivePushRes(channel, urls);
        RelayClient.runOnMain(() -> callBack.onSuccess(res));
        return 0;
    }

    private static String streamHost() {
        String host = RelayClient.host();
        int colon = host.lastIndexOf(':');
        return colon > 0 ? host.substring(0, colon) : host;
    }

    public int stopPushStream(final long channelId, final ILiveCallBack callBack) {
        if (!pushes.remove(channelId)) {
            RelayClient.runOnMain(() -> callBack.onError(MODULE, ERR_NO_PUSH, "no push on channel " + channelId));
            return ERR_NO_PUSH;
        }
        RelayClient.runOnMain(() -> callBack.onSuccess(channelId));
        return 0;
    }

    /** The view the local camera (and call peers) are shown in. */
    public int initAvRootView(AVRootView view) {
        rootView = view;
        if (cameraOn) {
            view.renderVideoView(ILiveLoginManager.getInstance().getMyUserId());
        }
        return 0;
    }

    public AVRootView getRootView() {
        return rootView;
    }

    /**
     * No camera is opened here. Turning it on only draws the local user's view in the root view,
     * unlike the iLive SDK, which starts capture.
     */
    public int enableCamera(int cameraId, boolean enable) {
        String me = ILiveLoginManager.getInstance().getMyUserId();
        if (enable) {
            curCameraId = cameraId;
            cameraOn = true;
            if (rootView != null) {
                rootView.renderVideoView(me);
            }
        } else {
            cameraOn = false;
            if (rootView != null) {
                rootView.closeUserView(me, 1, true);
            }
        }
        return 0;
    }

    /**
     * Only the flag is recorded. Unlike the iLive SDK, no microphone is opened or closed.
     */
    public int enableMic(boolean enable) {
        micOn = enable;
        return 0;
    }

    public int getCurCameraId() {
        return curCameraId;
    }

    /** The camera in use, -1 when it is off. */
    public int getActiveCameraId() {
        return cameraOn ? curCameraId : -1;
    }

    public int switchCamera(int cameraId) {
        curCameraId = cameraId;
        return 0;
    }

    public int enableBeauty(float value) {
        return ILiveSDK.getInstance().getAvVideoCtrl().inputBeautyParam(value);
    }

    public int enableWhite(float value) {
        return ILiveSDK.getInstance().getAvVideoCtrl().inputWhiteningParam(value);
    }

    /** Shows the local camera again after the view came back. */
    public void onResume() {
        if (cameraOn && rootView != null) {
            rootView.renderVideoView(ILiveLoginManager.getInstance().getMyUserId());
        }
    }

    /** Leaves the room, stops the devices and forgets the view. */
    public void onDestory() {
        if (inRoom) {
            leave();
        } else {
            enableCamera(curCameraId, false);
            enableMic(false);
        }
        if (rootView != null) {
            rootView.clearUserView();
            rootView = null;
        }
    }
}
