/*
 * Runs the screen where a user starts and stops a take-two live session. It shows a start screen
 * with camera preview, fee, tips and a voice signature, enters a live room through
 * LiveRoomController, reports the entry, then starts LiveTakeTwoService and, while the user is on
 * another tab, a float window. Control comes in mainly through setUserVisibleHint, the start
 * button and EventBus events. Many room steps are run as mainHandler messages on the main looper.
 * State is shared through static LiveConstants flags (autoRunLive, entryReported, guideShown,
 * backgroundMode, creatingRoom) and the fields guideShowing, autoRunPending and appCheckDelayed.
 * Order matters: enterTakeTwoRoom sets the room id before createRoomSafe, onEnterResult calls
 * enterLiveRoom, and posted close events lead to leaveRoom, which tears the session down.
 */
package com.mm.michat.liveroom.fragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.framework.widget.RoundButton;
import com.mm.michat.R;
import com.mm.michat.app.MiChatApplication;
import com.mm.michat.common.base.MichatBaseFragment;
import com.mm.michat.liveroom.camera.CameraSurfaceView;
import com.mm.michat.liveroom.constants.LiveConstants;
import com.mm.michat.liveroom.model.LiveTakeTwoHeart;
import com.mm.michat.liveroom.model.MySelfInfo;
import com.mm.michat.liveroom.service.FloatLiveWindowsService;
import com.mm.michat.liveroom.service.LiveTakeTwoService;
import com.mm.michat.liveroom.utils.SxbLog;
import com.mm.michat.liveroom.view.RecordVoiceMemoDialog;
import com.mm.michat.personal.model.PersonalInfo;
import com.mm.michat.personal.model.SysParamBean;
import com.tencent.TIMManager;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.data.ILivePushRes;
import com.tencent.ilivesdk.data.ILivePushUrl;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.tencent.liteav.beauty.TXCVideoPreprocessor;
import com.tencent.livesdk.ILVLiveManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.DebugLog;
import unnamed.CommonDialog;
import unnamed.ConfirmDialog;
import unnamed.FloatWindowManager;
import unnamed.PermissionUtils;
import unnamed.MessageDialog;
import unnamed.UrlRouter;
import unnamed.HttpCallback;
import unnamed.PlayCallback;
import unnamed.EntryCallback;
import unnamed.CameraController;
import unnamed.LiveHttpManager;
import unnamed.LiveRoomController;
import unnamed.LiveRoomCallback;
import unnamed.TakeTwoManager;
import unnamed.LiveTakeTwoCloseEvent;
import unnamed.LiveTakeTwoForceOfflineEvent;
import unnamed.AutoLiveTakeTwoEvent;
import unnamed.LiveBackgroundEvent;
import unnamed.LiveToMainTabEvent;
import unnamed.UserSession;
import unnamed.VipNavigator;
import unnamed.ImageUrls;
import unnamed.UserRegisterApi;
import unnamed.UploadApi;
import unnamed.SharedPrefs;
import unnamed.SoundPlayer;
import unnamed.StringUtils;
import unnamed.TimeFormatter;
import unnamed.ToastUtil;
import unnamed.RulesDialog;

/**
 * Function: 我的直播
 */

public class LiveVideoFragment extends MichatBaseFragment {

    /**
     * Key under which newInstance stores the SysParamBean in the fragment arguments.
     */
    public static final String TITLE_KEY = "title";
    /**
     * Log tag taken from the runtime class name, so a subclass logs under its own name.
     */
    String TAG = getClass().getSimpleName();

    /**
     * Mirrors the last setUserVisibleHint value. The close-event handler redraws the start screen
     * only while this is true.
     */
    boolean userVisible = false;
    /**
     * Angle passed to CameraController.startCamera when the camera opens. Nothing in this class
     * changes it from this initial value.
     */
    float previewAngle = -1;

    RelativeLayout layoutEntryRoom;

    FrameLayout layoutCameraPreview;

    CameraSurfaceView cameraView;

    ImageView imgFullGuide;

    View layoutMaskGuide;

    ImageView imgTips;

    TextView txtTips;

    TextView txtPrice;

    RoundButton btnStart;

    AVRootView avRootView;

    LinearLayout linearLayout;

    SeekBar qavBeautyProgress;

    SeekBar qavWhiteProgress;

    RelativeLayout layoutBeautySetting;

    ImageView imgBeatiful;

    TextView txtStartTips;

    ImageView imgSwitchCamera;

    RelativeLayout layoutNoVoiceMemo;

    ImageView imgAddVoiceMemo;

    RelativeLayout layoutYesVoiceMemo;

    ImageView imgModifyVoiceMemo;

    TextView txtVoiceMemoDuration;

    ImageView imgPlayVoiceMemo;

    RelativeLayout layoutPlay;


    /**
     * Plays the voice signature at url. The completion callback and the error callback both send
     * message 5, so the play animation is stopped on the main looper whichever thread reports the
     * end.
     */
    void playVoiceMemo(String url) {
        SoundPlayer.play(url, 0, new PlayCallback() {
            @Override
            public void onComplete(int code) {
                Log.i(TAG, "play compelte index = " + code);
                stopPlayAnimation();
            }

            @Override
            public void error(int code) {
                Log.i(TAG, "play error" + code);
                stopPlayAnimation();
            }
        });
    }

    /**
     * Message 4 starts the AnimationDrawable on the main looper. layoutPlay's click sends it just
     * before playVoiceMemo.
     */
    void startPlayAnimation() {
        mainHandler.sendEmptyMessage(4);
    }

    /**
     * Message 5 stops the animation and puts it back on frame 2, the same resting frame that
     * initViews selects.
     */
    void stopPlayAnimation() {
        mainHandler.sendEmptyMessage(5);
    }


    /**
     * Last progress values from the two seek bars. They are kept only for the toast shown when a
     * drag ends.
     */
    private int beautyLevel;
    private int whitenessLevel;

    /**
     * Receives the enter, exit and push callbacks. It is built in initConfig and handed to
     * LiveRoomController, so room results from enterTakeTwoRoom come back here.
     */
    private LiveRoomCallback roomListener;//连接和创房监听

    CameraOpenedListener cameraListener;

    /**
     * These request codes are passed to requestPermissions and matched again in
     * onRequestPermissionsResult, so the two values must stay distinct.
     */
    private final int cameraPermissionRequestCode = 4;
    private final int audioPermissionRequestCode = 3;

    /**
     * Beauty filter applied to each preview frame. initBeautyProcessor creates it lazily, and
     * onExitResult releases it under the fragment lock, so every use goes through a null check.
     */
    private TXCVideoPreprocessor videoPreprocessor = null;
    /**
     * Selects the filter path. With 1, seek bar levels go to videoPreprocessor; any other value
     * sends them to ILiveRoomManager. It is only set here.
     */
    private int beautyType = 1;

    SurfaceHolder surfaceHolder;

    /**
     * Index of the last main tab selected through LiveToMainTabEvent. onEnterResult compares it
     * with the live tab index to decide whether to open the float window right after entering.
     */
    private int tabPosition = 0;
    private boolean firstShow = true;

    /**
     * Set by AutoLiveTakeTwoEvent and cleared at the end of each setUserVisibleHint. While it is
     * set, a visible call with autoRunLive on skips the first-entry branch.
     */
    private boolean autoRunPending = false;


    /**
     * Runs while the app is in the background. backgroundCountdown counts down from
     * LiveConstants.takeTwoTimeoutMillis in 1000 ms steps and goes back to that value when the
     * timer is stopped.
     */
    private Timer backgroundTimer = null;
    int backgroundCountdown = LiveConstants.takeTwoTimeoutMillis;

    /**
     * guideShowing is true while showGuide's camera loop runs, and it blocks a second showGuide
     * rebuild. appCheckDelayed records that the one-time longer wait under app check has happened;
     * after that, setUserVisibleHint calls updateStartState directly.
     */
    boolean guideShowing = false;
    boolean appCheckDelayed = false;


    /**
     * 语音签名相关
     **/
    UploadApi voiceUploader = new UploadApi();
    RecordVoiceMemoDialog voiceMemoDialog;
    UserRegisterApi voiceMemoService = new UserRegisterApi();
    /**
     * Fee text from the last successful loadVideoChatFee. While it is empty, showGuide falls back
     * to TakeTwoManager's fee.
     */
    String videoChatFee = "";
    /**
     * URL of the current voice signature. updateVoiceMemoState refreshes it and layoutPlay's click
     * plays it.
     */
    String voiceMemoUrl = "";
    /**
     * Background drawable of imgPlayVoiceMemo, cast in initViews. It is started and stopped only
     * through messages 4 and 5.
     */
    AnimationDrawable playAnimation = null;


    boolean pendingFlag = false;

    /**
     * Builds the fragment with param in its arguments. The framework keeps arguments when it
     * recreates a fragment, which a value set through a constructor would not survive.
     */
    public static LiveVideoFragment newInstance(SysParamBean param) {
        Bundle bundle = new Bundle();
        // The parameter is stored in the arguments under key TITLE_KEY.
        bundle.putParcelable(TITLE_KEY, param);
        LiveVideoFragment instance = new LiveVideoFragment();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * When the guide flag is not set, resumes the room manager and turns the camera back on if the
     * wait had been started.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Analytics page timing is paired with onPageEnd in onPause under the same class name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        if (!LiveConstants.guideShown) {
            ILiveRoomManager.getInstance().onResume();
            if (LiveConstants.autoRunLive) {
                ILVCallManager.getInstance().enableCamera(0, true);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        if (LiveConstants.guideShown) {
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView. The background timer is also cancelled, so its
        // thread stops posting close events once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
        stopBackgroundTimer();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_live_video;
    }


    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        // Setup order: views are bound first, then avRootView is configured and registered with
        // the live manager, then the seek bars, the room listener and the orientation listener are
        // set up. Each later step uses views found by initViews.
        initViews();
        initAvRootView();
        initBeautyListeners();
        initConfig();
        initOrientationListener();
    }


    OrientationEventListener orientationListener;

    /**
     * Each call disables the listener in the orientationListener field and replaces it with a new
     * one that it enables. reinitLiveView and showGuide call this again after rebinding
     * avRootView. When the sensor cannot report orientation, the remote fix is pinned at 0.
     */
    private void initOrientationListener() {
        // The previous listener is disabled before the field is replaced, so repeated calls from
        // reinitLiveView and showGuide leave only one listener enabled.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        orientationListener = new OrientationEventListener(this.getContext(), SensorManager.SENSOR_DELAY_UI) {

            // -25 marks that no reading has arrived yet. The first known reading resets it to 0
            // before the comparison, so the first turn of 50 degrees or more from upright is acted
            // on.
            int mLastOrientation = -25;
            // Minimum change, in degrees, before the rotation fix is recomputed. Example: from 0,
            // a reading of 30 is ignored, while a reading of 80 is accepted, falls in the 45 to
            // 134 band and gives a fix of 270.
            private int iRoleDt = 50;

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    // Stores -1, so the next known reading starts again from 0.
                    mLastOrientation = orientation;
                    if (avRootView != null) {
                        avRootView.setRemoteRotationFix(0);
                        avRootView.setDeviceRotation(0);
                    }
                    return;
                }

                if (mLastOrientation < 0) {
                    mLastOrientation = 0;
                }

                // The difference is not wrapped around 360, so a move from 350 to 10 counts as a
                // change of -340 and is accepted.
                if ((orientation - mLastOrientation < iRoleDt) && (orientation - mLastOrientation > -iRoleDt)) {
                    //变化幅度小，不处理
                    return;
                } else {
                    mLastOrientation = orientation;
                }

                // Bands: above 314 or below 45 gives 0; 45 to 134 gives 270; 135 to 224 gives 0;
                // 225 to 314, including 314 itself, falls to the last branch and gives 90.
                if ((orientation > (314)) || (orientation < (45))) {
                    if (avRootView != null) {
                        avRootView.setRemoteRotationFix(0);
                    }
                    DebugLog.d("ILVB-AVRootView", "手机角度四" + orientation);
                } else if (orientation > (44) && orientation < (135)) {
                    if (avRootView != null) {
                        avRootView.setRemoteRotationFix(270);
                    }
                    DebugLog.d("ILVB-AVRootView", "手机角度一" + orientation);
                } else if (orientation > (134) && orientation < (225)) {
                    if (avRootView != null) {
                        avRootView.setRemoteRotationFix(0);
                    }
                    DebugLog.d("ILVB-AVRootView", "手机角度二" + orientation);
                } else {
                    if (avRootView != null) {
                        avRootView.setRemoteRotationFix(90);
                    }
                    DebugLog.d("ILVB-AVRootView", "手机角度三" + orientation);
                }
            }
        };

        if (orientationListener.canDetectOrientation()) {
            DebugLog.d(" Can detect orientation");
            // Enabling starts sensor callbacks. onDestroyView and the next call to this method
            // disable them.
            orientationListener.enable();
        } else {
            DebugLog.d(" Cannot detect orientation");
            orientationListener.disable();
            if (avRootView != null) {
                avRootView.setRemoteRotationFix(0);
            }
        }

    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initWidget() {
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sensor callbacks stop with the view, so they no longer reach the old avRootView. A new
        // view gets a new listener through initView.
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    /**
     * When visible, this fetches the fee, asks for the camera, then either rejoins the room
     * (wait already started) or shows the start screen. When hidden, it re-enters only a room
     * that had been entered, and turns the camera off unless take-two is running. Exceptions are
     * swallowed so that super still runs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i(TAG, "setUserVisibleHint = " + isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // While guideShown is set, the method returns before super, so the fragment's own visible
        // hint is not updated either.
        if (LiveConstants.guideShown) {
            return;
        }
        try {
            if (userVisible) {
                // Each time the tab becomes visible, the fee is fetched again and the camera check
                // runs. checkCameraPermission acts only once until the start button resets its
                // counter.
                loadVideoChatFee();
                checkCameraPermission();
                if (LiveConstants.autoRunLive) {
                    // First-entry branch: no room is entered yet and no AutoLiveTakeTwoEvent is
                    // pending. Under app check, the room is not entered from here.
                    if (!LiveRoomController.getInstance().isEnterRoom() && !autoRunPending) {
                        Log.i(TAG, "setUserVisibleHint001");
                        if (!"1".equals(MiChatApplication.isappcheck)) {
                            reinitLiveView();
                            enterTakeTwoRoom();
                        }


                    } else {
                        Log.i(TAG, "setUserVisibleHint002");
                        // The view is rebuilt unless in background mode. The room is entered only
                        // when not inside and no room create is in progress, so createRoomSafe is
                        // not started twice.
                        if (!LiveConstants.backgroundMode) {
                            Log.i(TAG, "setUserVisibleHint002 reset");
                            reinitLiveView();
                        }
                        if (!LiveRoomController.getInstance().isEnterRoom() && !LiveConstants.creatingRoom) {
                            enterTakeTwoRoom();
                            Log.i(TAG, "setUserVisibleHint003");
                        }
                    }
                } else {
                    // Under app check, the first visit waits 500 ms and lets message 3 call
                    // updateStartState. Once startStatusLoop has set appCheckDelayed, later visits
                    // update at once.
                    if ("1".equals(MiChatApplication.isappcheck)) {
                        try {
                            if (!appCheckDelayed) {
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainHandler.sendEmptyMessage(3);
                                    }
                                }, 500);
                            } else {
                                updateStartState();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        updateStartState();
                    }
                }
            } else {
                if (LiveConstants.autoRunLive) {
                    Log.i(TAG, "setUserVisibleHint004");
                    if (!LiveRoomController.getInstance().isEnterRoom()) {
                        // entryReported is true only between a successful reportEntry and
                        // leaveRoom, so this rejoins only a room that had been entered.
                        if (LiveConstants.entryReported) {
                            reinitLiveView();
                            enterTakeTwoRoom();
                        }
                    }
                }
                // Leaving the tab clears guideShowing. The status loop then exits after its
                // current pass, and the next showGuide call can rebuild the guide.
                guideShowing = false;
                // The camera stays on while take-two is running. Otherwise camera 0 is turned off,
                // but only when a TIM user is logged in.
                if (!TakeTwoManager.getInstance().isTakeTwoRunning()) {
                    Log.i(TAG, "setUserVisibleHint004 close camear");
                    if (!StringUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                        ILiveRoomManager.getInstance().enableCamera(0, false);
                    }
                }
            }
            // Reached from both branches unless an exception was thrown first. A pending auto-run
            // flag is consumed, and voice memo playback and its animation are stopped.
            autoRunPending = false;
            SoundPlayer.stop();
            stopPlayAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called after the try, so a failure above does not stop the framework from recording the
        // hint.
        super.setUserVisibleHint(isVisibleToUser);
    }


    void initViews() {
        layoutEntryRoom = (RelativeLayout) findViewById(R.id.layout_entry_room);
        layoutCameraPreview = (FrameLayout) findViewById(R.id.layout_camera_preview);
        cameraView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
        imgFullGuide = (ImageView) findViewById(R.id.img_full_guide);
        layoutMaskGuide = (View) findViewById(R.id.layout_mask_guide);
        imgTips = (ImageView) findViewById(R.id.img_tips);
        txtTips = (TextView) findViewById(R.id.txt_tips);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        btnStart = (RoundButton) findViewById(R.id.btn_start);
        avRootView = (AVRootView) findViewById(R.id.av_root_view);
        qavBeautyProgress = (SeekBar) findViewById(R.id.qav_beauty_progress);
        qavWhiteProgress = (SeekBar) findViewById(R.id.qav_white_progress);
        layoutBeautySetting = (RelativeLayout) findViewById(R.id.layout_beauty_setting);
        imgBeatiful = (ImageView) findViewById(R.id.img_beatiful);
        txtStartTips = (TextView) findViewById(R.id.txt_start_tips);
        imgSwitchCamera = (ImageView) findViewById(R.id.img_switch_camera);
        imgSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "imgSwitchCamera id = " + ILiveRoomManager.getInstance().getCurCameraId());
                // Toggles between camera ids 0 and 1: 1 - 0 gives 1, and 1 - 1 gives 0.
                int cameraId = 1 - ILiveRoomManager.getInstance().getCurCameraId();
                ILiveRoomManager.getInstance().switchCamera(cameraId);
            }
        });
        imgBeatiful.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles the beauty panel between visible and gone.
                if (layoutBeautySetting.getVisibility() == View.VISIBLE) {
                    layoutBeautySetting.setVisibility(View.GONE);
                } else {
                    layoutBeautySetting.setVisibility(View.VISIBLE);
                }
            }
        });

        layoutNoVoiceMemo = (RelativeLayout) findViewById(R.id.layout_no_voice_memo);
        imgAddVoiceMemo = (ImageView) findViewById(R.id.img_add_voice_memo);
        // The add and modify buttons behave the same way: they ask for the microphone, which leads
        // to the recorder dialog, and stop any voice memo playback.
        layoutNoVoiceMemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRecordPermission();
                SoundPlayer.stop();
                stopPlayAnimation();
            }
        });

        layoutYesVoiceMemo = (RelativeLayout) findViewById(R.id.layout_yes_voice_memo);
        imgModifyVoiceMemo = (ImageView) findViewById(R.id.img_modify_voice_memo);
        txtVoiceMemoDuration = (TextView) findViewById(R.id.txt_voice_momo_duration);
        imgPlayVoiceMemo = (ImageView) findViewById(R.id.img_play_voice_memo);
        layoutPlay = (RelativeLayout) findViewById(R.id.layout_play);
        layoutPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayAnimation();
                playVoiceMemo(voiceMemoUrl);
            }
        });
        imgModifyVoiceMemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRecordPermission();
                SoundPlayer.stop();
                stopPlayAnimation();
            }
        });
        // The play icon's background must be an AnimationDrawable or this cast throws. Frame 2 is
        // shown as the idle frame until playback starts.
        playAnimation = (AnimationDrawable) imgPlayVoiceMemo.getBackground();
        playAnimation.selectDrawable(2);
    }


    void reinitLiveView() {
        // Old video views are cleared, then the view is looked up again, handed to ILVLiveManager
        // and initialized. Rotation fixes are reset to 0, and a fresh orientation listener is
        // bound to this avRootView.
        avRootView.clearUserView();
        avRootView = (AVRootView) findViewById(R.id.av_root_view);
        avRootView.setReRotationResize(true);
        avRootView.setLocalFullScreen(true);
        avRootView.setAutoOrientation(true);
        ILVLiveManager.getInstance().setAvVideoView(avRootView);
        avRootView.initView();
        avRootView.setRemoteRotationFix(0);
        avRootView.setLocalRotationFix(0);
        avRootView.setDeviceRotation(0);
        initOrientationListener();
        // Camera 0 is turned on only after the view has been registered and initialized.
        ILiveRoomManager.getInstance().enableCamera(0, true);
    }


    void initConfig() {
        // onEnterResult branches only on errId; the success flag is only logged.
        roomListener = new LiveRoomCallback() {
            @Override
            public void onEnterResult(int errId, boolean success) {
                if (errId == 0) {
                    // On errId 0, the entry is reported, serviceRunning is set, the room manager
                    // resumes, and at the end the beauty filter is created so its frame hook is
                    // installed.
                    txtStartTips.setVisibility(View.VISIBLE);
                    enterLiveRoom();
                    LiveConstants.serviceRunning = true;
                    ILiveRoomManager.getInstance().onResume();
                    // The live tab index is 0 when app check is on for either of the two package
                    // names tested here, and 2 otherwise. The float window opens at once only if
                    // the user is already on another tab and guideShown is off.
                    if (MiChatApplication.getInstance().getPackageName().equals("com.mm.michat") && "1".equals(MiChatApplication.isappcheck)) {
                        if (LiveConstants.autoRunLive) {
                            if (tabPosition != 0 && !LiveConstants.guideShown) {
                                checkFloatWindowAndStart();
                            }
                        }
                    } else if (MiChatApplication.getInstance().getPackageName().equals("com.mm.yaoyiyao") && "1".equals(MiChatApplication.isappcheck)) {
                        if (LiveConstants.autoRunLive) {
                            if (tabPosition != 0 && !LiveConstants.guideShown) {
                                checkFloatWindowAndStart();
                            }
                        }
                    } else {
                        if (LiveConstants.autoRunLive) {
                            if (tabPosition != 2 && !LiveConstants.guideShown) {
                                checkFloatWindowAndStart();
                            }
                        }
                    }
                    initBeautyProcessor();
                } else if (errId == 1001) {
                    // For 1001, the camera is switched to the id already in use and a toast is
                    // shown. The session flags are left as they are.
                    ILiveRoomManager.getInstance().switchCamera(ILiveRoomManager.getInstance().getCurCameraId());
                    ToastUtil.show("重新开启摄像头");
                } else {
                    // Any other code shows a dialog whose button posts a BACKGROUND close, which
                    // returns the screen to the start state. serviceRunning is cleared right away.
                    showErrorDialog("初始化坐等失败，请退出重试! 错误码："+errId);
                    LiveConstants.serviceRunning = false;
                    txtStartTips.setVisibility(View.GONE);
                }
                Log.i(TAG, "enterRoomComplete  id_status = " + errId + " succ = " + success);
            }


            @Override
            public void onExitResult(int id_status, boolean succ) {
                Log.i(TAG, "quiteRoomComplete  id id_status = " + id_status + " succ = " + succ);
                // The frame hook is removed before the processor is released. The release takes
                // the same lock that onFrameReceive holds, so a frame already inside the lock
                // finishes before videoPreprocessor becomes null.
                ILiveSDK.getInstance().getAvVideoCtrl().setAfterPreviewListener(null);
                synchronized (LiveVideoFragment.this) {
                    if (videoPreprocessor != null) {
                        videoPreprocessor.release();
                        videoPreprocessor = null;
                    }
                }
                txtStartTips.setVisibility(View.GONE);
            }

            @Override
            public void onPushStarted(ILivePushRes pushRes) {
                Log.i(TAG, "pushStreamSucc ");

                String rtmpUrl = "";
                List<ILivePushUrl> pushUrls = pushRes.getUrls();
                // With one URL, it is used as the push URL. With two, the first is used and the
                // second is only logged. Zero URLs, or more than two, leave rtmpUrl empty. In
                // every case the value is only logged.
                if (pushUrls.size() == 1) {
                    rtmpUrl = pushUrls.get(0).getUrl();
                } else if (pushUrls.size() == 2) {
                    rtmpUrl = pushUrls.get(0).getUrl();
                    String hlsUrl = pushUrls.get(1).getUrl();
                    Log.i(TAG, "pushUrl2 = " + hlsUrl);
                }
                Log.i(TAG, "pushUrl = " + rtmpUrl);
            }

            @Override
            public void onPushStopped() {
                Log.i(TAG, " stopStreamSucc");
            }
        };
        LiveRoomController.getInstance().setRoomListener(getActivity(), roomListener);
    }


    /**
     * Reports entry. On success the heartbeat service starts and entryReported becomes true.
     * On failure, -4 and -99 close the session and offer verification or a voice signature. -98 to
     * -1 show an error dialog whose button closes the session, and other codes only show a toast.
     * Every failure then quits the room if inside and clears the take-two state.
     */
    void enterLiveRoom() {
        LiveRoomController.getInstance().reportEntry("", new EntryCallback() {
            @Override
            public void onError(int code, String msg) {
                LiveConstants.entryReported = false;
                if (code == -4) {
                    EventBus.getDefault().post(new LiveTakeTwoCloseEvent(null, LiveConstants.ENUM_LIVE_TAKE_TWO_CLOSE_TYPE.BACKGROUND));
                    txtStartTips.setVisibility(View.GONE);
                    showVerifyDialog("温馨提示", msg);
                } else if (code == -99) {
                    EventBus.getDefault().post(new LiveTakeTwoCloseEvent(null, LiveConstants.ENUM_LIVE_TAKE_TWO_CLOSE_TYPE.BACKGROUND));
                    txtStartTips.setVisibility(View.GONE);
                    showSetVoiceSignDialog("温馨提示", msg);
                } else if (code > -99 && code <= -1) {
                    showErrorDialog(msg + " 错误码:" + code);
                } else {
                    ToastUtil.show(msg + " 错误码:" + code);
                }
                // The room is quit only if it is still entered. The float window and the take-two
                // state are cleared whatever the code.
                if (LiveRoomController.getInstance().isEnterRoom()) {
                    LiveRoomController.getInstance().quitRoomAndClear();
                }
                stopFloatWindow();
                TakeTwoManager.getInstance().clearState();
            }

            @Override
            public void onSuccess(int code) {
                LiveConstants.entryReported = true;
                // The room id is sent as the decimal string of LiveConstants.liveTakeTwoRoomId, so
                // enterTakeTwoRoom must have set it first.
                startTakeTwoService(UserSession.getUserid(), "" + LiveConstants.liveTakeTwoRoomId);
                TakeTwoManager.getInstance().markEntered();
            }
        });
    }

    void showVerifyDialog(String title, String content) {

        // Both buttons dismiss the dialog. Only confirm goes on to identity verification, passing
        // an empty second argument.
        new ConfirmDialog(getActivity(), R.style.CustomDialog, content, new ConfirmDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    VipNavigator.openIdentityVerify(getActivity(), "");
                } else {
                    dialog.dismiss();
                }
            }
        }).init().setCancelColor("#9a9a9a").setConfirmColor("#ffce21").setConfirmText("去认证").setCancelText("取消").setTitle(title).show();
    }


    /**
     * Starts LiveTakeTwoService with the user and room ids packed in one LiveTakeTwoHeart extra
     * under heartExtraKey. If the service is already running, Android delivers the new intent to
     * it instead of creating a second instance.
     */
    void startTakeTwoService(String userId, String roomId) {
        Intent serviceIntent = new Intent(MiChatApplication.getInstance(), LiveTakeTwoService.class);
        LiveTakeTwoHeart heart = new LiveTakeTwoHeart();
        heart.roomId = roomId;
        heart.userId = userId;
        serviceIntent.putExtra(LiveTakeTwoService.heartExtraKey, heart);
        MiChatApplication.getInstance().startService(serviceIntent);
    }

    /**
     * Errors from stopService are swallowed, so leaveRoom can go on to stop the background timer.
     */
    void stopTakeTwoService() {
        try {
            Intent serviceIntent = new Intent(MiChatApplication.getInstance(), LiveTakeTwoService.class);
            MiChatApplication.getInstance().stopService(serviceIntent);
        } catch (Exception e) {

        }
    }


    /**
     * Switches from the entry layout to the camera preview and registers cameraListener with
     * CameraController on a new thread. The preview itself starts later, in CameraOpenedListener.
     */
    void startPreview() {
        try {
            if (layoutEntryRoom.getVisibility() == View.VISIBLE) {
                layoutEntryRoom.setVisibility(View.GONE);
            }
            if (layoutCameraPreview.getVisibility() == View.GONE) {
                layoutCameraPreview.setVisibility(View.VISIBLE);
            }
            new Thread() {
                @Override
                public void run() {
                    CameraController.getInstance().setOpenedListener(cameraListener);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reverse of startPreview: the entry layout comes back, the preview is hidden, and the camera
     * is stopped off the main thread.
     */
    void stopPreview() {
        try {
            if (layoutEntryRoom.getVisibility() == View.GONE) {
                layoutEntryRoom.setVisibility(View.VISIBLE);
            }
            if (layoutCameraPreview.getVisibility() == View.VISIBLE) {
                layoutCameraPreview.setVisibility(View.GONE);
            }
            new Thread() {
                @Override
                public void run() {
                    CameraController.getInstance().stopCamera();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Background thread that turns the camera on twice through message 2. The first time is after
     * a short wait: 1500 ms on the first visit under app check, 150 ms otherwise. The second is
     * 3000 ms later. Then it clears guideShowing, so the loop ends after one pass unless something
     * sets the flag again meanwhile. Example: on the first app-check visit, the messages go out at
     * about 1.5 s and 4.5 s.
     */
    void startStatusLoop() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (guideShowing) {
                        if (!appCheckDelayed && "1".equals(MiChatApplication.isappcheck)) {
                            appCheckDelayed = true;
                            Thread.sleep(1500);
                        } else {
                            Thread.sleep(150);
                        }
                        // Message 2 touches the camera on the main looper, and only while the
                        // fragment is visible and the camera is not blocked.
                        mainHandler.sendEmptyMessage(2);
                        Thread.sleep(3000);
                        mainHandler.sendEmptyMessage(2);
                        guideShowing = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    void loadVideoChatFee() {

        // Expected response shape: a "data" field holding an object or a JSON string that contains
        // "video_chat_fee", for example {"data":{"video_chat_fee":"10"}}. optString turns an
        // object back into text, which is then parsed again.
        LiveHttpManager.getInstance().requestVideoChatFee(new HttpCallback<String>() {
            @Override
            public void onSuccess(String message) {
                Log.i(TAG, "data = " + message);
                try {
                    JSONObject result = new JSONObject(message);
                    if (result.has("data")) {
                        String dataBlock = result.optString("data");
                        JSONObject block = new JSONObject(dataBlock);
                        if (block.has("video_chat_fee")) {
                            videoChatFee = block.getString("video_chat_fee");
                        }
                        // An empty fee leaves the label as it was. Parse errors and request
                        // failures also leave it unchanged.
                        if (!StringUtils.isEmpty(videoChatFee)) {
                            txtPrice.setText(videoChatFee);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }


    /**
     * Until GUIDE_KEY holds a value, a full-screen guide image replaces the start button. Tapping
     * it stores "Y" and shows the button. After that, the voice memo panel and the guide are
     * refreshed.
     */
    void updateStartState() {
        if (StringUtils.isEmpty(new SharedPrefs("sys_setting").getString(SharedPrefs.GUIDE_KEY))) {
            imgFullGuide.setVisibility(View.VISIBLE);
            btnStart.setVisibility(View.GONE);
            imgFullGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SharedPrefs("sys_setting").put(SharedPrefs.GUIDE_KEY, "Y");
                    imgFullGuide.setVisibility(View.GONE);
                    btnStart.setVisibility(View.VISIBLE);
                }
            });
        } else {
            btnStart.setVisibility(View.VISIBLE);
            imgFullGuide.setVisibility(View.GONE);
        }
        updateVoiceMemoState();
        showGuide();
    }

    /**
     * Shows the add panel when TakeTwoManager has no voice memo URL. Otherwise it shows the play
     * panel with the duration formatted by TimeFormatter.
     */
    void updateVoiceMemoState() {
        voiceMemoUrl = TakeTwoManager.getInstance().getVoiceMemoUrl();
        if (StringUtils.isEmpty(voiceMemoUrl)) {
            layoutNoVoiceMemo.setVisibility(View.VISIBLE);
            layoutYesVoiceMemo.setVisibility(View.GONE);
        } else {
            layoutNoVoiceMemo.setVisibility(View.GONE);
            layoutYesVoiceMemo.setVisibility(View.VISIBLE);
            txtVoiceMemoDuration.setText(TimeFormatter.formatDuration(TakeTwoManager.getInstance().getVoiceMemoDuration()));
        }
    }

    void showGuide() {
        Log.i(TAG, "initGuide");
        // Nothing is built while a call is in progress (callStatus not 0).
        if (MiChatApplication.callStatus != 0) {
            return;
        }
        // Repeated calls while the status loop runs do nothing. Once the loop clears guideShowing,
        // a call rebuilds the view and starts a new loop.
        if (!guideShowing) {
            layoutMaskGuide.setVisibility(View.VISIBLE);
            guideShowing = true;
            // Same rebinding as reinitLiveView, except that setReRotationResize and
            // setDeviceRotation are not called here.
            avRootView.clearUserView();
            avRootView = (AVRootView) findViewById(R.id.av_root_view);
            avRootView.setLocalFullScreen(true);
            avRootView.setAutoOrientation(true);
            ILVLiveManager.getInstance().setAvVideoView(avRootView);
            avRootView.initView();
            avRootView.setRemoteRotationFix(0);
            avRootView.setLocalRotationFix(0);
            initOrientationListener();
            ILiveRoomManager.getInstance().enableCamera(0, true);
            startStatusLoop();
            layoutCameraPreview.setVisibility(View.VISIBLE);
            layoutEntryRoom.setVisibility(View.VISIBLE);
            txtStartTips.setVisibility(View.GONE);
            // Falls back to TakeTwoManager's fee only while loadVideoChatFee has not yet filled
            // videoChatFee.
            if (StringUtils.isEmpty(videoChatFee)) {
                txtPrice.setText(TakeTwoManager.getInstance().getVideoChatFee());
            }
            imgTips.findViewById(R.id.img_tips).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRulesDialog();
                }
            });
            // Tips are stored as HTML under "videochat_tips" in the "sys_setting" preferences, and
            // the view is hidden when none are stored.
            String tips = new SharedPrefs("sys_setting").getString("videochat_tips");
            if (!StringUtils.isEmpty(tips)) {
                txtTips.setText(Html.fromHtml(tips));
                txtTips.setVisibility(View.VISIBLE);
            } else {
                txtTips.setVisibility(View.GONE);
            }

            btnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refuses to start during a call. Otherwise the request counter is reset, so
                    // checkCameraPermission can ask once more before startLive runs.
                    if (MiChatApplication.callStatus != 0) {
                        ToastUtil.show("当前正在通话中，无法使用视频聊");
                    } else {
                        cameraPermissionRequests = 0;
                        checkCameraPermission();
                        startLive();
                    }
                }
            });

            // While the mask is up, the beauty and switch-camera icons and the start tip are
            // hidden, and TakeTwoManager.bindStartButton gets the button. startLive shows them
            // again and calls bindStopButton.
            if (layoutMaskGuide.getVisibility() == View.VISIBLE) {
                imgBeatiful.setVisibility(View.GONE);
                imgSwitchCamera.setVisibility(View.GONE);
                txtStartTips.setVisibility(View.GONE);
                TakeTwoManager.getInstance().bindStartButton(btnStart);
            }
        }
    }


    /**
     * autoRunLive is set before message 1 runs 50 ms later; that message enters the room if not
     * already inside.
     */
    void startLive() {
        if (layoutEntryRoom.getVisibility() == View.GONE) {
            layoutEntryRoom.setVisibility(View.VISIBLE);
        }
        if (layoutCameraPreview.getVisibility() == View.VISIBLE) {
            layoutCameraPreview.setVisibility(View.GONE);
        }
        // Clearing guideShowing ends the status loop after its current pass and lets a later
        // showGuide rebuild the view.
        guideShowing = false;
        layoutMaskGuide.setVisibility(View.GONE);
        imgBeatiful.setVisibility(View.VISIBLE);
        imgSwitchCamera.setVisibility(View.VISIBLE);
        txtStartTips.setVisibility(View.VISIBLE);
        TakeTwoManager.getInstance().bindStopButton(btnStart);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainHandler.sendEmptyMessage(1);
            }
        }, 50);
        LiveConstants.autoRunLive = true;
    }


    void showRulesDialog() {

        // The rule text comes from MiChatApplication.videoChatRuleText, and the only button
        // dismisses the dialog.
        new RulesDialog(getActivity(), R.style.CustomOnlyButtonDialog, MiChatApplication.videoChatRuleText, new RulesDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).setTitle("视频聊规则说明").show();
    }


    /**
     * Single-button dialog. Pressing the button posts a BACKGROUND close, so the close handler
     * leaves the room, clears autoRunLive and shows the mask. If building the dialog throws, the
     * error is printed and no close is posted.
     */
    void showErrorDialog(String error) {
        try {
            new MessageDialog(getActivity(), R.style.CustomOnlyButtonDialog, error, new MessageDialog.OnClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    EventBus.getDefault().post(new LiveTakeTwoCloseEvent(null, LiveConstants.ENUM_LIVE_TAKE_TWO_CLOSE_TYPE.BACKGROUND));
                    txtStartTips.setVisibility(View.GONE);
                }
            }).setTitle("提示").setMessage(error).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm opens the recorder. Cancel calls startLive, which sets autoRunLive and tries to
     * enter the room again after 50 ms.
     */
    void showSetVoiceSignDialog(String title, String content) {

        new ConfirmDialog(getActivity(), R.style.CustomDialog, content, new ConfirmDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    showRecordVoiceMemoDialog();
                } else {
                    dialog.dismiss();
                    startLive();
                }
            }
        }).init().setCancelColor("#9a9a9a").setConfirmColor("#ffce21").setConfirmText("设置语音签名").setCancelText("继续坐等").setTitle(title).show();
    }


    /**
     * A recording is uploaded only when its reported duration is above 0. Cancel just dismisses
     * the dialog.
     */
    void showRecordVoiceMemoDialog() {
        try {
            voiceMemoDialog = new RecordVoiceMemoDialog(getActivity(), R.style.BottomDialog, new RecordVoiceMemoDialog.Listener() {
                @Override
                public void onRecorded(Dialog dialog, String path, int duration) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (duration > 0) {
                        uploadVoiceMemo(new File(path), duration);
                    }
                }

                @Override
                public void onCancel(Dialog dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            voiceMemoDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each step runs only on the previous one's success: upload the file, store its URL and
     * duration as the voice signature, refetch personal info, then refresh the memo panel. An
     * upload failure shows the same toast as a failed set; refetch failures are silent.
     */
    void uploadVoiceMemo(File voiceFile, final int duration) {
        try {
            voiceUploader.uploadFile("audio", voiceFile, "N", new HttpCallback<ImageUrls>() {
                @Override
                public void onSuccess(ImageUrls imageUrls) {
                    onVoiceUploaded(imageUrls);
                }

                public void onVoiceUploaded(ImageUrls imageUrls) {
                    // The duration is sent as decimal text; for example, 7 seconds becomes "7".
                    voiceMemoService.setVoiceSign(imageUrls.url, String.valueOf(duration), new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String message) {
                            showShortToast("设置语音签名成功");
                            // The fetched PersonalInfo is not read. The panel is refreshed from
                            // TakeTwoManager through updateVoiceMemoState.
                            voiceMemoService.fetchPersonalInfo(null, new HttpCallback<PersonalInfo>() {
                                @Override
                                public void onSuccess(PersonalInfo personalInfo) {
                                    onInfoFetched(personalInfo);
                                }

                                public void onInfoFetched(PersonalInfo personalInfo) {
                                    updateVoiceMemoState();
                                }

                                @Override
                                public void onFail(int code, String msg) {
                                }
                            });
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            showShortToast("设置语音签名失败");
                        }
                    });
                }

                @Override
                public void onFail(int code, String msg) {
                    showShortToast("设置语音签名失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears takeTwoClosed, resolves the room id for the current user and creates the room. If
     * getRoomId returns -1, only a toast is shown. enterLiveRoom later sends this same id to the
     * service.
     */
    void enterTakeTwoRoom() {
        try {
            LiveConstants.takeTwoClosed = false;
            LiveConstants.liveTakeTwoRoomId = TakeTwoManager.getInstance().getRoomId(UserSession.getUserid());
            Log.i(TAG, "LiveConstants.liveTakeTwoRoomId = " + LiveConstants.liveTakeTwoRoomId);
            if (LiveConstants.liveTakeTwoRoomId != -1) {
                LiveRoomController.getInstance().createRoomSafe(LiveConstants.liveTakeTwoRoomId);
            } else {
                ToastUtil.show("开启坐等异常,请退出重试");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onEventBus(LiveBackgroundEvent event) {
        // Going to the background starts the countdown timer. Coming to the foreground cancels it
        // and restores the full timeout.
        if (event != null) {
            try {
                if (!event.isForeground) {
                    Log.i(TAG, "is background");
                    startBackgroundTimer();
                } else {
                    Log.i(TAG, "foreground");
                    stopBackgroundTimer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onEventBus(LiveTakeTwoForceOfflineEvent event) {
        try {
            Log.i(TAG, "onEventBus LiveTakeTwoForceOfflineEvent = " + event);
            // This default text is used when the event has no JSON or no "reason" field. A null
            // event shows nothing, and a JSON parse failure is printed without showing a dialog.
            String error = "系统检测到你有违规行为，";
            if (event != null) {
                if (event.json != null) {
                    JSONObject data = new JSONObject(event.json);
                    if (data.has("reason")) {
                        error = data.getString("reason");
                    }
                }
                showErrorDialog(error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onEventBus(AutoLiveTakeTwoEvent event) {
        try {
            Log.i(TAG, "onEventBus AutoLiveTakeTwoEvent = " + event);
            // Set even when the event is null. The next setUserVisibleHint clears it.
            autoRunPending = true;
            if (event != null) {
                // The view is rebuilt and the room entered only when the wait was started,
                // take-two is not running and no room is entered.
                if (LiveConstants.autoRunLive) {
                    if (!TakeTwoManager.getInstance().isTakeTwoRunning()) {
                        if (!LiveRoomController.getInstance().isEnterRoom()) {
                            reinitLiveView();
                            enterTakeTwoRoom();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onEventBus(LiveTakeTwoCloseEvent event) {
        try {
            Log.i(TAG, "onEventBus LiveTakeTwoCloseEvent = " + event);
            // TakeTwoManager state is cleared for every close type, RESET_GUIDE included.
            TakeTwoManager.getInstance().clearState();
            if (event != null) {
                // RESET_GUIDE only redraws the start screen, and only when visible with the wait
                // not started; the room is left alone.
                if (event.closeType.equals(LiveConstants.ENUM_LIVE_TAKE_TWO_CLOSE_TYPE.RESET_GUIDE)) {
                    Log.i(TAG, "onEventBus LiveTakeTwoCloseEvent RESET_GUIDE isAutoRunLive = " + LiveConstants.autoRunLive);
                    if (userVisible) {
                        if (!LiveConstants.autoRunLive) {
                            layoutMaskGuide.setVisibility(View.VISIBLE);
                            guideShowing = false;
                            updateStartState();
                        }
                    }
                } else {
                    // Every other type marks takeTwoClosed, tears the session down through
                    // leaveRoom and clears the video views. FORCE and BACKGROUND then also clear
                    // autoRunLive and show the mask.
                    LiveConstants.takeTwoClosed = true;
                    leaveRoom(event.reason);
                    avRootView.clearUserView();
                    if (event.closeType.equals(LiveConstants.ENUM_LIVE_TAKE_TWO_CLOSE_TYPE.FORCE)) {
                        Log.i(TAG, "onEventBus LiveTakeTwoCloseEvent isAutoRunLive = " + LiveConstants.autoRunLive);
                        LiveConstants.autoRunLive = false;
                        layoutMaskGuide.setVisibility(View.VISIBLE);
                        // FORCE also destroys the room manager. BACKGROUND instead redraws the
                        // start screen, and only when the fragment is visible.
                        ILiveRoomManager.getInstance().onDestory();
                    }
                    if (event.closeType.equals(LiveConstants.ENUM_LIVE_TAKE_TWO_CLOSE_TYPE.BACKGROUND)) {
                        Log.i(TAG, "onEventBus LiveTakeTwoCloseEvent BACKGROUND isAutoRunLive = " + LiveConstants.autoRunLive);
                        LiveConstants.autoRunLive = false;
                        layoutMaskGuide.setVisibility(View.VISIBLE);
                        if (userVisible) {
                            guideShowing = false;
                            updateStartState();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Leaving the live tab while in the room with the wait started opens the float window.
     * Leaving while the guide mask is still up quits the room. Returning to the live tab stops the
     * float window. Tab numbers follow the rule in onEnterResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onEventBus(LiveToMainTabEvent event) {
        Log.i(TAG, "onEventBus liveToMainTabEvent  positon  = " + event.position);
        // Below API 18, the activity state is not checked. From API 18 up, events that arrive
        // while the activity is finishing or destroyed are dropped.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || !getActivity().isFinishing() && !getActivity().isDestroyed()) && event != null) {
            tabPosition = event.position;
            // whether the selected tab is the one showing this fragment
            boolean onLiveTab;
            if (MiChatApplication.getInstance().getPackageName().equals("com.mm.michat") && "1".equals(MiChatApplication.isappcheck)) {
                onLiveTab = event.position == 0;
            } else if (MiChatApplication.getInstance().getPackageName().equals("com.mm.yaoyiyao") && "1".equals(MiChatApplication.isappcheck)) {
                onLiveTab = event.position == 0;
            } else {
                onLiveTab = event.position == 2;
            }
            if (!LiveConstants.guideShown) {
                if (!onLiveTab) {
                    // The two checks are independent. With the wait started and the mask still up,
                    // the float window is checked first and then the room is quit.
                    if (LiveRoomController.getInstance().isEnterRoom() && LiveConstants.autoRunLive) {
                        Log.i(TAG, "111111111111111111111 =  " + LiveConstants.guideShown);
                        if (!LiveConstants.guideShown) {
                            checkFloatWindowAndStart();
                        }
                    }
                    if (LiveRoomController.getInstance().isEnterRoom() && layoutMaskGuide.getVisibility() == View.VISIBLE) {
                        LiveRoomController.getInstance().quitRoomAndClear();
                        Log.i(TAG, "22222222222222222222");
                    }
                } else {
                    Log.i(TAG, "33333333333333");
                    stopFloatWindow();
                }
            }
        }
    }


    /**
     * Counts camera requests since the last reset. checkCameraPermission acts only while it is
     * below 1, and the start button resets it to 0.
     */
    public int cameraPermissionRequests = 0;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The same request codes are passed to requestPermissions.
        switch (requestCode) {
            // grantResults is not read. Each handler checks the permission again itself.
            case cameraPermissionRequestCode:
                handleCameraPermission();
                break;
            case audioPermissionRequestCode:
                handleRecordAudioPermission();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    @RequiresApi(api = android.os.Build.VERSION_CODES.M)
    public void handleRecordAudioPermission() {
        // If granted, the recorder opens at once. If denied, a dialog appears whose confirm button
        // routes to the in-app sound permission page through UrlRouter.
        if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            showRecordVoiceMemoDialog();
        } else {
            try {
                final CommonDialog builder = new CommonDialog(getActivity()).create();
                builder.setTitle("麦克风没有声音");
                String message = "请打开手机设置中" + getResources().getString(R.string.appname) + "的录音权限";
                builder.setMessage(message);
                builder.setPositiveButton("立即设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlRouter.handleUrl("in://power?type=sound", getActivity());
                    }
                });
                builder.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
                builder.show();
            } catch (Exception e) {
                DebugLog.e(e.getMessage());
            }
        }
    }


    @RequiresApi(api = android.os.Build.VERSION_CODES.M)
    public void handleCameraPermission() {
        // If granted, the live view is rebuilt, and reinitLiveView turns camera 0 on.
        if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            DebugLog.d("拿到权限了");
            try {
                reinitLiveView();
            } catch (Exception e) {
                DebugLog.e(e.getMessage());
            }
        } else {
            // Closing with BACKGROUND clears autoRunLive and shows the guide mask before the
            // settings dialog appears.
            EventBus.getDefault().post(new LiveTakeTwoCloseEvent(null, LiveConstants.ENUM_LIVE_TAKE_TWO_CLOSE_TYPE.BACKGROUND));
            try {
                final CommonDialog builder = new CommonDialog(getActivity()).create();
                builder.setTitle("摄像头启动失败");
                builder.setMessage("请检查手机设置中" + getResources().getString(R.string.appname) + "的相机权限");
                builder.setPositiveButton("立即设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlRouter.handleUrl("in://power?type=camera", getActivity());
                    }
                });
                builder.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
                builder.show();
            } catch (Exception e) {
                DebugLog.e(e.getMessage());
            }
        }
    }


    /**
     * 检测麦克风是否启用权限
     */
    private void checkRecordPermission() {
        // Below API 23, permissions are granted at install time, so the recorder opens directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            List<String> needRequestPermissonList = new ArrayList<>();
            if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissonList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (needRequestPermissonList.size() > 0) {
                requestPermissions(needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), audioPermissionRequestCode);
            } else {
                showRecordVoiceMemoDialog();
            }
        } else {
            showRecordVoiceMemoDialog();
        }
    }


    private void checkCameraPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // On API 23 and up, only the first call after a reset does anything; later calls
            // neither ask nor turn the camera on. When the permission is already granted, camera 0
            // is turned on without a request.
            if (cameraPermissionRequests < 1) {
                cameraPermissionRequests += 1;
                List<String> needRequestPermissonList = new ArrayList<>();
                if (getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    needRequestPermissonList.add(Manifest.permission.CAMERA);
                }
                if (needRequestPermissonList.size() > 0) {
                    requestPermissions(needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), cameraPermissionRequestCode);
                } else {
                    ILiveRoomManager.getInstance().enableCamera(0, true);
                }
            }
        } else {
            ILiveRoomManager.getInstance().enableCamera(0, true);
        }
    }

    void initAvRootView() {
        // Registers avRootView with the live manager and sizes and places the small sub-views from
        // dimension resources.
        ILVLiveManager.getInstance().setAvVideoView(avRootView);
        avRootView.setGravity(2);
        avRootView.setSubMarginY(getResources().getDimensionPixelSize(R.dimen.small_area_margin_top));
        avRootView.setSubMarginX(getResources().getDimensionPixelSize(R.dimen.small_area_marginright));
        avRootView.setSubPadding(getResources().getDimensionPixelSize(R.dimen.small_area_marginbetween));
        avRootView.setSubWidth(getResources().getDimensionPixelSize(R.dimen.small_area_width));
        avRootView.setSubHeight(getResources().getDimensionPixelSize(R.dimen.small_area_height));
        avRootView.setSubCreatedListener(new AVRootView.onSubViewCreatedListener() {
            @Override
            public void onSubViewCreated() {
                //设置小画面可点击切换
                for (int i = 1; i < 10; i++) {
                    AVVideoView avView = avRootView.getViewByIndex(i);
                    avView.setRotate(false);
                    final int index = i;
                    avView.setGestureListener(new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            avRootView.swapVideoView(0, index);
                            String identifier = avRootView.getViewByIndex(0).getIdentifier();
                            return super.onSingleTapConfirmed(e);
                        }
                    });
                }
                // The main view's fling listener returns false for every fling, so flings are
                // never consumed.
                avRootView.getViewByIndex(0).setGestureListener(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        if (MySelfInfo.getInstance().getIdStatus() != 1) {
                            if (e1.getY() - e2.getY() > 20 && Math.abs(velocityY) > 10) {

                            } else if (e2.getY() - e1.getY() > 20 && Math.abs(velocityY) > 10) {

                            }
                        }
                        return false;
                    }
                });
            }
        });
    }


    private void initBeautyListeners() {

        qavBeautyProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, boolean b) {
                Log.i(TAG, "onProgressChanged " + progress);
                // With beautyType 1, progress is scaled with integer division as 7 * progress /
                // 100; for example, 50 gives 3 and 100 gives 7. The processor is created first if
                // it is missing.
                beautyLevel = progress;
                if (beautyType == 1) {
                    initBeautyProcessor();
                    videoPreprocessor.setBeautyLevel(7 * progress / 100);
                } else {
                    ILiveRoomManager.getInstance().enableBeauty(beautyLevelToValue(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                SxbLog.d("SeekBar", "onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                SxbLog.d("SeekBar", "onStopTrackingTouch");
                ToastUtil.show("美颜度:" + beautyLevel);
            }
        });
        qavWhiteProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, boolean b) {
                Log.i(TAG, "onProgressChanged " + progress);
                whitenessLevel = progress;
                if (beautyType == 1) {
                    initBeautyProcessor();
                    // Whiteness uses 9 * progress / 100 with integer division; for example, 50
                    // gives 4.
                    videoPreprocessor.setWhitenessLevel(9 * progress / 100);
                } else {
                    ILiveRoomManager.getInstance().enableWhite(beautyLevelToValue(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                SxbLog.d("SeekBar", "onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                SxbLog.d("SeekBar", "onStopTrackingTouch");
                ToastUtil.show("美白度:" + whitenessLevel);
            }
        });
    }

    /*将美颜或美白等级转换为0~9*/
    private float beautyLevelToValue(int level) {
        Log.i(TAG, "getBeautyProgress: " + level);
        // Float division keeps the fraction: 50 gives 4.5 and 100 gives 9.0.
        return (9 * level / 100.0f);
    }

    private void initBeautyProcessor() {
        try {
            // Created once; later calls return without changes. On API 17 and up, the defaults are
            // beauty style 0, beauty 5, whiteness 3 and ruddy 1 until a seek bar changes them.
            if (null == videoPreprocessor) {
                SxbLog.d(TAG, "FILTER->created");
                videoPreprocessor = new TXCVideoPreprocessor(getActivity(), false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    videoPreprocessor.setBeautyStyle(0);
                    videoPreprocessor.setBeautyLevel(5);
                    videoPreprocessor.setWhitenessLevel(3);
                    videoPreprocessor.setRuddyLevel(1);
                }
                // Runs for each preview frame and passes the frame data to processFrame, using the
                // frame's format for both input and output.
                ILiveSDK.getInstance().getAvVideoCtrl().setAfterPreviewListener(new AVVideoCtrl.AfterPreviewListener() {
                    @Override
                    public void onFrameReceive(AVVideoCtrl.VideoFrame videoFrame) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            // onExitResult can release the field between frames, so the check is
                            // repeated on every frame, holding the lock that release takes.
                            synchronized (LiveVideoFragment.this) {
                                if (null != videoPreprocessor) {
                                    videoPreprocessor.processFrame(videoFrame.data, videoFrame.width, videoFrame.height, videoFrame.rotate, videoFrame.videoFormat, videoFrame.videoFormat);
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes entryReported to the controller before clearing it, so the controller still sees
     * whether reportEntry had succeeded. Swapping these lines would pass false instead. The float
     * window, heartbeat service and background timer are then stopped so none of them outlives the
     * room.
     */
    void leaveRoom(String reason) {
        LiveRoomController.getInstance().leaveRoom(reason, LiveConstants.entryReported);
        LiveConstants.serviceRunning = false;
        LiveConstants.entryReported = false;
        stopFloatWindow();
        stopTakeTwoService();
        stopBackgroundTimer();
    }


    void showFloatPermissionDialog() {
        // Confirm opens the overlay settings. checkFloatWindowAndStart has already left the room
        // by the time this shows.
        new MessageDialog(getActivity(), R.style.CustomOnlyButtonDialog, "需要开启您的悬浮框权限", new MessageDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                PermissionUtils.openOverlaySettings(getActivity());
            }
        }).setTitle("温馨提示").setMessage("需要开启您的悬浮框权限").show();
    }


    /**
     * Without overlay permission the session is dropped: a dialog shows, leaveRoom runs and
     * autoRunLive becomes false. If the check itself throws, only the dialog shows and the room
     * stays.
     */
    void checkFloatWindowAndStart() {
        try {
            if (FloatWindowManager.getInstance().hasFloatPermission(getActivity())) {
                Log.i(TAG, "checkFloatPerssion ok");
                startFloatWindow();
            } else {
                Log.i(TAG, "checkFloatPerssion failed");
                showFloatPermissionDialog();
                leaveRoom("");
                LiveConstants.autoRunLive = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showFloatPermissionDialog();
        }
    }


    public void startFloatWindow() {
        try {
            // Starts FloatLiveWindowsService only when isTakeTwoRunning is false. stopFloatWindow
            // has the opposite guard and stops the service only when it is true.
            if (!TakeTwoManager.getInstance().isTakeTwoRunning()) {
                Intent intent = new Intent(getActivity(), FloatLiveWindowsService.class);
                MiChatApplication.getInstance().startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("请开启悬浮框权限");
        }
    }

    public void stopFloatWindow() {
        try {
            if (TakeTwoManager.getInstance().isTakeTwoRunning()) {
                Intent intent = new Intent(getActivity(), FloatLiveWindowsService.class);
                MiChatApplication.getInstance().stopService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void startBackgroundTimer() {
        // Any earlier timer is cancelled first, so only one countdown runs. The first tick comes
        // after 100 ms, then one every 1000 ms. With a timeout of 5000, the fifth tick, about 4.1
        // s in, reaches 0 and posts a BACKGROUND close, and the timer keeps posting each second
        // until it is stopped.
        stopBackgroundTimer();
        backgroundTimer = new Timer();
        backgroundTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                backgroundCountdown = backgroundCountdown - 1000;
                if (backgroundCountdown <= 0) {
                    // Posted from the timer thread. The subscriber is declared with
                    // ThreadMode.MAIN, so EventBus runs it on the main thread.
                    EventBus.getDefault().post(new LiveTakeTwoCloseEvent(null, LiveConstants.ENUM_LIVE_TAKE_TWO_CLOSE_TYPE.BACKGROUND));
                    Log.i(TAG, " background timeout force offline ");
                }
            }
        }, 100, 1000);
    }

    public void stopBackgroundTimer() {
        try {
            if (backgroundTimer != null) {
                backgroundTimer.cancel();
                backgroundTimer = null;
                // The countdown is reset only when a timer existed. Since the countdown changes
                // only while a timer runs, each new timer starts from the full timeout.
                backgroundCountdown = LiveConstants.takeTwoTimeoutMillis;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When CameraController reports the camera open, takes the surface holder from cameraView and
     * starts the preview at previewAngle.
     */
    final class CameraOpenedListener implements CameraController.OpenedListener {
        private CameraOpenedListener() {
        }

        @Override
        public void onCameraOpened() {
            Log.i(TAG, "cameraHasOpened");
            surfaceHolder = cameraView.getSurfaceHolder();
            CameraController.getInstance().startCamera(surfaceHolder, previewAngle);
        }
    }

    /**
     * Bound to the application's main looper, so messages sent from the status loop thread or the
     * player callbacks run on the main thread. 0 rebuilds the view and enters the room; 1 enters
     * if not inside and resumes; 2 turns the camera on when visible; 3 calls updateStartState; 4
     * and 5 start and stop the play animation.
     */
    Handler mainHandler = new android.os.Handler(MiChatApplication.getInstance().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    reinitLiveView();
                    enterTakeTwoRoom();
                    break;
                case 1:
                    // Message 1 comes from startLive. The room manager is resumed even when a room
                    // is already entered.
                    if (!LiveRoomController.getInstance().isEnterRoom()) {
                        enterTakeTwoRoom();
                    }
                    ILiveRoomManager.getInstance().onResume();
                    break;
                case 2:
                    if (getUserVisibleHint() && !MiChatApplication.isCameraBlocked) {
                        int result = ILiveRoomManager.getInstance().enableCamera(0, true);
                        Log.i(TAG, " result = " + result);
                        Log.i(TAG, "getCurCameraId() = " + ILiveRoomManager.getInstance().getCurCameraId());
                        ILiveRoomManager.getInstance().onResume();
                    }
                    break;
                case 3:
                    updateStartState();
                    break;
                case 4:
                    playAnimation.start();
                    break;
                case 5:
                    playAnimation.stop();
                    playAnimation.selectDrawable(2);
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
