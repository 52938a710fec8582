// Stand-in for the Tencent iLive SDK (outside code, not available here): keeps the app ids and modes, hands out the audio/video controls, the IM login state and the task dispatch.
package com.tencent.ilivesdk;

import android.content.Context;

import com.tencent.TIMManager;
import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.ilivesdk.adapter.CommonConstants;
import com.tencent.ilivesdk.core.ILiveRoomManager;

import java.util.ArrayList;
import java.util.List;

public class ILiveSDK {
    /** Capture into a SurfaceTexture (no preview view needed). */
    public static final int CAPTURE_MODE_SURFACETEXTURE = 1;

    private static ILiveSDK instance;

    private Context context;
    private int appId;
    private int accountType;
    private CommonConstants.E_ChannelMode channelMode = CommonConstants.E_ChannelMode.E_ChannelIMSDK;
    private int captureMode;
    private AVAudioCtrl audioCtrl;
    private final AVVideoCtrl videoCtrl = new AVVideoCtrl();
    private final LoginEngine loginEngine = new LoginEngine();
    private final Dispatch dispatch = new Dispatch();

    public static synchronized ILiveSDK getInstance() {
        if (instance == null) {
            instance = new ILiveSDK();
        }
        return instance;
    }

    public void setChannelMode(CommonConstants.E_ChannelMode mode) {
        channelMode = mode;
    }

    /**
     * Only keeps the ids and builds the audio control; the iLive SDK's initSdk also starts the IM
     * and AV SDKs under it, which nothing here does.
     */
    public void initSdk(Context context, int appId, int accountType) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.accountType = accountType;
        audioCtrl = new AVAudioCtrl(this.context);
    }

    public void setCaptureMode(int mode) {
        captureMode = mode;
    }

    public boolean isUseSurfaceTexture() {
        return captureMode == CAPTURE_MODE_SURFACETEXTURE;
    }

    public synchronized AVAudioCtrl getAvAudioCtrl() {
        if (audioCtrl == null) {
            audioCtrl = new AVAudioCtrl(context);
        }
        return audioCtrl;
    }

    public AVVideoCtrl getAvVideoCtrl() {
        return videoCtrl;
    }

    public LoginEngine getLoginEngine() {
        return loginEngine;
    }

    public Dispatch getDispatch() {
        return dispatch;
    }

    /** The IM login underneath the iLive login. */
    public static class LoginEngine {
        public boolean isLogin() {
            return !TIMManager.getInstance().getLoginUser().isEmpty();
        }
    }

    /** Queues resource releases and runs them on processTask. */
    public static class Dispatch {
        private final List<Runnable> tasks = new ArrayList<>();

        public synchronized void releaseResource(String name, Object arg) {
            if ("surfaceview".equals(name)) {
                // the video surfaces: stop the local camera, which also leaves the views
                tasks.add(() -> ILiveRoomManager.getInstance().enableCamera(ILiveRoomManager.getInstance().getCurCameraId(), false));
            }
        }

        public void processTask() {
            List<Runnable> run;
            synchronized (this) {
                run = new ArrayList<>(tasks);
                tasks.clear();
            }
            for (Runnable r : run) {
                r.run();
            }
        }
    }
}
