/*
 * Wraps the iLive call SDK as a process-wide singleton that sets up the SDK, places, accepts,
 * rejects and ends calls, and turns SDK callbacks into EventBus events. init registers this object
 * as call listener together with an incoming-call listener. The incoming path, makeCall2 and
 * onCallEstablish record the SDK call id in callId, and acceptCall2, endCall2, rejectCall2 and
 * hangUp act on that stored id rather than on their arguments. Call state is shared through
 * statics in MiChatApplication and CallSession: callStatus 0 means idle, and any other value makes
 * a new incoming call with a different id get a line-busy reply. onCallEnd for the current call
 * clears the shared state and posts status 4 after a short delay.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.mm.michat.app.MiChatApplication;
import com.mm.michat.call.entity.CallHeart;
import com.mm.michat.call.entity.SendCallCustomParam;
import com.mm.michat.chat.bean.CallSystemTipsBean;
import com.mm.michat.chat.bean.CallUserListBean;
import com.mm.michat.chat.model.AcceptCallNoUnread;
import com.mm.michat.chat.service.CallHeartService;
import com.mm.michat.chat.ui.activity.MiChatActivity;
import com.mm.michat.liveroom.constants.LiveConstants;
import com.tencent.av.sdk.AVView;
import com.tencent.callsdk.ILVBCallMemberListener;
import com.tencent.callsdk.ILVCallConfig;
import com.tencent.callsdk.ILVCallListener;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVCallOption;
import com.tencent.callsdk.ILVIncomingListener;
import com.tencent.callsdk.ILVIncomingNotification;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.adapter.CommonConstants;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.qalsdk.service.QalService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class VideoCallManager implements ILVBCallMemberListener, ILVCallListener {
    private static String TAG = VideoCallManager.class.getSimpleName();
    // placeholder: the app's SDKAppID at the iLive service
    private static final int SDK_APP_ID = 0;
    // placeholder: the app's accountType at the iLive service
    private static final int ACCOUNT_TYPE = 0;
    private static VideoCallManager instance = null;
    /**
     * Set true by onException before it hangs up; nothing in this class sets it back to false.
     */
    public static boolean exceptionHangUp = false;
    private float beautyValue;
    /**
     * -1 with no call, 0 after acceptCall2, 1 after makeCall2; onCallEnd restores -1, and only
     * outgoing calls (1) are reported to CallStatistics.
     */
    private int callDirection = -1;
    /**
     * SDK id of the current call, written by the incoming listener, onCallEstablish and makeCall2
     * (-1 if makeCall throws). onCallEnd runs its cleanup only for an id equal to this one.
     */
    private int callId = 0;
    /**
     * Call type from makeCall2 or acceptCall2; for outgoing calls 2 maps to callType 1000 and any
     * other value to 1001.
     */
    private int callMode;
    Context context;
    private ILVIncomingListener incomingListener;
    private String targetId = "";
    private float whiteningValue;
    /**
     * Peer id used for the heartbeat data, call statistics and AcceptCallNoUnread.userId; it is
     * not cleared when a call ends.
     */
    private String friendid = "";
    int soundId1 = 1;
    int soundId2 = 1;
    /**
     * Delay in milliseconds before the status 4 and status 6 events are posted.
     */
    private int ackDelayMs = 200;
    private boolean hangUpRequested = false;
    /**
     * Receives true when the app comes to the foreground and false when it goes to the background,
     * and posts the value as an AppStateEvent before acting on it.
     */
    public static BooleanCallback foregroundCallback = new BooleanCallback() {
        @Override
        public void onResult(boolean isrunForegFlag) {
            Log.i(TAG, "getForegroundCallback " + isrunForegFlag);

            EventBus.getDefault().post(new AppStateEvent(isrunForegFlag));
            try {
                if (isrunForegFlag) {
                    MiChatApplication.isInBackground = false;
                    // On restricted devices the accept screen opens only when pendingCallType is 1
                    // or 2; on other devices it opens on every return to the foreground.
                    if (DeviceCheck.isRestrictedDevice()) {
                        if (MiChatApplication.pendingCallType == 1) {
                            Log.i(TAG, "reday start   showAcceptActivity");
                            IncomingCallHelper.showAcceptActivity();
                        } else if (MiChatApplication.pendingCallType == 2) {
                            Log.i(TAG, "reday start   showAcceptActivity");
                            IncomingCallHelper.showAcceptActivity();
                        }
                    } else {
                        IncomingCallHelper.showAcceptActivity();
                    }

                    if (MiChatApplication.hasPendingTask) {
                        PendingTask.run();
                    }
                    CallRestorer.getInstance().restore();
                } else {

                    // Going to the background stops the ring and notifies BackgroundNotifier;
                    // exceptions from either branch are printed and dropped.
                    MiChatApplication.isInBackground = true;


                    SoundPlayer.stop();

                    BackgroundNotifier.getInstance().setBackground(true);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    SoundPool ringPool;
    SoundPool dialPool;

    private VideoCallManager() {

    }

    /**
     * Creates the instance on first use, checking for null a second time inside the class lock.
     */
    public static VideoCallManager getInstance() {
        if (instance == null) {
            synchronized (VideoCallManager.class) {
                if (instance == null) {
                    instance = new VideoCallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Selects the IMSDK channel, initialises iLive with the app id and account type, then
     * configures the call manager with a timeout of 50 and automatic busy replies.
     */
    public synchronized void initSdk2(Context context) {
        ILiveSDK.getInstance().setChannelMode(CommonConstants.E_ChannelMode.E_ChannelIMSDK);
        ILiveSDK.getInstance().initSdk(context, SDK_APP_ID, ACCOUNT_TYPE);

        ILVCallConfig config = new ILVCallConfig()
                .setTimeOut(50)
                .setAutoBusy(true);
        ILVCallManager.getInstance().init(config);
    }


    public synchronized static void iLiveLogin(String identifier, String userSing,
                                               ILiveCallBack loginIliveLisenter) {
        // With a null identifier or signature this returns without calling the SDK, so
        // loginIliveLisenter is never invoked.
        if (identifier == null || userSing == null)
            return;
        ILiveSDK.getInstance().setCaptureMode(1);

        ILiveLoginManager.getInstance().iLiveLogin(identifier, userSing, loginIliveLisenter);


    }

    /**
     * Resets callStatus to 0. The first run registers this instance and the incoming listener with
     * the SDK; a restarted service must not register them twice.
     */
    public synchronized void init(Context context) {

        MiChatApplication.callStatus = 0;
        this.context = context;
        if (incomingListener != null) {
            return;
        }
        incomingListener = new ILVIncomingListener() {
            @Override
            public void onNewIncomingCall(int id, int type, final ILVIncomingNotification notification) {
                // Every incoming call first overwrites the shared CallSession fields and is saved,
                // even if it is refused as busy below; type 1 gives callType 1001 and any other
                // type gives 1000.
                CallSession.callId = id;
                if (type == 1) {
                    CallSession.callType = 1001;
                } else {
                    CallSession.callType = 1000;
                }
                CallSession.incomingNotification = notification;
                Log.e(TAG, "时间戳 = " + notification.getTimeStamp() + " call_status = " + MiChatApplication.callStatus);
                Log.e(TAG, "callId = " + id + "  userId " + notification.getSponsorId());
                DebugLog.trace("ILiveSDKManager", "callId = " + id + "  userId " + notification.getSponsorId());
                IncomingCallHelper.saveIncomingCall(type, System.currentTimeMillis(), id, notification.getSponsorId(), notification.getUserInfo());

                if (null != notification) {
                    CallUserListBean callUserListBean = new CallUserListBean();
                    callUserListBean.setCallId(id);
                    callUserListBean.setUserId(notification.getSponsorId());
                    // The caller is added to callUsers before the busy check, so a refused caller
                    // also stays listed until resetState clears the list.
                    MiChatApplication.callUsers.add(callUserListBean);

                    // When callStatus is non-zero, a new id gets responseLineBusy and a repeat of
                    // the current id gets no reply; either way the method returns before callId,
                    // vibration and ring are touched.
                    if ((MiChatApplication.callStatus != 0)) {
                        // already in a call: answer other callers with "line busy"
                        if (callId != id) {
                            ILVCallManager.getInstance().responseLineBusy(id);

                        }
                        return;
                    } else {

                        // When idle, the caller becomes callingUserId and callStatus becomes 1 for
                        // type 1 or 2 otherwise, so a second caller arriving next is treated as
                        // busy.
                        MiChatApplication.callingUserId = notification.getSponsorId();
                        if (1 == type) {
                            CallLauncher.acceptAudioCall(MiChatApplication.getInstance(), id, notification);
                            MiChatApplication.callStatus = 1;
                        } else {

                            AppRestarter.restart();
                            CallSession.videoCallFlag = 0;
                            CallLauncher.acceptVideoCall(MiChatApplication.getInstance(), id, notification);
                            MiChatApplication.callStatus = 2;
                        }
                    }

                }
                // Stored so that acceptCall2, rejectCall2 and endCall2 act on this call.
                callId = id;


                // Vibration and ring each depend on their own preference being 1; the ring is
                // stopped before it is played so only one sound runs, and ring errors are ignored.
                if (SharedPrefs.getInt(SharedPrefs.KEY_VIBRATE) == 1) {
                    VibrateHelper.start(true);
                }

                if (SharedPrefs.getInt(SharedPrefs.KEY_RING) == 1) {
                    try {
                        SoundPlayer.stop();
                        SoundPlayer.play(SoundPlayer.RING_INCOMING);
                    } catch (Exception e) {
                    }
                }
            }
        };

        ILVCallManager.getInstance().addCallListener(this);
        ILVCallManager.getInstance().addIncomingListener(this.incomingListener);


    }

    @Override
    public void onCallEstablish(int id) {

        Logger.d("onCallEstablish callId = " + id);
        DebugLog.trace(TAG, "onCallEstablish callId = " + id);

        // Status 3 tells EventBus subscribers the call is established.
        CallStatusEvent statusEvent = new CallStatusEvent();
        statusEvent.status = 3;
        statusEvent.callid = id;

        // callId must be set before startHeartService, which copies callId, callMode and friendid
        // into the heartbeat data.
        callId = id;
        // For outgoing calls the session type follows callMode: 2 gives 1000 and anything else
        // gives 1001.
        if (callDirection == 1) {
            CallSession.callType = callMode == 2 ? 1000 : 1001;
        }
        EventBus.getDefault().post(statusEvent);
        stopSoundPool();


        startHeartService();
        AcceptCallNoUnread.isAcceptOrReject = true;
        IncomingCallHelper.refreshCallRecord();

    }

    /**
     * Stops ring and vibration; any exception is printed and ignored, so every end path can call
     * it.
     */
    public void stopSoundPool() {
        try {
            SoundPlayer.stop();

            VibrateHelper.stop();
            Logger.d("stopSoundPool", "stopSoundPool");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCallEnd(int id, int endResult, String endInfo) {
        DebugLog.record("ILIVESDKMANAGER", "onCallEnd--通话ID = " + id + "--endResult = " + endResult + "---endInfo = " + endInfo);
        DebugLog.trace(TAG, "onCallEnd->id: " + id + "|" + endResult + "|" + endInfo);
        Logger.e(TAG, " mCallId = " + id + " endResult = " + endResult + " endInfo = " + endInfo);
        // The status 4 event is built for every end but posted only when id is the current call.
        targetId = "";
        final CallStatusEvent statusEvent = new CallStatusEvent();
        statusEvent.status = 4;
        statusEvent.callid = id;
        statusEvent.endResult = endResult;
        // Only outgoing calls are reported to CallStatistics and announced as a CallEndEvent,
        // using the same 1000/1001 mapping from callMode.
        if (callDirection == 1) {
            if (callMode == 2) {
                CallStatistics.reportCallEnd(this.friendid, callDirection, id, endResult, 1000, CallStatistics.mode, endInfo);
            } else {
                CallStatistics.reportCallEnd(this.friendid, callDirection, id, endResult, 1001, CallStatistics.mode, endInfo);
            }
            CallEndEvent e = new CallEndEvent(endResult, id, endInfo);

            EventBus.getDefault().post(e);
        }
        // An end for any other id skips the reset and only updates the unread and call records
        // below.
        if (id == this.callId) {
            DebugLog.trace(TAG, "callId  ==  cutcallid");
            // The Handler uses the calling thread's Looper and posts status 4 after ackDelayMs
            // (200 ms), so subscribers receive it after the CallResetEvent that resetState posts
            // at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(statusEvent);
                    DebugLog.trace(TAG, "55555555");

                }
            }, ackDelayMs);
            // callStatus 0 lets the next incoming call through instead of getting a busy reply.
            MiChatApplication.callStatus = 0;
            MiChatActivity.callUiState = 1000;
            stopSoundPool();
            stopHeartService();
            callDirection = -1;
            hangUpRequested = false;
            resetState();
            DebugLog.trace(TAG, "onCallEnd 4444444444");

        }
        // The time is stored in whole seconds, for example 12345 ms becomes 12.
        AcceptCallNoUnread.time = System.currentTimeMillis() / 1000;
        AcceptCallNoUnread.userId = friendid;
        IncomingCallHelper.recordIfMissed(id, endResult);
        IncomingCallHelper.refreshCallRecord();
    }

    /**
     * Answers the incoming call held in this.callId; the callId argument is not used. Nothing is
     * sent unless this.callId is positive and hostId is non-empty, but callDirection becomes 0
     * either way.
     */
    public void acceptCall2(int callId, String hostId, int callType, final float beauty, final float whitening) {

        callDirection = 0;
        if ((this.callId > 0) && hostId != null && !hostId.equals("")) {
            int accept_no = 0;
            this.friendid = hostId;
            this.callMode = callType;
            // heartBeatInterval(0) is passed to the SDK; onCallEstablish starts CallHeartService
            // separately.
            ILVCallOption option = new ILVCallOption(hostId).callTips("情侣 来电");
            option.setMemberListener(this)
                    .imsupport(false)
                    .heartBeatInterval(0)
                    .setCallType(callType)
                    .setOnlineCall(false)
                    .controlRole("zhubo");
            // For type 2 calls, once views are requested, beauty and whitening are applied only
            // when UserSession.getSex() returns "2"; the result code is only logged.
            if (callType == 2) {
                option.setRequestViewLisenter(new ILiveRoomOption.onRequestViewListener() {

                    @Override
                    public void onComplete(final String[] identifiers, final AVView[] views, final int count, final int code, String errInfo) {


                        Logger.d("option--acceptCall-------errMsg" + errInfo);
                        String sex = UserSession.getSex();

                        if (sex != null && sex.equals("2")) {
                            ILiveSDK.getInstance().getAvVideoCtrl().inputBeautyParam(beauty);
                            ILiveSDK.getInstance().getAvVideoCtrl().inputWhiteningParam(whitening);
                        }

                    }


                });
            }
            // A non-zero return and an exception both count as failure.
            try {
                accept_no = ILVCallManager.getInstance().acceptCall(this.callId, option);
            } catch (Exception e) {
                accept_no = -1;
            }
            try {

                // On failure, status 6 with callid 0 is posted after ackDelayMs and vibration
                // stops; callStatus and the stored callId are left as they are.
                if (accept_no != 0) {
                    if (accept_no != 0) {
                        final CallStatusEvent statusEvent = new CallStatusEvent();
                        statusEvent.status = 6;
                        statusEvent.callid = 0;
                        statusEvent.endResult = 0;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(statusEvent);
                                VibrateHelper.stop();

                            }
                        }, ackDelayMs);
                    }
                }
            } catch (Exception e) {

            }
            Logger.e(TAG, "acceptCall mHostId = " + hostId + " mCallId = " + this.callId + " accpet_no = " + accept_no);
            DebugLog.trace(TAG, "acceptCall mHostId = " + hostId + " mCallId = " + this.callId + " accpet_no = " + accept_no);
        } else {
            Logger.e(TAG, " start empty acceptCall mHostId = " + hostId + " mCallId = " + this.callId);
            DebugLog.trace(TAG, "start empty  acceptCall mHostId = " + hostId + " mCallId = " + this.callId);
        }
    }

    /**
     * endCall2 ends the stored call, then the hang-up mark is set; onCallEnd for the current call
     * clears it again.
     */
    public void hangUp(int callId) {
        endCall2(callId, false);

        hangUpRequested = true;

    }

    /**
     * Clears per-call session data, the shared tip, user and info lists, callingUserId and both
     * live flags, then posts CallResetEvent and a RESET_GUIDE LiveTakeTwoCloseEvent; onCallEnd
     * calls it for the current call.
     */
    void resetState() {
        CallSession.getInstance().resetParam();
        if (CallSystemTipsBean.tips != null) {
            CallSystemTipsBean.tips.clear();
        }
        if (MiChatApplication.callUsers != null) {
            MiChatApplication.callUsers.clear();
        }
        if (MiChatApplication.callInfoList != null) {
            MiChatApplication.callInfoList.clear();
        }
        MiChatApplication.callingUserId = "";
        LiveConstants.callStateFlag = false;
        LiveConstants.callExtraStateFlag = false;
        EventBus.getDefault().post(new CallResetEvent());
        EventBus.getDefault().post(new LiveTakeTwoCloseEvent(null, LiveConstants.ENUM_LIVE_TAKE_TWO_CLOSE_TYPE.RESET_GUIDE));


    }

    /**
     * Both arguments are ignored and the stored callId is ended. callStatus, targetId, the
     * heartbeat and the sound are cleared before the SDK call, and the id check below only picks
     * the log text, so endCall runs even for 0 or -1.
     */
    public void endCall2(int callId, boolean call) {
        MiChatApplication.callStatus = 0;
        targetId = "";
        stopHeartService();
        stopSoundPool();

        ILVCallManager.getInstance().endCall(this.callId);
        if (this.callId <= 0) {
            Logger.e(TAG, " start empty endCall  mCallId = " + this.callId);
            DebugLog.trace(TAG, "start empty  endCall  mCallId = " + this.callId);
        } else {
            Logger.e(TAG, " endCall  mCallId = " + this.callId);
            DebugLog.trace(TAG, "endCall = " + this.callId);

        }

    }

    /**
     * Like endCall2 but uses the SDK reject call and leaves targetId and the heartbeat service
     * alone; the argument is ignored here too.
     */
    public void rejectCall2(int callId) {
        MiChatApplication.callStatus = 0;
        stopSoundPool();
        ILVCallManager.getInstance().rejectCall(this.callId);
        if (this.callId <= 0) {
            Logger.e(TAG, " start empty rejectCall  mCallId = " + this.callId);
            DebugLog.trace(TAG, "start empty  rejectCall  mCallId = " + this.callId);
        } else {
            DebugLog.trace(TAG, "rejectCall = " + this.callId);
        }
    }

    /**
     * Only in live mode (LiveConstants.liveModeKey) is the stored JSON rebuilt with the listed fields plus isMode "1". A
     * null mode, a null parse result or any exception returns the input unchanged.
     */
    String buildCustomParam(String customParam, String mode) {
        try {
            if (mode.equals(LiveConstants.liveModeKey)) {
                SendCallCustomParam param = JsonUtils.fromJson(customParam, SendCallCustomParam.class);
                if (param != null) {
                    JSONObject o = new JSONObject();
                    o.put("charmvalue", param.charmvalue);
                    o.put("headpho", param.headpho);
                    o.put("nickname", param.nickname);
                    o.put("plutevalue", param.plutevalue);
                    o.put("sex", param.sex);
                    o.put("userid", param.userid);
                    o.put("isMode", "1");
                    customParam = o.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customParam;
    }

    /**
     * Target, mode, direction, beauty and whitening are stored before the hostId check, so an
     * empty hostId still changes them and then returns -1. Otherwise this returns the SDK call id,
     * or -1 if makeCall throws (the caller then ends the call).
     */
    public int makeCall2(AudioManager am, String hostId, int callType, final float beauty, final float whitening, String mode) {

        this.targetId = hostId;
        this.callMode = callType;
        this.callDirection = 1;
        this.beautyValue = beauty;
        this.whiteningValue = whitening;
        if ((hostId != null) && !hostId.equals("")) {

            // The stored sender profile JSON, an empty string if unset, is sent as custom call
            // data after buildCustomParam has rewritten it for the live mode.
            SharedPrefs userinfosendcall = new SharedPrefs("michat_systemsetting");
            String customParam = userinfosendcall.getString("userinfobysendcall", "");
            customParam = buildCustomParam(customParam, mode);

            this.friendid = hostId;
            // callStatus becomes 1 before dialing, so a call arriving meanwhile gets a busy reply;
            // if makeCall throws it stays 1 until endCall2, rejectCall2 or onCallEnd resets it.
            MiChatApplication.callStatus = 1;
            DebugLog.trace(TAG, "sendCall mHostId " + hostId);
            // CustomCallOption is cast to ILVCallOption and gets the same member listener, role
            // and heartbeat settings as acceptCall2, plus the custom data.
            ILVCallOption option = (ILVCallOption) new CustomCallOption(hostId)
                    .setMemberListener(this)
                    .customParam(customParam)
                    .setCallType(callType)
                    .imsupport(false)
                    .heartBeatInterval(0)
                    .setOnlineCall(false)
                    .controlRole("zhubo");
            if (callType == 2) {
                option.setRequestViewLisenter(new ILiveRoomOption.onRequestViewListener() {

                    @Override
                    public void onComplete(final String[] identifiers, final AVView[] views, final int count, final int code, String errInfo) {

                        String sex = UserSession.getSex();

                        if (sex != null && sex.equals("2")) {
                            ILiveSDK.getInstance().getAvVideoCtrl().inputBeautyParam(beauty);
                            ILiveSDK.getInstance().getAvVideoCtrl().inputWhiteningParam(whitening);

                        }


                        Logger.d("option--acceptCall-------errMsg" + errInfo);
                    }

                });
            }

            // The outgoing ring plays only when the ring preference is 1; a failure is logged and
            // dialing goes on.
            if (SharedPrefs.getInt(SharedPrefs.KEY_RING) == 1) {
                try {
                    SoundPlayer.stop();
                    SoundPlayer.play(SoundPlayer.RING_OUTGOING);
                } catch (Exception e) {
                    DebugLog.trace(TAG, "makeCallSoundPool error---play--465");
                    e.printStackTrace();
                }
            }

            try {
                // The returned id replaces callId, so a failed makeCall leaves -1, which endCall2
                // then logs through its empty branch.
                this.callId = ILVCallManager.getInstance().makeCall(hostId, option);
            } catch (Exception e) {
                this.callId = -1;
            }
            return this.callId;

        } else {
            Logger.e(TAG, " start empty makeCall  mHostId = " + hostId);
            DebugLog.trace(TAG, "start empty  makeCall  mHostId = " + hostId);
            return -1;
        }
    }

    /**
     * With isCallInCall, four preferences decide the route: the audio mode is set only when it
     * differs, and a stored type of 0 uses setSpeakerphoneOn while any other value uses
     * setForceUse(0, 1) to turn the speaker on or setForceUse(0, 0) to turn it off. Without it
     * only setSpeakerphoneOn is called; am must not be null.
     */
    public void setAudioRoute(AudioManager am, boolean speaker, boolean isCallInCall) {
        if (isCallInCall) {
            int modeOn = SharedPrefs.getInt(SharedPrefs.KEY_MODE_ON);

            int speakerOnMode = SharedPrefs.getInt(SharedPrefs.KEY_SPEAKER_ON_TYPE);
            int modeOff = SharedPrefs.getInt(SharedPrefs.KEY_MODE_OFF);
            int speakerOffMode = SharedPrefs.getInt(SharedPrefs.KEY_SPEAKER_OFF_TYPE);

            if (speaker) {
                //打开扬声器
                if (am.getMode() != modeOn) {
                    am.setMode(modeOn);
                }

                if (speakerOnMode == 0)
                    am.setSpeakerphoneOn(true);
                else
                    setForceUse(0, 1);
            } else {
                if (am.getMode() != modeOff) {
                    am.setMode(modeOff);
                }

                if (speakerOffMode == 0)
                    am.setSpeakerphoneOn(false);
                else
                    setForceUse(0, 0);
            }

        } else if (speaker) {
            am.setSpeakerphoneOn(true);
        } else {
            // 关闭扬声器
            am.setSpeakerphoneOn(false);
        }
    }

    /**
     * Calls the static setForceUse of android.media.AudioSystem through reflection, with a null
     * receiver. Returns false when the class or method is not found or the call throws; the int
     * the method returns is discarded, so true only means the call completed.
     */
    public static boolean setForceUse(int usage, int config) {
        boolean issetForceUse = true;
        Class<?> audioSystemClass = null;
        try {
            audioSystemClass = Class.forName("android.media.AudioSystem");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        Method setForceUse = null;
        try {
            setForceUse = audioSystemClass.getMethod("setForceUse", int.class, int.class);
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        }

        try {
            setForceUse.invoke(null, usage, config);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            issetForceUse = false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            issetForceUse = false;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            issetForceUse = false;
        }
        return issetForceUse;
    }

    @Override
    public void onCameraEvent(String id, boolean bEnable) {
        Logger.e(TAG, "[" + id + "] " + (bEnable ? "open" : "close") + " camera");
        DebugLog.trace(TAG, "onCameraEvent bEnable = " + bEnable);
    }

    @Override
    public void onMicEvent(String id, boolean bEnable) {
        Logger.e(TAG, "[" + id + "] " + (bEnable ? "open" : "close") + " mic");
        DebugLog.trace(TAG, " onMicEvent bEnable = " + bEnable);
        CallStatusEvent e = new CallStatusEvent();
        e.status = 5;
        e.micOn = bEnable;
        EventBus.getDefault().post(e);
    }

    @Override
    public void onException(int iExceptionId, int iErrCode, String sErrMsg) {
        // Any SDK exception stops the sound, sets exceptionHangUp and ends the stored call before
        // the error is recorded and reported.
        stopSoundPool();
        Log.d(TAG, "onException errCode = " + iErrCode + " errMsg= " + sErrMsg);
        DebugLog.trace(TAG, "onException errCode = " + iErrCode + " errMsg=" + sErrMsg);
        exceptionHangUp = true;

        hangUp(callId);
        DebugLog.record(TAG, "通话异常挂断onException errCode = " + iErrCode + " errMsg=" + sErrMsg);
        ErrorReporter.getInstance().report(UserSession.getUserid(), "", String.valueOf(callId), "通话异常挂断---errCode" + iErrCode + "---errMsg" + sErrMsg, "8");

        // Only error code 6205 leads to the QalService check; other codes finish after the report.
        if (iErrCode == 6205) {
            // restart the QAL service if it is not running
            if (!QalService.inited) {
                DebugLog.record("ILIVESDKMANAGER", "通话异常挂断--错误码 = " + iErrCode + "---QalService未启动，调用方法启动");
                try {
                    // True when device uptime since boot is under 300000 ms, five minutes.
                    QalService.sIsCreatedByAutoBoot = SystemClock.elapsedRealtime() < 300000L ? true : false;
                    Intent intent = new Intent(MiChatApplication.getInstance(), QalService.class);
                    MiChatApplication.getInstance().startService(intent);
                } catch (RuntimeException e) {
                    Logger.e("startService RuntimeException:" + e.getMessage());
                } catch (Exception e) {
                    Logger.e("startService exception:" + e.getMessage());
                }
            } else {
                DebugLog.record("ILIVESDKMANAGER", "通话异常挂断--错误码 = " + iErrCode + "---QalService已经启动");
            }
        }
    }

    /**
     * Starts CallHeartService with a CallHeart for the current call: AVRoomID from callId,
     * CallType from callMode, and friendid as both friend and only target. onCallEstablish calls
     * it.
     */
    void startHeartService() {
        DebugLog.record(TAG, "开始发送自定义心跳--房间号=" + callId);
        Logger.d("startHeartService");
        Intent intent = new Intent(MiChatApplication.getInstance(), CallHeartService.class);
        CallHeart data = new CallHeart();
        data.AVRoomID = callId;
        data.CallType = callMode;
        data.friendid = friendid;
        data.Targets.add(friendid);
        intent.putExtra(CallHeartService.EXTRA_CALL_HEART, data);
        MiChatApplication.getInstance().startService(intent);


    }

    /**
     * endCall2 and onCallEnd both call this, so it can run twice for one call; exceptions are only
     * logged.
     */
    public void stopHeartService() {
        try {
            DebugLog.record(TAG, "关闭发送自定义心跳--房间号=" + callId);
            Logger.d("stopHeartService");
            MiChatApplication.getInstance().stopService(new Intent(MiChatApplication.getInstance(), CallHeartService.class));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }
}
