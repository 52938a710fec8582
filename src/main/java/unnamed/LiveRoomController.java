/*
 * Drives one live room through the SDK: creating it as host or joining as guest, pushing a stream,
 * toggling camera, mic and torch, linking with other rooms, and leaving. SDK calls are
 * asynchronous, and their callbacks report back through the LiveRoomCallback given to a
 * constructor or to setRoomListener; many failures are only logged or toasted. Host creation is
 * guarded by the global LiveConstants.creatingRoom flag, which leaveRoom and both create callbacks
 * clear. The channel id from a successful startPush is kept so that stopPush can stop that stream.
 * Entering and leaving are also reported to the app's HTTP server through LiveHttpManager.
 */
package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

import com.mm.michat.app.MiChatApplication;
import com.mm.michat.liveroom.constants.LiveConstants;
import com.mm.michat.liveroom.model.MySelfInfo;
import com.mm.michat.liveroom.utils.SxbLog;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLog;
import com.tencent.ilivesdk.core.ILivePushOption;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.ilivesdk.data.ILivePushRes;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.livesdk.ILVLiveRoomOption;

public class LiveRoomController implements ILiveRoomOption.onRoomDisconnectListener {
    /**
     * getClass() is resolved at runtime, so a subclass logs under its own simple name.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Mirror of the camera state kept here, not read back from the SDK; toggleCamera flips it and
     * a successful createRoom sets it to true.
     */
    private boolean cameraOn = false;
    /**
     * Mirror of the mic state; toggleMic flips it and a successful createRoom sets it to false.
     */
    private boolean micOn = false;
    /**
     * Changed only inside the runnables that toggleFlashlight posts, so it updates after that
     * method has returned, and only when setParameters succeeds.
     */
    private boolean flashOn = false;
    /**
     * Control role names passed to ILVLiveRoomOption.controlRole; createRoom uses index 5, which
     * is "FLD".
     */
    final String[] videoQualities = new String[]{"FHD2", "FHD", "FSD2", "FSD", "FLD2", "FLD"};
    /**
     * Used as a gate for toasts and to resolve string resources; the no-argument constructor
     * leaves it null until setRoomListener, and while it is null showToast and showToastRes show
     * nothing.
     */
    public Context mContext;
    /**
     * Every SDK callback null-checks this before use, so with no listener set the results are
     * dropped without error.
     */
    private LiveRoomCallback roomListener;
    /**
     * Public and mutable, so callers can also replace or clear the shared instance directly.
     */
    public static LiveRoomController instance = null;
    /**
     * Channel id from the last successful push; it stays 0, the long default, until a push
     * succeeds, and stopPush does not reset it.
     */
    private long streamChannelId;

    public LiveRoomController() {
    }

    public LiveRoomController(Context context) {
        this.mContext = context;
    }

    public LiveRoomController(Context context, LiveRoomCallback listener) {
        this.mContext = context;
        this.roomListener = listener;
    }

    /**
     * Creates the shared instance on first call with the no-argument constructor, so
     * setRoomListener must be called before callbacks or toasts reach anyone.
     */
    public static LiveRoomController getInstance() {
        if (null == instance) {
            instance = new LiveRoomController();
        }

        return instance;
    }

    /**
     * Replaces both context and listener. Callbacks read the field when they fire, so calls still
     * in flight report to the new listener.
     */
    public void setRoomListener(Context context, LiveRoomCallback listener) {
        this.mContext = context;
        this.roomListener = listener;
    }

    /**
     * Public entry to the host path; exceptions from building options or calling the SDK are
     * printed and swallowed, so the caller learns the outcome only through the listener.
     */
    public void createRoomSafe(int roomId) {
        try {
            this.createRoom(roomId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the asynchronous quit, then at once detaches the local video pre-process callback
     * without waiting for the quit's result; quitLiveRoom catches its own exceptions, so the
     * detach runs even when the quit throws.
     */
    public void quitRoomAndClear() {
        try {
            this.quitLiveRoom();
            ILiveSDK.getInstance().getAvVideoCtrl().setLocalVideoPreProcessCallback(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Guest counterpart of createRoomSafe; joinRoom already catches its own exceptions, so this
     * catch is a second layer.
     */
    public void joinRoomSafe(int roomId) {
        try {
            this.joinRoom(roomId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void prepareRoom() {
    }

    private void releaseRoom() {
    }

    private void resetRoomState() {
    }

    private void stopPushInternal() {
        this.stopPush();
    }

    /**
     * Clears the creatingRoom guard first so a later createRoom is not ignored. With leaveHub the
     * exit is reported to the server, with the reason only when it is non-empty. The SDK room is
     * quit only while entered.
     */
    public void leaveRoom(String reason, boolean leaveHub) {
        try {
            LiveConstants.creatingRoom = false;
            Log.i(this.TAG, "isNeed =" + leaveHub);
            if (leaveHub) {
                if (StringUtils.isEmpty(reason)) {
                    this.reportExit();
                } else {
                    this.reportExitWithReason(reason);
                }
            }

            // Both the HTTP report above and this quit are only started here, so they run at the
            // same time and neither waits for the other.
            if (this.isEnterRoom()) {
                this.quitRoomAndClear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * mContext serves only as a gate here; the toast itself goes through ToastUtil.
     */
    private void showToast(String message) {
        if (this.mContext != null) {
            ToastUtil.showToast(message);
        }

    }

    /**
     * Appends the string resource res, resolved through mContext, to message.
     */
    private void showToastRes(String message, int res) {
        if (this.mContext != null) {
            ToastUtil.showToast(message + this.mContext.getString(res));
        }

    }

    /**
     * Quits through the live manager. Only success reaches the listener, as onExitResult with
     * MySelfInfo's getIdStatus value and true, while failure is only logged.
     */
    private void quitLiveRoom() {
        try {
            Log.i(this.TAG, "quitLiveRoom");
            ILVLiveManager.getInstance().quitRoom(new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    ILiveLog.d(LiveRoomController.this.TAG, "ILVB-SXB|quitRoom->success");
                    if (LiveRoomController.this.roomListener != null) {
                        LiveRoomController.this.roomListener.onExitResult(MySelfInfo.getInstance().getIdStatus(), true);
                    }

                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    ILiveLog.d(LiveRoomController.this.TAG, "ILVB-SXB|quitRoom->failed:" + module + "|" + errCode + "|" + errMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(this.TAG, "quitLiveRoom exception");
        }

    }

    // Switches the camera torch on or off on the camera's own handler thread.
    public boolean toggleFlashlight() {
        // Each check returns false when the SDK controller, the camera, its parameters or its
        // handler is missing or of the wrong type; true means a change was posted, not that it
        // took effect.
        AVVideoCtrl avVideoCtrl = ILiveSDK.getInstance().getAvVideoCtrl();
        if (avVideoCtrl == null) {
            return false;
        } else {
            final Object camera = avVideoCtrl.getCamera();
            if (camera != null && camera instanceof Camera) {
                // Parameters are read now on the calling thread but written later on the camera
                // handler thread, with these values plus the new flash mode.
                final Camera.Parameters parameters = ((Camera) camera).getParameters();
                if (parameters == null) {
                    return false;
                } else {
                    Object cameraHandler = avVideoCtrl.getCameraHandler();
                    if (cameraHandler != null && cameraHandler instanceof Handler) {
                        // The mode is chosen from flashOn as it stands now; flashOn changes only
                        // when a posted runnable succeeds, so a post still pending does not affect
                        // the choice.
                        if (!this.flashOn) {
                            ((Handler) cameraHandler).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        parameters.setFlashMode("torch");
                                        ((Camera) camera).setParameters(parameters);
                                        LiveRoomController.this.flashOn = true;
                                    } catch (RuntimeException e) {
                                        // Reached when the camera rejects the mode; flashOn then
                                        // keeps its old value.
                                        SxbLog.d("setParameters", "RuntimeException");
                                    }

                                }
                            });
                        } else {
                            ((Handler) cameraHandler).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        parameters.setFlashMode("off");
                                        ((Camera) camera).setParameters(parameters);
                                        LiveRoomController.this.flashOn = false;
                                    } catch (RuntimeException e) {
                                        Log.d("setParameters", "RuntimeException");
                                    }

                                }
                            });
                        }

                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Starts an RTMP push whose channel name is the app package. It records MP4 under
     * LiveConstants.liveTakeTwoRoomId as the record id.
     */
    public void startPush() {
        try {
            // RTMP encoding; an MP4 recording is requested alongside it on the next line.
            ILivePushOption.Encode encode = ILivePushOption.Encode.RTMP;
            ILivePushOption pushOption = (new ILivePushOption()).channelName(MiChatApplication.getInstance().getPackageName());
            pushOption.encode(encode).setRecordId(LiveConstants.liveTakeTwoRoomId).setRecordFileType(ILivePushOption.RecordFileType.RECORD_MP4);
            ILiveRoomManager.getInstance().startPushStream(pushOption, new ILiveCallBack<ILivePushRes>() {
                @Override
                public void onSuccess(ILivePushRes data) {
                    // The success body sits in a helper on the same anonymous callback, so it
                    // still reaches the outer instance through LiveRoomController.this.
                    handlePushSuccess(data);
                }

                public void handlePushSuccess(ILivePushRes data) {
                    // Saved for stopPush, which stops this channel.
                    LiveRoomController.this.streamChannelId = data.getChnlId();
                    Log.e(LiveRoomController.this.TAG, "startPush->success streamChannelID = " + LiveRoomController.this.streamChannelId);
                    if (LiveRoomController.this.roomListener != null) {
                        LiveRoomController.this.roomListener.onPushStarted(data);
                    }

                }

                @Override
                public void onError(String moduleCode, int errCode, String errMsg) {
                    // Failure is only logged and toasted: the listener is not told, and
                    // streamChannelId keeps its previous value.
                    Log.e(LiveRoomController.this.TAG, "url error " + errCode + " : " + errMsg);
                    LiveRoomController.this.showToast("start stream error,try again " + errCode + " : " + errMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops the channel saved by the last successful startPush, or id 0 if none has succeeded.
     * Only success reaches the listener, as onPushStopped; failure is only logged.
     */
    public void stopPush() {
        try {
            ILiveRoomManager.getInstance().stopPushStream(this.streamChannelId, new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    Log.e(LiveRoomController.this.TAG, "stopPush->success streamChannelID = " + LiveRoomController.this.streamChannelId);
                    if (LiveRoomController.this.roomListener != null) {
                        LiveRoomController.this.roomListener.onPushStopped();
                    }

                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    Log.e(LiveRoomController.this.TAG, "stopPush->failed:" + module + "|" + errCode + "|" + errMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRoomDisconnect(int errCode, String errMsg) {
        Log.i(this.TAG, "onRoomDisconnect");
        if (this.roomListener != null) {
            this.roomListener.onExitResult(MySelfInfo.getInstance().getIdStatus(), true);
        }

    }

    /**
     * Asks the SDK each time rather than tracking entry state here.
     */
    public boolean isEnterRoom() {
        return ILiveRoomManager.getInstance().isEnterRoom();
    }

    /**
     * Flips the mirrored flag and sends the new value for the SDK's current camera id, without
     * reading the camera's real state or waiting for a result.
     */
    public void toggleCamera() {
        this.cameraOn = !this.cameraOn;
        Log.d(this.TAG, "toggleCamera->change camera:" + this.cameraOn);
        ILiveRoomManager.getInstance().enableCamera(ILiveRoomManager.getInstance().getCurCameraId(), this.cameraOn);
    }

    /**
     * Same pattern as toggleCamera, for the microphone.
     */
    public void toggleMic() {
        this.micOn = !this.micOn;
        Log.d(this.TAG, "toggleMic->change mic:" + this.micOn);
        ILiveRoomManager.getInstance().enableMic(this.micOn);
    }

    public boolean isMicOn() {
        return this.micOn;
    }

    /**
     * Handles the synchronous return code of createRoom or joinRoom. A code of 0 does nothing and
     * leaves reporting to the asynchronous callbacks. For 8010 it first quits the SDK room and
     * reports an exit whether that quit succeeds or fails; any other nonzero code reports an exit
     * at once. Every report passes MySelfInfo's getIdStatus value and true.
     */
    private void handleEnterResult(int errCode) {
        if (errCode != 0) {
            ILiveLog.d(this.TAG, "ILVB-Suixinbo|checkEnterReturn->enter room failed:" + errCode);
            if (8010 == errCode) {
                ILiveRoomManager.getInstance().quitRoom(new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        if (LiveRoomController.this.roomListener != null) {
                            LiveRoomController.this.roomListener.onExitResult(MySelfInfo.getInstance().getIdStatus(), true);
                        }

                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        if (LiveRoomController.this.roomListener != null) {
                            LiveRoomController.this.roomListener.onExitResult(MySelfInfo.getInstance().getIdStatus(), true);
                        }

                    }
                });
            } else if (this.roomListener != null) {
                this.roomListener.onExitResult(MySelfInfo.getInstance().getIdStatus(), true);
            }
        }

    }

    /**
     * Host path. LiveConstants.creatingRoom is a global guard: a call made while a create is
     * pending is ignored. Either callback clears it, and so does leaveRoom.
     */
    private void createRoom(int roomId) {
        if (LiveConstants.creatingRoom) {
            Log.i(this.TAG, "createRoom status = " + LiveConstants.creatingRoom);
        } else {
            LiveConstants.creatingRoom = true;
            // Host options: camera 0 opens automatically, mic and speaker do not, hardware encode
            // and decode are off, the role is videoQualities[5], and this controller receives
            // disconnects.
            ILVLiveRoomOption hostOption = (ILVLiveRoomOption) new ILVLiveRoomOption(UserSession.getUserid())
                    .autoCamera(true).cameraId(0).autoMic(false).autoSpeaker(false).enableHwEnc(false)
                    .enableHwDec(false).autoFocus(false).imsupport(false).highAudioQuality(false)
                    .roomDisconnectListener(this).videoMode(0).controlRole(this.videoQualities[5]).autoRender(true).videoRecvMode(1);
            // ret is only the synchronous result; the outcome of the create arrives later in one
            // of these callbacks.
            int ret = ILVLiveManager.getInstance().createRoom(roomId, hostOption, new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    LiveConstants.creatingRoom = false;
                    Log.i(LiveRoomController.this.TAG, "ILVB-SXB|startEnterRoom->create room sucess");
                    // Set only on success, in step with autoCamera(true) and autoMic(false): the
                    // first toggle after creating turns the camera off and the mic on.
                    LiveRoomController.this.cameraOn = true;
                    LiveRoomController.this.micOn = false;
                    if (LiveRoomController.this.roomListener != null) {
                        // A host success always passes 0 as the first argument.
                        LiveRoomController.this.roomListener.onEnterResult(0, true);
                    }

                }

                @Override
                public void onError(String moduleCode, int errCode, String errMsg) {
                    Log.i(LiveRoomController.this.TAG, "ILVB-SXB|createRoom->create room failed:" + moduleCode + "|" + errCode + "|" + errMsg);
                    LiveRoomController.this.showToast("sendCmd->failed:" + moduleCode + "|" + errCode + "|" + errMsg);
                    // Cleared after the toast and before the listener call, so a listener that
                    // retries from onEnterResult is not blocked by the guard.
                    LiveConstants.creatingRoom = false;
                    if (LiveRoomController.this.roomListener != null) {
                        LiveRoomController.this.roomListener.onEnterResult(errCode, true);
                    }

                    // The error code, message and module are also forwarded to ErrorReporter.
                    ErrorReporter.getInstance().report(String.valueOf(errCode), errMsg, moduleCode);
                }
            });
            // A nonzero synchronous code is handled here, in addition to anything the callbacks
            // report later.
            this.handleEnterResult(ret);
        }
    }

    /**
     * Guest path: camera and mic off, role "FSD". There is no creatingRoom guard here, so repeated
     * calls each send a join.
     */
    private void joinRoom(int roomId) {
        try {
            // Guest options leave out the codec, focus, speaker and audio-quality settings that
            // the host path sets.
            ILVLiveRoomOption guestOption = (ILVLiveRoomOption) new ILVLiveRoomOption(UserSession.getUserid())
                    .autoCamera(false).roomDisconnectListener(this).videoMode(0).controlRole("FSD").videoRecvMode(1)
                    .autoMic(false);
            int ret = ILVLiveManager.getInstance().joinRoom(roomId, guestOption, new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    ILiveLog.d(LiveRoomController.this.TAG, "ILVB-Suixinbo|startEnterRoom->join room sucess");
                    if (LiveRoomController.this.roomListener != null) {
                        // A guest success passes MySelfInfo's getIdStatus value as the first
                        // argument, where the host path passes 0.
                        LiveRoomController.this.roomListener.onEnterResult(MySelfInfo.getInstance().getIdStatus(), true);
                    }

                }

                @Override
                public void onError(String moduleCode, int errCode, String errMsg) {
                    ILiveLog.d(LiveRoomController.this.TAG, "ILVB-Suixinbo|startEnterRoom->join room failed:" + moduleCode + "|" + errCode + "|" + errMsg);
                    ILiveLog.d(LiveRoomController.this.TAG, "ILVB-SXB|createRoom->create room failed:" + moduleCode + "|" + errCode + "|" + errMsg);
                    if (LiveRoomController.this.roomListener != null) {
                        // A join failure is reported as an exit, not as an enter result.
                        LiveRoomController.this.roomListener.onExitResult(MySelfInfo.getInstance().getIdStatus(), true);
                    }

                }
            });
            this.handleEnterResult(ret);
            SxbLog.i(this.TAG, "joinLiveRoom startEnterRoom ");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decodes livepwd from Base64 into the string sent as the time argument, then reports entering
     * with action "add", the user id and the take-two room id as text. The outcome reaches
     * callback as onSuccess(0) or as onError with the server's code and message; a null callback
     * is allowed. Success also shows a toast.
     */
    public void reportEntry(String livepwd, final EntryCallback callback) {
        String time = new String(Base64Util.decode(livepwd));
        LiveHttpManager.getInstance().reportEntryRoom("add", UserSession.getUserid(), time, LiveConstants.liveTakeTwoRoomId + "", new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Log.i(LiveRoomController.this.TAG, "reportEntryRoom ok = " + data);
                ToastUtil.showToast("开启坐等成功");
                if (callback != null) {
                    callback.onSuccess(0);
                }

            }

            @Override
            public void onFail(int code, String message) {
                Log.i(LiveRoomController.this.TAG, "reportEntryRoom message  = " + message + " code = " + code);
                if (callback != null) {
                    callback.onError(code, message);
                }

            }
        });
    }

    /**
     * Reports leaving with action "pop", the user id and the take-two room id. Success toasts only
     * while LiveConstants.entryErrorReported is false; failure always toasts the server message
     * and code.
     */
    public void reportExit() {
        LiveHttpManager.getInstance().reportExitRoom("pop", UserSession.getUserid(), LiveConstants.liveTakeTwoRoomId + "", new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Log.i(LiveRoomController.this.TAG, "reportExitRoom ok = " + data);
                if (!LiveConstants.entryErrorReported) {
                    ToastUtil.showToast("退出坐等成功");
                }

            }

            @Override
            public void onFail(int code, String message) {
                ToastUtil.showToast(message + " error: " + code);
                Log.i(LiveRoomController.this.TAG, "reportExitRoom message  = " + message + " code = " + code);
            }
        });
    }

    /**
     * Same as reportExit, but also sends reason to the server.
     */
    public void reportExitWithReason(String reason) {
        LiveHttpManager.getInstance().reportExitRoom("pop", UserSession.getUserid(), LiveConstants.liveTakeTwoRoomId + "", reason, new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Log.i(LiveRoomController.this.TAG, "reportExitRoom ok = " + data);
                if (!LiveConstants.entryErrorReported) {
                    ToastUtil.showToast("退出坐等成功");
                }

            }

            @Override
            public void onFail(int code, String message) {
                ToastUtil.showToast(message + " error: " + code);
                Log.i(LiveRoomController.this.TAG, "reportExitRoom message  = " + message + " code = " + code);
            }
        });
    }

    /**
     * Switches the control role inside the current room; the outcome is only toasted, so callers
     * get no result back.
     */
    public void changeRole(final String role) {
        ILiveRoomManager.getInstance().changeRole(role, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                LiveRoomController.this.showToast("change " + role + " succ !!");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LiveRoomController.this.showToast("change " + role + "   failed  : " + errCode + " msg " + errMsg);
            }
        });
    }

    /**
     * Sends a cross-room link request to dstId; the result is only toasted.
     */
    public void requestLink(final String dstId) {
        ILVLiveManager.getInstance().linkRoomRequest(dstId, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                LiveRoomController.this.showToast("sendLinkReq " + dstId + " succ !!");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LiveRoomController.this.showToast("sendLinkReq " + dstId + " failed:" + module + "|" + errCode + "|" + errMsg);
            }
        });
    }

    /**
     * Ends the current cross-room link; the result is only toasted.
     */
    public void unlinkRoom() {
        ILVLiveManager.getInstance().unlinkRoom(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                LiveRoomController.this.showToast("unlinkRoom succ !!");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LiveRoomController.this.showToast("unlinkRoom failed:" + module + "|" + errCode + "|" + errMsg);
            }
        });
    }

    /**
     * Accepts a link request from id; the result is only toasted.
     */
    public void acceptLink(String id) {
        ILVLiveManager.getInstance().acceptLinkRoom(id, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                LiveRoomController.this.showToast("acceptLinkRoom succ !!");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LiveRoomController.this.showToast("acceptLinkRoom failed:" + module + "|" + errCode + "|" + errMsg);
            }
        });
    }

    /**
     * Refuses a link request from id; the result is only toasted.
     */
    public void refuseLink(String id) {
        ILVLiveManager.getInstance().refuseLinkRoom(id, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                LiveRoomController.this.showToast("refuseLinkRoom succ !!");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LiveRoomController.this.showToast("refuseLinkRoom failed:" + module + "|" + errCode + "|" + errMsg);
            }
        });
    }

    /**
     * Integer.valueOf parses roomId, so text that is not a number throws NumberFormatException to
     * the caller before any SDK call; sig is passed on as given.
     */
    public void linkRoomTo(String id, String roomId, String sig) {
        ILVLiveManager.getInstance().linkRoom(Integer.valueOf(roomId), id, sig, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                LiveRoomController.this.showToast("linkRoom success!!");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LiveRoomController.this.showToast("linkRoom failed:" + module + "|" + errCode + "|" + errMsg);
            }
        });
    }
}
