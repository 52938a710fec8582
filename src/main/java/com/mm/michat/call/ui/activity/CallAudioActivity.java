/*
 * Runs the full-screen voice-call screen. beforeCreate switches the device into call audio mode
 * and registers brightness, proximity, headset and call-state listeners before the layout exists.
 * initView parses the call's custom parameter, picks the waiting or invitation layout, and wires
 * the bottom bar to accept, reject, hang up, minimize, mute, speaker and gift actions. Outgoing
 * calls dial at once, or after polling for IM login; incoming calls start on Accept. Call progress
 * arrives as EventBus events and numbered mHandler messages on the main thread, shared state lives
 * in static CallState fields, and onDestroy undoes the beforeCreate registrations and restores the
 * saved audio mode.
 */
package com.mm.michat.call.ui.activity;

import com.bumptech.glide.Glide;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.mm.framework.widget.RoundButton;
import com.mm.michat.R;
import com.mm.michat.app.MiChatApplication;
import com.mm.michat.call.entity.OperationType;
import com.mm.michat.call.entity.SendCallCustomParam;
import com.mm.michat.call.ui.widget.CallAudioBottomView;
import com.mm.michat.call.ui.widget.CallAudioCenterView;
import com.mm.michat.chat.bean.CallSystemTipsBean;
import com.mm.michat.chat.boardcast.HeadsetReceiver;
import com.mm.michat.chat.entity.ChatMessage;
import com.mm.michat.chat.entity.GiftsListsInfo;
import com.mm.michat.chat.service.FloatVideoWindowService;
import com.mm.michat.chat.ui.activity.MiChatActivity;
import com.mm.michat.chat.ui.emoticons.SendGiftsViewPager;
import com.mm.michat.chat.view.ChatGiftAnimation;
import com.mm.michat.liveroom.constants.LiveConstants;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.AppRestarter;
import unnamed.AudioFocusManager;
import unnamed.AudioModeListener;
import unnamed.BrightnessHelper;
import unnamed.CallConfig;
import unnamed.CallControl;
import unnamed.CommonDialog;
import unnamed.CallDurationHolder;
import unnamed.CallEstablishedEvent;
import unnamed.CallTimeEvent;
import unnamed.CallIdHolder;
import unnamed.CallOperationListener;
import unnamed.CallDestroyEvent;
import unnamed.CallState;
import unnamed.CallStatistics;
import unnamed.CallStatusEvent;
import unnamed.CallRecordService;
import unnamed.ChatMessageEvent;
import unnamed.ChatService;
import unnamed.CustomPopupWindow;
import unnamed.DebugLog;
import unnamed.DimenUtils;
import unnamed.ErrorReporter;
import unnamed.FlagHolder;
import unnamed.FloatPermissionCallback;
import unnamed.FloatWindowManager;
import unnamed.ChatEvents;
import unnamed.ActionCallback;
import unnamed.GiftRequester;
import unnamed.JsonUtils;
import unnamed.LiveTakeTwoCloseEvent;
import unnamed.HttpCallback;
import unnamed.MessageCodeResolver;
import unnamed.MessageDialog;
import unnamed.OutLineCallEvent;
import unnamed.TextChatMessage;
import unnamed.BlurFilter;
import unnamed.AppConstants;
import unnamed.SharedPrefs;
import unnamed.SoundPlayer;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UrlRouter;
import unnamed.UserInfoCache;
import unnamed.UserSession;
import unnamed.ValueHolder;
import unnamed.VideoCallManager;
import unnamed.WheelDialogStyler;

/**
 * Acts as the proximity SensorEventListener that dims the screen near the ear. It is also the
 * AudioModeListener whose setMode callback switches between earpiece and loudspeaker.
 */
public class CallAudioActivity extends CallBaseActivity implements SensorEventListener, AudioModeListener {

    /**
     * Static, so it can be reached without this instance. It is assigned in beforeCreate, and
     * every later audio step here assumes it is already set.
     */
    public static AudioManager audioManager = null;
    private static final String TAG = CallAudioActivity.class.getSimpleName();
    /**
     * Limit in seconds. The CallTimeEvent handler compares it with the elapsed milliseconds
     * divided by 1000, and only for outgoing calls.
     */
    int maxCallTime;
    AudioManager.OnAudioFocusChangeListener afChangeListener;
    MessageChangeReceiver messageReceiver;
    boolean isReleased = false;
    boolean finish = false;
    /**
     * Becomes true in onCallEstablished and false in onDestroy. It is passed to each setAudioRoute
     * call made from the current call state.
     */
    boolean isCalling = false;
    String friendId = "";
    boolean playbackStarted = false;
    /**
     * Time Accept started the call session. It stays 0 for outgoing calls, so the 2000 ms hang-up
     * guard never blocks them.
     */
    long creatTime = 0;
    /**
     * Last output chosen by setMode or by the headset check in initView.
     */
    private int audioModel = 0;
    /**
     * Audio mode in force before this screen changed it. onDestroy puts it back.
     */
    int saveAudioModel = 0;
    /**
     * Polls for IM login once a second and counts down from count_waitLoginIMTimeout.
     * cancelLoginWaitTimer resets the count to 8.
     */
    Timer waitLoginIMTimeout = null;
    int count_waitLoginIMTimeout = 8;
    /**
     * Set on the first Accept so that further Accept taps do nothing.
     */
    private boolean isCallRecv = false;
    private int entryStatus = -1;
    /**
     * Becomes 1 when overlay permission is granted from minimizeCall. onResume consumes it and
     * starts the float window.
     */
    private int minimizeRequested = 0;
    private final int REQUEST_RECORD_AUDIO = 3;
    private String inMode = "";
    /**
     * True when the call's custom JSON has an isMode key. On Accept during a live session, it
     * picks which close event to post.
     */
    private boolean liveMode = false;
    private long callDuration = 0L;
    /**
     * Seconds after which the timer handler logs an idle line if CallState.holdFlag is unset.
     */
    private int idleLimitSeconds = 45;
    private int callDirection = -1;
    /**
     * Brightness as a 0 to 1 fraction, read from system settings. It is reapplied whenever the
     * proximity sensor reports the phone away from the ear.
     */
    private float screenBrightness = 0.8F;
    private AVRootView avRootView;
    private GiftRequester giftRequester = new GiftRequester();
    private CallAudioBottomView bottomView;
    private CallAudioCenterView centerView;
    private SendCallCustomParam callParam;
    private SendGiftsViewPager giftPager;
    private GiftsListsInfo giftsInfo;
    private CustomPopupWindow giftWindow;
    /**
     * All messages are handled on the main thread, so timer threads and delayed runnables can send
     * here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 and 2 hang up and report, 3 just ends the call, and 4 binds the AV
            // view (sent 2000 ms after initView). 5 dials once IM login succeeds, 6 shows the
            // login-timeout dialog, and 7 re-binds and accepts after a live session closes.
            switch (msg.what) {
                case 1:
                    // Uses endCall2 directly, so unlike codes 2 and 3 it does not run endCall or
                    // finish the activity here.
                    VideoCallManager.getInstance().endCall2(callId, true);
                    DebugLog.warn(TAG, "通话心跳超时挂断2");
                    // Reports put the caller first and the callee second. For an outgoing call (1)
                    // that is our user id then friendId, and for an incoming call (0) the reverse.
                    // A direction of -1 reports nothing. The same pattern repeats in each report
                    // below.
                    if (callDirection == 1) {
                        ErrorReporter.getInstance().report(UserSession.getUserid(), friendId, String.valueOf(callId), "通话心跳超时挂断2", "3");
                    } else if (callDirection == 0) {
                        ErrorReporter.getInstance().report(friendId, UserSession.getUserid(), String.valueOf(callId), "通话心跳超时挂断2", "3");
                    }
                    break;
                // Sent by the CallTimeEvent handler once an outgoing call reaches maxCallTime.
                case 2:
                    endCall();
                    DebugLog.warn(TAG, "超过最大时间挂断,挂断方" + UserSession.getUserid());
                    if (callDirection == 1) {
                        ErrorReporter.getInstance().report(UserSession.getUserid(), friendId, String.valueOf(callId), "超过最大时间挂断", "5");
                    } else if (callDirection == 0) {
                        ErrorReporter.getInstance().report(friendId, UserSession.getUserid(), String.valueOf(callId), "超过最大时间挂断", "5");
                    }
                    break;
                case 3:
                    endCall();
                    break;
                case 4:
                    // Auto-orientation is turned off before the view is handed to the call SDK, so
                    // the AV layout does not follow device rotation.
                    avRootView.setAutoOrientation(false);
                    ILVCallManager.getInstance().initAvView(avRootView);
                    break;
                case 5:
                    startOutgoingCall();
                    break;
                case 6:
                    Log.i(TAG, "callErrorTips");
                    showErrorDialog(CallAudioActivity.this, "系统提示", "网络异常，请稍后再拨!");
                    break;
                case 7:
                    reinitAvView();
                    break;
                default:
                    super.handleMessage(msg);
                    break;

            }
        }
    };
    /**
     * Shows the blurred avatar. It also anchors the quick-reply and gift popups.
     */
    private ImageView backgroundView;
    private String quickReply;
    private CustomPopupWindow quickReplyPopupView;
    private ChatService messageSender;
    private SensorManager sensorManager;
    private BroadcastReceiver headsetPlugReceiver;
    private Handler handler = new Handler();

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        // These window changes come before super.beforeCreate, and requestWindowFeature only takes
        // effect before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.beforeCreate(savedInstanceState);
        // BrightnessHelper is started and attached here and stopped in onDestroy.
        BrightnessHelper.start();
        BrightnessHelper.attach(this);
        // Watching the system brightness lets onChange re-read it and reapply it to this window
        // when the user changes it elsewhere.
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
                true, mBrightnessObserver);
        screenBrightness = readScreenBrightness();
        BrightnessHelper.setBrightness(this, screenBrightness);
        registerMessageReceiver();
        registerHeadsetReceiver();
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Captured before the mode is changed below, so onDestroy can restore the pre-call mode.
        saveAudioModel = audioManager.getMode();
        DebugLog.debug("AudioManagerOndestoryMode", "AudioManagerOndestoryMode-----" + audioManager.getMode());
        // MODE_IN_COMMUNICATION is the VoIP mode on API 11 and above. Older devices fall back to
        // MODE_IN_CALL. The same choice is repeated on Accept, in reinitAvView and in
        // onCallEstablished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        // Makes the hardware volume keys act on the voice-call stream while this screen is in
        // front.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        registerProximitySensor();
    }


    /**
     * Uses normal delivery rate. onDestroy unregisters this listener from all sensors.
     */
    void registerProximitySensor() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Ends the screen when a callStateAction131 broadcast names the current host. It rejects the
     * call through the SDK and clears shared state before finishing. Broadcasts without a userId,
     * or for another user, only log.
     */
    public class MessageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String userId = intent.getStringExtra("userId");
            if (userId != null) {
                if (userId.equals(hostId)) {
                    VideoCallManager.getInstance().rejectCall2(callId);
                    CallState.getInstance().clearCallState();
                    finish();
                }
            }
            Log.i(TAG, "onReceive boardcast");
        }
    }

    void registerMessageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("callStateAction131");
        messageReceiver = new MessageChangeReceiver();
        // On API 33 and above the receiver is registered as not exported, so only broadcasts from
        // this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(messageReceiver, filter);
        }
    }

    /**
     * Exceptions are caught because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    void unregisterMessageReceiver() {
        try {
            if (messageReceiver != null) {
                this.unregisterReceiver(messageReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * HeadsetReceiver is given this activity, which is the AudioModeListener whose setMode it can
     * call.
     */
    void registerHeadsetReceiver() {
        headsetPlugReceiver = new HeadsetReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetPlugReceiver, intentFilter);
    }

    void unregisterHeadsetReceiver() {
        if (headsetPlugReceiver != null) {
            unregisterReceiver(headsetPlugReceiver);
        }
    }

    /**
     * An output of 1 selects the earpiece: speaker off, SDK output mode 0, and the route without
     * speaker. Any other value selects the loudspeaker. Both icons, on the control bar and on the
     * accept view, are updated so that either layout shows the current route.
     */
    @Override
    public void setMode(int output) {
        Log.i(TAG, "callback = " + output);
        audioModel = output;
        if (audioModel == 1) {
            callControl.setSpeakerOn(false);
            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(0);
            VideoCallManager.getInstance().setAudioRoute(audioManager, false, isCalling);
            bottomView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_n);
            bottomView.acceptView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_n);
        } else {
            callControl.setSpeakerOn(true);
            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(1);
            VideoCallManager.getInstance().setAudioRoute(audioManager, true, isCalling);
            bottomView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_s);
            bottomView.acceptView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_s);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_call_audio;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Intent intent = getIntent();
        // Defaults to 1 when the intent has no CallType. maxCallTime falls back to
        // MiChatActivity.DEFAULT_MAX_CALL_TIME.
        mCallType = intent.getIntExtra("CallType", 1);
        // callDirection is 1 for outgoing, 0 for incoming and -1 when the extra is absent. It is
        // also copied to a static in CallState.
        callDirection = intent.getIntExtra("isCall", -1);
        Log.i(TAG, "getIntentData isCall = " + callDirection);
        maxCallTime = intent.getIntExtra("maxCallTime", MiChatActivity.DEFAULT_MAX_CALL_TIME);
        friendId = intent.getStringExtra("FriendID");
        entryStatus = intent.getIntExtra("entryStatus", -1);
        inMode = intent.getStringExtra("inmode");
        CallState.callDirection = callDirection;
        DebugLog.info(TAG, "getIntentData");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Registration must happen before any call status or timer event is posted. onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Only the presence of the key counts, not its value. For example, {"isMode":false} returns
     * true, {"a":1} returns false, and text that is not JSON logs the exception and returns false.
     */
    boolean isModeMessage(String message) {
        boolean isMode = false;
        try {
            JSONObject obj = new JSONObject(message);
            if (obj.has("isMode")) {
                isMode = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMode;
    }

    @Override
    protected void initView() {
        super.initView();
        // This listener only logs focus changes. It is registered with AudioFocusManager and
        // released in onDestroy.
        afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {

                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        DebugLog.debug("视频页面说话", "AUDIOFOCUS_GAIN == 取得焦点" + focusChange);
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        DebugLog.debug("视频页面说话", "focusChange 失去焦点== " + focusChange);
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        DebugLog.debug("视频页面说话", "AUDIOFOCUS_LOSS_TRANSIENT 暂时性失去焦点== " + focusChange);
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        DebugLog.debug("视频页面说话", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK 暂时性失去焦点 可播放== " + focusChange);
                        break;
                    default:
                        break;
                }
            }
        };
        AudioFocusManager.getInstance().addListener(afChangeListener);
        // Transient focus is requested, so other players can pause for the call and resume
        // afterwards.
        AudioFocusManager.getInstance().requestFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        Gson gson = new Gson();
        giftPager = new SendGiftsViewPager(this, getSupportFragmentManager());
        giftAnimation = new ChatGiftAnimation(this);
        // Quick replies go to hostId as a one-to-one conversation.
        messageSender = new ChatService(hostId, TIMConversationType.C2C);
        // The making side's info is tried first, then the accepting side's, and only the accepting
        // branch refreshes the friend's cached user info. If both are empty, callParam stays null
        // and liveMode stays false. The null checks below cover that case.
        if (!StringUtils.isEmpty(makeUserInfo)) {
            callParam = gson.fromJson(makeUserInfo, SendCallCustomParam.class);
            liveMode = isModeMessage(makeUserInfo);
        } else if (!StringUtils.isEmpty(acceptUserInfo)) {
            callParam = gson.fromJson(acceptUserInfo, SendCallCustomParam.class);
            liveMode = isModeMessage(acceptUserInfo);
            UserInfoCache.refresh(friendId);
        }
        avRootView = (AVRootView) findViewById(R.id.av_root_view);
        backgroundView = (ImageView) findViewById(R.id.iv_bgheadpho);
        centerView = (CallAudioCenterView) findViewById(R.id.callAudioCenterView);
        bottomView = (CallAudioBottomView) findViewById(R.id.callAudioBottomView);
        callControl = new CallControl(avRootView);
        // entryStatus -1 means the intent carried no entryStatus, so this is a fresh screen. Any
        // other value rebinds the views and reapplies the speaker and mic state kept in
        // CallState.
        if (entryStatus == -1) {
            // With no call id yet, the control layout shows a connecting status. A non-zero id
            // shows the accept view with an invitation status. The two branches differ only in
            // text and in blur strength (6 versus 8).
            if (callId == 0) {
                bottomView.showControlLayout();
                centerView.setCallStatus("正在接通中，请耐心等待...");
                centerView.bindCallParam(callParam);
                if (callParam != null && !StringUtils.isEmpty(callParam.headpho)) {
                    Glide.with(this)
                            .load(callParam.headpho)
                            .dontAnimate()
                            .error(R.drawable.callvideo_headpho)
                            .bitmapTransform(new BlurFilter(this, 6,
                                    3))
                            .placeholder(R.drawable.callvideo_headpho).into(backgroundView);
                } else {
                    Glide.with(this)
                            .load(R.drawable.login_bg2)
                            .dontAnimate()
                            .bitmapTransform(new BlurFilter(this, 6,
                                    3))
                            .into(backgroundView);
                }
            } else {
                bottomView.showAcceptView();
                centerView.setCallStatus("正在邀请您进行语音聊天~");
                centerView.bindCallParam(callParam);
                if (callParam != null && !StringUtils.isEmpty(callParam.headpho)) {
                    Glide.with(this)
                            .load(callParam.headpho)
                            .dontAnimate()
                            .error(R.drawable.callvideo_headpho)
                            .bitmapTransform(new BlurFilter(this, 8,
                                    3))
                            .placeholder(R.drawable.callvideo_headpho).into(backgroundView);
                } else {
                    Glide.with(this)
                            .load(R.drawable.login_bg2)
                            .dontAnimate()
                            .bitmapTransform(new BlurFilter(this, 8,
                                    3))
                            .into(backgroundView);
                }
            }
        } else {
            refreshCallViews();
            restoreAudioState();
        }
        // Runs after restoreAudioState, so for a re-entered screen this headset check decides the
        // final route. Without a wired headset the loudspeaker is used; with one, the earpiece.
        if (!audioManager.isWiredHeadsetOn()) {
            callControl.setSpeakerOn(true);
            audioModel = 1;
            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(1);
            VideoCallManager.getInstance().setAudioRoute(audioManager, true, isCalling);
            bottomView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_s);
        } else {
            audioModel = 0;
            callControl.setSpeakerOn(false);
            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(0);
            VideoCallManager.getInstance().setAudioRoute(audioManager, false, isCalling);
            bottomView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_n);
        }
        bottomView.setCallControl(callControl);
        bottomView.acceptView.setCallControl(callControl);
        bottomView.setOnControlListener(new CallOperationListener() {
            @Override
            public void onOperation(OperationType operationType) {
                // Operations come from both the control bar and the accept view.
                switch (operationType) {
                    case Accept:
                        // The live-service path closes the live session first and accepts later
                        // through message 7 (reinitAvView). The other path accepts immediately.
                        // isCallRecv is set in both paths, so a second tap during the delay does
                        // nothing.
                        if (!isCallRecv) {//如果没接收
                            if (LiveConstants.serviceRunning) {
                                // This flag is cleared again in reinitAvView once the delayed
                                // accept has run.
                                LiveConstants.entryErrorReported = true;
                                if (liveMode) {
                                    ErrorReporter.getInstance().reportEvent(ErrorReporter.LIVE_CLOSE_CODE);
                                    EventBus.getDefault().post(new LiveTakeTwoCloseEvent(friendId, LiveConstants.ENUM_LIVE_TAKE_TWO_CLOSE_TYPE.LIVE));
                                } else {
                                    EventBus.getDefault().post(new LiveTakeTwoCloseEvent(null, LiveConstants.ENUM_LIVE_TAKE_TWO_CLOSE_TYPE.NORMAL));
                                }
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mHandler.sendEmptyMessage(7);
                                    }
                                }, LiveConstants.defaultDelayMillis);
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                } else {
                                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                                }
                                creatTime = System.currentTimeMillis();
                                startCallSession();
                                CallStatistics.recordCallStart();
                            }
                            isCallRecv = true;
                        }
                        break;
                    case Reject:
                        rejectCall();
                        break;
                    case QuickReply:
                        // On API 17 and above, a popup is not shown on a finishing or destroyed
                        // activity, because showing a window there would fail. isDestroyed does
                        // not exist below API 17.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (CallAudioActivity.this.isFinishing() || CallAudioActivity.this.isDestroyed()) {
                                return;
                            }
                        }
                        View contentView = LayoutInflater.from(CallAudioActivity.this).inflate(R.layout.quickreply_popwindow, null);
                        bindQuickReplyView(contentView, CallAudioActivity.this);
                        quickReplyPopupView = new CustomPopupWindow.Builder(CallAudioActivity.this)
                                .setContentView(contentView)
                                .setFocusable(true)
                                .setAlpha(0.7f)
                                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        Log.e("TAG", "onDismiss");
                                    }
                                })
                                .create()
                                .show(backgroundView, Gravity.CENTER, 0, 0);
                        break;
                    case Hangup:
                        // Taps within 2000 ms of accepting are ignored. For example, with
                        // creatTime at t, a tap at t+1500 does nothing and a tap at t+2100 ends
                        // the call. Outgoing calls keep creatTime at 0, so they always pass.
                        if (System.currentTimeMillis() - creatTime > 2000) {
                            endCall();
                            DebugLog.warn(TAG, "用户主动手动挂断");
                            if (callDirection == 1) {
                                ErrorReporter.getInstance().report(UserSession.getUserid(), friendId, String.valueOf(callId), "用户主动手动挂断", "4");
                            } else if (callDirection == 0) {
                                ErrorReporter.getInstance().report(friendId, UserSession.getUserid(), String.valueOf(callId), "用户主动手动挂断", "4");
                            }
                        }
                        break;
                    case Packup:
                        minimizeCall();
                        break;
                    case Muted:
                        // The new mic state is copied into CallState so that restoreAudioState can
                        // reapply it when the screen is re-entered.
                        callControl.toggleMic();
                        CallState.micEnabled = callControl.micEnabled;
                        break;
                    case LoudSpeaker:
                        // The chosen route is stored in CallState.speakerOn for re-entry, and both
                        // the SDK output mode and the system route are switched to match.
                        if (callControl.isSpeakerOn()) {
                            callControl.setSpeakerOn(false);
                            CallState.speakerOn = false;

                            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(0);
                            VideoCallManager.getInstance().setAudioRoute(audioManager, false, isCalling);
                        } else {
                            callControl.setSpeakerOn(true);
                            CallState.speakerOn = true;
                            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(1);
                            VideoCallManager.getInstance().setAudioRoute(audioManager, true, isCalling);
                        }
                        break;
                    case SendGift:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (CallAudioActivity.this.isFinishing() || CallAudioActivity.this.isDestroyed()) {
                                return;
                            }
                        }
                        bindGiftPager(giftPager, CallAudioActivity.this);
                        // Three quarters of a four-column row, plus a 61 dp strip. Integer
                        // division happens before the multiply. For example, a 1080 px screen at
                        // density 3: (1080 - 96) / 4 * 3 = 246 * 3 = 738, plus 183 gives 921 px.
                        int giftHeight = (DimenUtils.getScreenWidth(CallAudioActivity.this) - DimenUtils.dp2px(CallAudioActivity.this ,32))/4*3;
                        giftHeight=giftHeight+DimenUtils.dp2px(CallAudioActivity.this,61);
                        giftWindow = new CustomPopupWindow.Builder(CallAudioActivity.this)
                                .setSize(DimenUtils.getScreenWidth(CallAudioActivity.this), giftHeight)
                                .setContentView(giftPager)
                                .setFocusable(false)
                                .setAlpha(0.7f)
                                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        Log.e("TAG", "onDismiss");
                                    }
                                })
                                .create()
                                .show(backgroundView, Gravity.BOTTOM, 0, 0);
                        // The pager is filled only when the friend is known and a gift list has
                        // come from the cache or the network.
                        if (!friendId.equals("")) {
                            if (giftsInfo != null) {
                                giftPager.setGifts(giftsInfo, friendId, WheelDialogStyler.SOUND_CHANNEL);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Only a fresh outgoing screen dials. If IM is not logged in yet, the wait timer retries
        // through message 5 or fails through message 6.
        if (callDirection == 1 && entryStatus == -1) {
            if (MiChatApplication.isLoginOk) {
                startOutgoingCall();
            } else {
                startLoginWaitTimer();
            }
        }
        // While the live service runs, binding the AV view waits until reinitAvView after Accept.
        // Otherwise it happens at once with autoAnswer, or after 2000 ms through message 4.
        if (!LiveConstants.serviceRunning) {
            if (CallConfig.autoAnswer) {
                avRootView.setAutoOrientation(false);
                ILVCallManager.getInstance().initAvView(avRootView);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(4);
                    }
                }, 2000);
            }
        }
    }

    /**
     * Used after a live session closes. It looks up the view again, binds it with local full
     * screen, and sleeps 100 ms on the main thread. It then sets the communication mode and
     * accepts, as the normal Accept path does. Any exception is logged and the accept is skipped.
     */
    void reinitAvView() {
        try {
            avRootView = (AVRootView) findViewById(R.id.av_root_view);
            avRootView.setAutoOrientation(false);
            avRootView.setLocalFullScreen(true);
            ILVCallManager.getInstance().initAvView(avRootView);
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
            creatTime = System.currentTimeMillis();
            startCallSession();
            CallStatistics.recordCallStart();
            LiveConstants.entryErrorReported = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Gift data is loaded after the views exist, because bindGiftData fills giftPager, which
        // initView creates.
        bindGiftData();
    }

    /**
     * Used on re-entry (entryStatus other than -1). It rebinds the header and background as
     * initView does, but does not change the status text or show the accept view. It always
     * restores the control layout with the minimize area shown. Exceptions are logged and
     * swallowed.
     */
    void refreshCallViews() {
        try {
            if (callId == 0) {
                centerView.bindCallParam(callParam);
                if (!StringUtils.isEmpty(callParam.headpho)) {
                    Glide.with(this)
                            .load(callParam.headpho)
                            .dontAnimate()
                            .error(R.drawable.callvideo_headpho)
                            .bitmapTransform(new BlurFilter(this, 6,
                                    3))
                            .placeholder(R.drawable.callvideo_headpho).into(backgroundView);
                } else {
                    Glide.with(this)
                            .load(R.drawable.login_bg2)
                            .dontAnimate()
                            .bitmapTransform(new BlurFilter(this, 6,
                                    3))
                            .into(backgroundView);
                }
            } else {
                centerView.bindCallParam(callParam);
                if (callParam != null && !StringUtils.isEmpty(callParam.headpho)) {
                    Glide.with(this)
                            .load(callParam.headpho)
                            .dontAnimate()
                            .error(R.drawable.callvideo_headpho)
                            .bitmapTransform(new BlurFilter(this, 8,
                                    3))
                            .placeholder(R.drawable.callvideo_headpho).into(backgroundView);
                } else {
                    Glide.with(this)
                            .load(R.drawable.login_bg2)
                            .dontAnimate()
                            .bitmapTransform(new BlurFilter(this, 8,
                                    3))
                            .into(backgroundView);
                }
            }
            bottomView.restoreControlLayout();
            bottomView.minLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the speaker and mic state stored in CallState when the screen is re-entered. The
     * route is set with the in-call flag true.
     */
    void restoreAudioState() {
        if (CallState.speakerOn) {
            callControl.setSpeakerOn(true);
            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(1);
            VideoCallManager.getInstance().setAudioRoute(audioManager, true, true);
            bottomView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_s);
            bottomView.acceptView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_s);
        } else {
            callControl.setSpeakerOn(false);
            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(0);
            VideoCallManager.getInstance().setAudioRoute(audioManager, false, true);
            bottomView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_n);
            bottomView.acceptView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_n);
        }
        // micEnabled is set to the opposite of the saved value before toggleMic, the same call the
        // Muted button makes. The icon is chosen from the saved value.
        if (CallState.micEnabled) {
            callControl.micEnabled = false;
            bottomView.mutedView.setImageResource(R.drawable.ya_muted_icon_s);
        } else {
            callControl.micEnabled = true;
            bottomView.mutedView.setImageResource(R.drawable.ya_muted_icon_n);
        }
        callControl.toggleMic();
    }

    /**
     * The cached list for the call channel is shown first, and then a network request replaces it.
     * On failure the cached list stays in use. An empty or unparsable cache leaves giftsInfo as
     * whatever PaseJsonData returns; setGifts only runs when that is non-null.
     */
    private void bindGiftData() {
        SharedPrefs sysManager = new SharedPrefs("michat_systemsetting");
        String giftInfo = sysManager.getString(AppConstants.Keys.giftCachePrefix + WheelDialogStyler.CALL_CHANNEL, "");
        giftsInfo = GiftsListsInfo.PaseJsonData(giftInfo);
        if (giftsInfo != null) {
            if (!friendId.equals("")) {
                giftPager.setGifts(giftsInfo, friendId, WheelDialogStyler.SOUND_CHANNEL);
            }
        }
        giftRequester.requestGifts("0", WheelDialogStyler.CALL_CHANNEL, friendId, new HttpCallback<GiftsListsInfo>() {
            @Override
            public void onSuccess(GiftsListsInfo gifts) {
                onGiftsLoaded(gifts);
            }

            @Override
            public void onFail(int code, String msg) {

            }

            public void onGiftsLoaded(GiftsListsInfo gift) {
                giftsInfo = gift;
                if (!friendId.equals("")) {
                    giftPager.setGifts(giftsInfo, friendId, WheelDialogStyler.SOUND_CHANNEL);
                }
            }
        });
    }

    /**
     * Dials only when no call id exists and at least one number is queued, and only the first
     * number is used. Because callId takes the returned value, a second call here does nothing. A
     * return of -1 is treated as failure: it reports, shows a toast and ends the call.
     */
    private void startOutgoingCall() {
        if ((callId == 0) && (callNumbers.size() >= 1)) {
            callId = VideoCallManager.getInstance().makeCall2(audioManager, callNumbers.get(0), mCallType, 0, 0,inMode);
            if (callId == -1) {
                ErrorReporter.getInstance().reportStartFailure();
                ToastUtil.showToast("通话异常，请重试");
                DebugLog.warn(TAG,"通话异常");
                if (callDirection == 1) {
                    ErrorReporter.getInstance().report(UserSession.getUserid(), friendId, String.valueOf(callId), "通话异常", "2");
                } else if (callDirection == 0) {
                    ErrorReporter.getInstance().report(friendId, UserSession.getUserid(), String.valueOf(callId), "通话异常", "2");
                }
                endCall();
            }
        }
    }

    protected void startCallSession() {
        // Accepts the call with the host's id and this screen's call type.
        VideoCallManager.getInstance().acceptCall2(callId, hostId, mCallType, 0, 0);
    }

    /**
     * Rejects through the SDK and clears shared state before finishing, so nothing reads stale
     * call data after the screen closes.
     */
    protected void rejectCall() {

        VideoCallManager.getInstance().rejectCall2(callId);
        CallState.getInstance().clearCallState();
        finish();
        finish = true;
    }

    /**
     * Called for CallStatusEvent status 3. It re-enters communication mode, asks for microphone
     * permission, and stores the event's id in callId, CallIdHolder and CallState before
     * the shared call timer starts.
     */
    public void onCallEstablished(int id) {
        DebugLog.error(TAG, "onCallEstablish->0:" + avRootView.getViewByIndex(0).getIdentifier() + "/"
                + avRootView.getViewByIndex(1).getIdentifier());

        // Posted first, so subscribers learn of the connection before the audio mode and
        // permission steps below.
        EventBus.getDefault().post(new CallEstablishedEvent());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        // Asked only now that the call is connected. A denial shows the settings dialog in
        // onRequestPermissionsResult, but the call goes on.
        requestRecordPermission();
        isCalling = true;
        callId = id;
        CallIdHolder.lastCallId = callId;
        CallState.callId = callId;
        Log.i(TAG, "关闭播放等待铃声");
        // Moves from the accept view to the in-call control layout and shows the minimize area.
        bottomView.restoreControlLayout();
        bottomView.minLayout.setVisibility(View.VISIBLE);
        CallState.getInstance().markCallStarted();
        CallState.getInstance().markCallConnected();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the record-audio request is handled here. Other request codes go to the base class.
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO:
                // The permission is checked again instead of reading grantResults, so the result
                // matches the current state even if the arrays are empty. The confirm button
                // routes to the in-app sound-permission page.
                if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {//没有录音权限
                    try {
                        final CommonDialog dlg = new CommonDialog(this).create();
                        dlg.setTitle("麦克风没有声音");
                        dlg.setMessage("请打开手机设置中"
                                + getResources().getString(R.string.appname)
                                + "的录音权限");
                        dlg.setPositiveButton("立即设置", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UrlRouter.handleUrl("in://power?type=sound", CallAudioActivity.this);
                            }
                        });
                        dlg.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dlg.dismiss();
                            }
                        });
                        dlg.show();
                    } catch (Exception e) {
                        DebugLog.error(e.getMessage());
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runtime permissions exist only on API 23 and above. Below that the permission is granted at
     * install time, so nothing is asked.
     */
    private void requestRecordPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> requestPermission = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {//没有录音权限
                requestPermission.add(Manifest.permission.RECORD_AUDIO);
            }
            if (requestPermission.size() > 0) {
                requestPermissions(requestPermission.toArray(new String[requestPermission.size()]), REQUEST_RECORD_AUDIO);
            }
        }
    }

    /**
     * Order: apply the 180000 ms (3 minute) rule before the SDK hang-up resets the duration, then
     * hang up, reset shared call state, finish, and post FlagHolder(true). A call that long with a
     * friend not followed is recorded (CallRecordService).
     */
    protected void endCall() {
        if(CallState.callDurationMs>180000){//通话大于3分钟
            if(!UserInfoCache.isFollowed(friendId)){
                CallRecordService.record(friendId);
            }
        }
        VideoCallManager.getInstance().hangUp(callId);
        CallState.getInstance().clearCallState();
        finish();
        finish = true;
        EventBus.getDefault().post(new FlagHolder(true));
    }

    /**
     * An outgoing call always closes the screen. For an incoming call, if more than one caller is
     * queued in callUsers, the last entry is dropped and the screen stays open. With one caller
     * or none, the state is reset and the screen closes. A callDirection of -1 does nothing.
     */
    public void onCallEnded(int id, int type) {
        Log.e("XDBG_END", "onCallEnd->id: " + id + "|" + type);
        DebugLog.info(TAG, "onCallEnd->id: " + id + "|" + type);
        if (callDirection == 1) {//我主叫对方
            CallState.getInstance().clearCallState();
            finish();
        }
        if (callDirection == 0) {//呼叫我
            int sizeidx = MiChatApplication.callUsers.size();
            Log.i(TAG, "callUserListBean size = " + sizeidx);
            if (sizeidx > 1) {
                // Drops only the most recent queued caller. For example, a size of 3 removes index
                // 2 and the screen stays open.
                MiChatApplication.callUsers.remove(sizeidx - 1);
                DebugLog.info(TAG, "onRemoteCallEnd->33333333");
            } else {
                CallState.getInstance().clearCallState();
                DebugLog.info(TAG, "onRemoteCallEnd->id111111");
                finish();
                DebugLog.info(TAG, "onRemoteCallEnd->22222222");
            }

        }
    }

    /**
     * A null or unparsable JSON string reaches showSystemTips as null, which shows nothing.
     */
    void showSystemTipsJson(String json) {
        showSystemTips(JsonUtils.fromJson(json, CallSystemTipsBean.class));
    }

    /**
     * Only the last entry of the data list is shown. Its type selects the icon and text color:
     * joke is white, error is red and notice is white. A null bean or an empty list leaves the tip
     * hidden. The icon is drawn at 60 by 54 pixels with 10 pixels of padding.
     */
    void showSystemTips(CallSystemTipsBean callSystemTipsBean) {
        if (callSystemTipsBean != null) {
            int size = callSystemTipsBean.getData().size();
            if (size != 0) {
                Drawable systemMsgTips = null;
                if (callSystemTipsBean.getData().get(size - 1).getType().equals("joke")) {
                    systemMsgTips = MiChatApplication.getInstance().getResources().getDrawable(R.drawable.call_system_msg_tips_1);
                    centerView.systemTipsText.setTextColor(Color.rgb(255, 255, 255));
                }
                if (callSystemTipsBean.getData().get(size - 1).getType().equals("error")) {
                    systemMsgTips = MiChatApplication.getInstance().getResources().getDrawable(R.drawable.call_system_msg_tips_2);
                    centerView.systemTipsText.setTextColor(Color.rgb(255, 0, 0));
                }
                if (callSystemTipsBean.getData().get(size - 1).getType().equals("notice")) {
                    systemMsgTips = MiChatApplication.getInstance().getResources().getDrawable(R.drawable.call_system_msg_tips_3);
                    centerView.systemTipsText.setTextColor(Color.rgb(255, 255, 255));
                }
                systemMsgTips.setBounds(0, 0, 60, 54);
                centerView.systemTipsText.setVisibility(View.VISIBLE);
                centerView.systemTipsText.setCompoundDrawablePadding(10);
                centerView.systemTipsText.setCompoundDrawables(systemMsgTips, null, null, null);
                centerView.systemTipsText.setText(callSystemTipsBean.getData().get(size - 1).content);
            }
        }
    }

    /**
     * With overlay permission it floats at once. Otherwise the grant callback only sets
     * minimizeRequested and shows a tip, and onResume starts the window. Devices where this throws
     * get a toast.
     */
    void minimizeCall() {
        try {
            if (FloatWindowManager.getInstance().hasFloatPermission(this)) {
                startFloatWindow();
            } else {
                FloatWindowManager.getInstance().requestFloatPermission(this, new FloatPermissionCallback() {
                    @Override
                    public void onGranted() {
                        minimizeRequested = 1;
                        CallState.getInstance().showTip("语音最小化,点击继续");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast("语音最小化不支持此设备");
        }
    }

    /**
     * The service is started on the application context so it outlives this activity. While
     * CallState.inFloatWindow is set, onResume and onPause skip the SDK's resume and pause.
     */
    public void startFloatWindow() {
        try {
            Intent intent = new Intent(MiChatApplication.getInstance(), FloatVideoWindowService.class);
            intent.putExtra(CallState.EXTRA_WINDOW_TYPE, 1001);
            MiChatApplication.getInstance().startService(intent);
            CallState.inFloatWindow = true;
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast("语音最小化不支持此设备");
        }
    }

    /**
     * Volume keys go through SoundPlayer and are then still passed to the base class. The back key
     * is consumed here and is not passed on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown max:" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            SoundPlayer.increaseVolume(audioManager);
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            SoundPlayer.decreaseVolume(audioManager);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(CallStatusEvent event) {
        Log.i(TAG, "onEventBus TIMCallStateEvent");
        DebugLog.info(TAG, "TIMCallStateEvent data = " + event.status);
        if (event.status == 3) {
            onCallEstablished(event.callid);
        } else if (event.status == 4) {
            onCallEnded(event.callid, event.endResult);
        } else if (event.status == 5) {
            // 不处理
        } else if (event.status == 6) {
            // Status 6 ends, reports and then finishes again. The second finish has no extra
            // effect because endCall has already finished.
            ToastUtil.showToast("对方已挂断");
            endCall();
            DebugLog.warn(TAG, "通话接听异常挂断");
            if (callDirection == 1) {
                ErrorReporter.getInstance().report(UserSession.getUserid(), friendId, String.valueOf(callId), "通话接听异常挂断", "6");
            } else if (callDirection == 0) {
                ErrorReporter.getInstance().report(friendId, UserSession.getUserid(), String.valueOf(callId), "通话接听异常挂断", "6");
            }
            finish();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onEventBus(ChatMessageEvent event) {
        // Events arriving while the screen is finishing or destroyed are dropped, so no dialog is
        // shown on a dead window.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || (!isFinishing() && !isDestroyed())) {
            ChatMessage msg = event.getChatMessage();
            if (msg != null) {
                // Only messages sent by the current friend are considered.
                if (msg.getSender().equals(friendId)) {
                    Log.i(TAG, "onEventBus1 FriendID =  " + friendId + " getSender = " + msg.getSender());
                    DebugLog.info(TAG, "onEventBus1 FriendID =  " + friendId + " getSender = " + msg.getSender());
                    int userAction = MessageCodeResolver.resolveCode(msg.getDesc());
                    // Code 1001, resolved from the message description, ends the call at once and
                    // reports it with code 7.
                    if (userAction == 1001) {
                        DebugLog.info(TAG, "onEventBus1 userAction =  " + userAction);
                        DebugLog.info(TAG, "onEventBus  userAction = " + userAction);
                        endCall();
                        DebugLog.warn(TAG, "收到通话时长消息挂断");
                        if (callDirection == 1) {
                            ErrorReporter.getInstance().report(UserSession.getUserid(), friendId, String.valueOf(callId), "收到通话时长消息挂断", "7");
                        } else if (callDirection == 0) {
                            ErrorReporter.getInstance().report(friendId, UserSession.getUserid(), String.valueOf(callId), "收到通话时长消息挂断", "7");
                        }
                    } else {
                        try {
                            // The element count is checked before reading element 1, because a
                            // plain text message has only one element.
                            if (msg.getMessageType().equals(ChatMessage.MessageType.RECEIVE_TEXT) && msg.getTimMessage().getElementCount() > 1) {
                                DebugLog.debug("callaudio chatMessage", "chatMessage" + msg.getTimMessage().getElement(1));
                                if (msg.getTimMessage().getElement(1).getType().equals(TIMElemType.Custom)) {
                                    TIMCustomElem customElem = (TIMCustomElem) msg.getTimMessage().getElement(1);
                                    String busy = customElem.getDesc();
                                    // A custom element whose description is "1" shows a dialog
                                    // with the message text, and both of its buttons end the call.
                                    if (!StringUtils.isEmpty(busy) && busy.equals("1")) {
                                        CommonDialog cd  =new CommonDialog(CallAudioActivity.this);
                                        cd.setTitle("对方暂时不方便接听~");
                                        cd.setMessage(msg.getDesc());
                                        cd.setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                endCall();
                                            }
                                        });
                                        cd.setNegativeButton("关闭", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                endCall();
                                            }
                                        });
                                        cd.show();

                                    }
                                }
                            }
                        } catch (Exception e) {
                            DebugLog.debug(e.getMessage());
                        }
                    }
                }
            }
        }
    }


    /**
     * Created on the main thread's looper, because the Handler is built during field
     * initialization. It re-reads the brightness and reapplies it to this window.
     */
    private ContentObserver mBrightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            DebugLog.debug("mBrightnessObserver" + selfChange);
            screenBrightness = readScreenBrightness();
            BrightnessHelper.setBrightness(CallAudioActivity.this, screenBrightness);
        }
    };


    private void bindGiftPager(SendGiftsViewPager giftPager, Context context) {

    }

    /**
     * The three reply texts come from the refusemessage preferences, falling back to built-in
     * defaults. One listener serves all four buttons, telling them apart by view id; the close
     * button only dismisses the popup.
     */
    private void bindQuickReplyView(View contentView, Context context) {
        final RoundButton left = (RoundButton) contentView.findViewById(R.id.rb_quick1);
        final RoundButton middle = (RoundButton) contentView.findViewById(R.id.rb_quick2);
        final RoundButton right = (RoundButton) contentView.findViewById(R.id.rb_quick3);
        ImageButton close = (ImageButton) contentView.findViewById(R.id.ib_close);
        SharedPrefs sysManager = new SharedPrefs("refusemessage");
        left.setText(sysManager.getString("refuseone", "现在不方便接电话"));
        middle.setText(sysManager.getString("refusetwo", "请半小时后再打来"));
        right.setText(sysManager.getString("refusethree", "亲爱的 先送我礼物哦~"));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rb_quick1:
                        quickReply = left.getText().toString();
                        sendQuickReply(quickReply);
                        break;
                    case R.id.rb_quick2:
                        quickReply = middle.getText().toString();
                        sendQuickReply(quickReply);
                        break;
                    case R.id.rb_quick3:
                        quickReply = right.getText().toString();
                        sendQuickReply(quickReply);
                        break;
                    case R.id.ib_close:
                        quickReplyPopupView.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        left.setOnClickListener(listener);
        middle.setOnClickListener(listener);
        right.setOnClickListener(listener);
        close.setOnClickListener(listener);
    }

    protected void sendQuickReply(String message) {
        // Success and failure take the same path: the popup closes and the call is rejected, so a
        // failed send still rejects.
        messageSender.sendChatMessage(new TextChatMessage(message, 1), new HttpCallback<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage sent) {
                onMessageSent(sent);
            }

            @Override
            public void onFail(int code, String msg) {
                DebugLog.debug(msg);
                quickReplyPopupView.dismiss();
                rejectCall();
            }

            public void onMessageSent(ChatMessage sent) {
                DebugLog.debug(sent);
                quickReplyPopupView.dismiss();
                rejectCall();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onEventBus(CallTimeEvent event) {
        Log.i(TAG, "CallEvent " + event.type + " callEvent time =" + event.time);
        // Only type 3 events are handled. time is the elapsed call time in milliseconds.
        if (event.type == 3) {
            long time = event.time;
            if (time >= 60 * 60 * 1000) {
                CallDurationHolder.durationText = StringUtils.formatDuration((int) time);
            } else {
                CallDurationHolder.durationText = StringUtils.formatDuration((int) time);
            }
            // The formatted duration is kept in CallDurationHolder and also shown as the status
            // line.
            centerView.setCallStatus("通话时长:" + CallDurationHolder.durationText);
            if (!CallState.holdFlag && time / 1000 >= idleLimitSeconds) {
                DebugLog.error(TAG, "TimerRunnable endcall timer = " + time / 1000);
            }
            if (callDirection == 1) {//我主叫对方
                // The comparison is in whole seconds. For example, with maxCallTime 600, 599999 ms
                // gives 599 and does nothing, while 600000 ms gives 600 and sends message 2. The
                // shared state is cleared right after sending.
                if (time / 1000 >= maxCallTime) {
                    Log.i(TAG, "超过最大单次通话时长： " + time);
                    mHandler.sendEmptyMessage(2);
                    CallState.getInstance().clearCallState();
                    CallState.getInstance().resetState();
                }
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onEventBus(ChatEvents.GiftEvent event) {
        // The overlay is added full screen on top of the content. When the animation reports
        // action 1, hideGiftView removes it again.
        giftAnimation.setGiftResource(event.getBitmap());
        giftAnimation.callback = new ActionCallback() {
            @Override
            public void onAction(int action, Object data) {
                if (action == 1) {
                    hideGiftView();
                }
            }
        };
        giftAnimation.post(new Runnable() {
            @Override
            public void run() {
                giftAnimation.startAnimation(true);
            }
        });
        addContentView(giftAnimation, new
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        giftAnimation.startAnimation(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onEventBus(ValueHolder event) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || (!isFinishing() && !isDestroyed())) {
            if (event != null) {
                // True sets holdFlag and copies pendingValue into pendingFlag. False
                // or a null event changes nothing.
                if (event.getValue()) {
                    CallState.holdFlag = true;
                    CallState.pendingFlag = CallState.pendingValue;
                    if (CallState.pendingObject == null) {
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onEventBus(CallSystemTipsBean callSystemTipsBean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || (!isFinishing() && !isDestroyed())) {
            // Exceptions from showSystemTips are caught, so a malformed tip cannot break event
            // delivery.
            if (callSystemTipsBean != null) {
                try {
                    showSystemTips(callSystemTipsBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onEventBus(OutLineCallEvent event) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || (!isFinishing() && !isDestroyed())) {
            Log.d(TAG, "OutLineCallEvent ");
            if (event != null) {
                Log.d(TAG, "onEventBus OutLineCallEvent = " + event.userId);
                // A match only issues the SDK hang-up; this handler does not finish the activity
                // itself.
                if (event.userId.equals(hostId)) {
                    VideoCallManager.getInstance().hangUp(callId);
                }
            }
        }
    }

    /**
     * Removes the gift overlay from the content frame, where addContentView placed it.
     */
    private void hideGiftView() {
        ((ViewGroup) getWindow().findViewById(android.R.id.content)).removeView(giftAnimation);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.info(TAG, "audio onNewIntent");
    }

    @Override
    protected void onResume() {
        // While the call is in the float window, the SDK is not resumed or paused from here.
        if (!CallState.inFloatWindow) {
            ILVCallManager.getInstance().onResume();
        }
        DebugLog.info(TAG, "onResume");
        try {

            // Picks up a minimize whose permission was granted while away. The flag is reset to 0
            // even if permission is still missing, so the request is not repeated.
            if (minimizeRequested == 1) {
                if (FloatWindowManager.getInstance().hasFloatPermission(this)) {
                    startFloatWindow();
                }
                minimizeRequested = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast("视频最小化不支持此设备");

        }
        super.onResume();

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.i(TAG, "accuracy = " + accuracy);
    }

    /**
     * A reading below 1.0 means something is close, and the screen is darkened. Anything else
     * restores the saved brightness. For example, 0 darkens and 5 restores.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        Log.i(TAG, "onSensorChanged");
        Sensor sensor = event.sensor;
        if (sensor.getType() == Sensor.TYPE_PROXIMITY) {
            if (event.values[0] >= 1.0) {
                BrightnessHelper.setBrightness(this, screenBrightness);
            } else {
                BrightnessHelper.darken(this);

            }
        }

    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        if (!CallState.inFloatWindow) {
            ILVCallManager.getInstance().onPause();
        }
        Log.i(TAG, "onPause");
        DebugLog.info(TAG, "onPause");
        // The gift popup is closed on pause, so it is not left attached while the screen is in the
        // background.
        if (giftWindow != null) {
            giftWindow.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // CallDestroyEvent is posted before unregistering from EventBus. holdFlag is cleared
        // only for a fresh entry. The audio mode saved in beforeCreate is restored, and if
        // AppRestarter reports the app as not running, it is restarted.
        isCallRecv = false;
        EventBus.getDefault().post(new CallDestroyEvent());
        EventBus.getDefault().unregister(this);
        isCalling = false;
        if (entryStatus == -1) {
            CallState.holdFlag = false;
        }
        isReleased = false;
        finish = false;
        cancelLoginWaitTimer();
        // Clears queued and delayed mHandler messages, such as 4, 6 or 7, so they do not run
        // against a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        DebugLog.info(TAG, "mediaPlayer audio release");
        VideoCallManager.getInstance().stopSoundPool();
        getContentResolver().unregisterContentObserver(mBrightnessObserver);
        BrightnessHelper.stop();
        if (giftWindow != null) {
            giftWindow.dismiss();
        }
        // The proximity listener is removed so the sensor stops reporting to a dead activity.
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
        unregisterHeadsetReceiver();
        playbackStarted = false;
        unregisterMessageReceiver();
        afChangeListener = null;
        AudioFocusManager.getInstance().abandonFocus();
        // Restores the mode read in beforeCreate.
        audioManager.setMode(saveAudioModel);
        if (!AppRestarter.isRunning(MiChatApplication.getInstance())) {
            AppRestarter.restart(getApplicationContext());
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Only the SDK hang-up is issued here. The screen stays open until the end event closes
        // it.
        VideoCallManager.getInstance().hangUp(callId);
    }

    /**
     * 等待IM登录，超时后提示错误
     */
    public void startLoginWaitTimer() {
        // Any earlier timer is cancelled first, which also resets the counter to 8.
        cancelLoginWaitTimer();
        waitLoginIMTimeout = new Timer();
        // The first tick comes after 100 ms and then one each second. With a count of 8, the
        // eighth tick at about 7100 ms brings it to 0 and sends message 6. Ticks run on the Timer
        // thread, so the work goes through mHandler.
        waitLoginIMTimeout.schedule(new TimerTask() {
            @Override
            public void run() {
                count_waitLoginIMTimeout--;
                Log.i(TAG, "waitLoginIMTimeout = " + count_waitLoginIMTimeout + " isLoginOk = " + MiChatApplication.isLoginOk);
                // Login is accepted only while the count is still above 0. On success the cancel
                // resets the count to 8, so the timeout check below does not also fire.
                if ((count_waitLoginIMTimeout > 0) && (MiChatApplication.isLoginOk)) {
                    mHandler.sendEmptyMessage(5);
                    cancelLoginWaitTimer();
                }
                if (count_waitLoginIMTimeout <= 0) {
                    cancelLoginWaitTimer();
                    mHandler.sendEmptyMessage(6);
                }

            }
        }, 100, 1000);
    }

    /**
     * 超时错误提示
     */
    void showErrorDialog(Context context, String title, String message) {

        // The title argument sets the dialog title. Its only button dismisses the dialog, ends the
        // call and reports with code 1.
        new MessageDialog(context, R.style.CustomOnlyButtonDialog, message, new MessageDialog.OnClickListener() {

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                endCall();
                DebugLog.warn(TAG, "主叫未登录问题挂断");
                if (callDirection == 1) {
                    ErrorReporter.getInstance().report(UserSession.getUserid(), friendId, String.valueOf(callId), "主叫未登录问题挂断", "1");
                } else if (callDirection == 0) {
                    ErrorReporter.getInstance().report(friendId, UserSession.getUserid(), String.valueOf(callId), "主叫未登录问题挂断", "1");
                }

            }
        }).setTitle(title).setMessage(message).show();

    }

    /**
     * Resets the counter to 8 so the next wait starts fresh. Calling it with no timer does
     * nothing.
     */
    public void cancelLoginWaitTimer() {
        try {
            if (waitLoginIMTimeout != null) {
                waitLoginIMTimeout.cancel();
                count_waitLoginIMTimeout = 8;
                waitLoginIMTimeout = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * System brightness is an integer from 0 to 255, scaled to a fraction. For example, 204 gives
     * 0.8 and 255 gives 1.0. If the setting is missing, the default of 0.8 is returned.
     */
    public float readScreenBrightness() {

        float fValue = 0.8F;
        try {
            int nValue = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            fValue = (float) nValue / 255;
            DebugLog.debug("亮度变化" + fValue);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return fValue;
    }


}
