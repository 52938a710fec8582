/*
 * A full-screen video-chat broadcast screen. It shows a guide mask, creates a live room whose id
 * is derived from the user id, and pushes the local camera stream only once the room is entered
 * and the guide is gone. After a push starts, it reports the Base64-encoded push URL through the
 * controller and, on success, starts LiveTakeTwoService with the user and room ids. The flags
 * roomEntered and guideRemoved let two independent callbacks gate the push, and released makes
 * teardown run once, whether reached from the exit dialog, an ExitRoomEvent or onDestroy. Beauty
 * and whitening sliders drive either a local frame preprocessor or the room manager, depending on
 * beautyType.
 */
package com.mm.michat.liveroom.ui;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mm.framework.tablayout.CommonTabLayout;
import com.mm.framework.widget.RoundButton;
import com.mm.michat.R;
import com.mm.michat.app.MiChatApplication;
import com.mm.michat.call.ui.activity.CallBaseActivity;
import com.mm.michat.home.event.RefreshUnReadEvent;
import com.mm.michat.liveroom.constants.LiveConstants;
import com.mm.michat.liveroom.model.LiveTakeTwoHeart;
import com.mm.michat.liveroom.model.MySelfInfo;
import com.mm.michat.liveroom.service.LiveTakeTwoService;
import com.mm.michat.liveroom.utils.SxbLog;
import com.mm.michat.personal.model.SysParamBean;
import com.mm.michat.personal.ui.activity.AboutActivity;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConstants;
import unnamed.CommonDialog;
import unnamed.EntryCallback;
import unnamed.ErrorReporter;
import unnamed.ExitRoomEvent;
import unnamed.GuideBuilder;
import unnamed.GuideListener;
import unnamed.GuideOptions;
import unnamed.GuideView;
import unnamed.Logger;
import unnamed.LiveRoomCallback;
import unnamed.LiveRoomController;
import unnamed.MessageDialog;
import unnamed.OnLayoutInflatedListener;
import unnamed.OnTabSelectListener;
import unnamed.RulesDialog;
import unnamed.SharedPrefs;
import unnamed.TabEntity;
import unnamed.TabItem;
import unnamed.TabSwitchEvent;
import unnamed.ToastUtil;
import unnamed.UrlRouter;
import unnamed.UserSession;

/**
 * Implements LiveRoomCallback so the controller built in initData can report enter, exit and push
 * results back here.
 */
public class LiveTakeTwoActivity extends CallBaseActivity implements LiveRoomCallback{
    String TAG = getClass().getSimpleName();
    LiveRoomController  presenter;              //直播场景界面调度器
    /**
     * Starts empty and is rewritten each time a tapped sub view is swapped into slot 0 of the root
     * view.
     */
    private String  currentIdentifier="";   //当前显示成大图的identifier
    private boolean frontCameraStarted=false;
    /**
     * Set by a vertical fling on the main view, only when the user's id status is not 1.
     */
    private boolean flingUp=false;           //是否手动上抛
    private boolean cameraSwitchedManually=false;
    private AVRootView  mRootView = null;

    int count=0;
    private Dialog endDialog;               //切换底部标签时弹出的退出确认对话框
    /**
     * Becomes true at the start of releaseResources' body, so later calls from the exit button, an
     * ExitRoomEvent or onDestroy skip teardown; the ExitRoomEvent handler also skips leaveRoom
     * once it is set.
     */
    boolean released = false;

    private TXCVideoPreprocessor beautyProcessor = null;        //美颜滤镜
    private int beautyLevel;                        //美颜级别
    private int whitenessLevel;                     //美白级别
    /**
     * With 1, slider values go to the local TXCVideoPreprocessor; with any other value they go to
     * ILiveRoomManager's enableBeauty/enableWhite. releaseResources frees the processor only when
     * this is 1.
     */
    private int beautyType = 1;                     //美颜类型
    RoundButton startButton;

    /**
     * Last tab the user picked; it is posted in a TabSwitchEvent when leaving is confirmed. It
     * starts at 2, the tab this screen belongs to.
     */
    private int currentTab=2;
    private final int tabIndexThree = 3;
    private final int tabIndexFour = 4;
    private final int tabIndexFive = 5;

    /**
     * roomEntered is set by onEnterResult on status 0 and guideRemoved by the guide's onRemoved;
     * the push needs both. pushSucceeded becomes true after reportEntry succeeds and is passed to
     * leaveRoom.
     */
    private boolean roomEntered = false;
    private boolean pushSucceeded = false;
    private boolean guideRemoved = false;



    @BindView(R.id.bottomCommonTabsIndicator)
    public CommonTabLayout bottomCommonTabsIndicator;
    @BindView(R.id.img_beatiful)
    public ImageView imgBeatiful;
    @BindView(R.id.img_switch_camera)
    public ImageView imgSwitchCamera;
    @BindView(R.id.txt_start_tips)
    public TextView txtStartTips;
    @BindView(R.id.layout_beauty_setting)
    public RelativeLayout layoutBeautySetting;
    @BindView(R.id.qav_beauty_progress)
    public SeekBar qavBeautyProgress;
    @BindView(R.id.qav_white_progress)
    public SeekBar qavWhiteProgress;
    /**
     * setupBottomTabs reads these two arrays with the same index as tabTitles, so all three must
     * keep the same length and order.
     */
    private int[] tabNormalIcons = {R.drawable.live_tab_home_normal, R.drawable.live_tab_find_normal, R.drawable.live_tab_video_normal, R.drawable.live_tab_message_normal, R.drawable.live_tab_mine_normal};
    private int[] tabSelectedIcons = {R.drawable.live_tab_home_select, R.drawable.live_tab_find_select, R.drawable.live_tab_video_select, R.drawable.live_tab_message_select, R.drawable.live_tab_mine_select};
    private String[] tabTitles = {"首页", "动态", "视频聊", "消息", "我"};

    /**
     * Filled once by setupBottomTabs; a second call would append a duplicate set.
     */
    private ArrayList<TabEntity> tabEntities = new ArrayList<>();

    //消息0：重新绑定视频视图，打开前置摄像头并推流
    Handler cameraHandler = new Handler(MiChatApplication.getContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is handled; it repeats the steps of resumeCameraPush, including the
            // null check on presenter.
            switch (msg.what) {
                case 0:
                    mRootView = (AVRootView) findViewById(R.id.av_root_view);
                    ILVLiveManager.getInstance().setAvVideoView(mRootView);
                    // Camera id 0 is enabled here, the same id that resumeCameraPush and reset
                    // enable.
                    ILiveRoomManager.getInstance().enableCamera(0, true);
                    if (presenter != null) {
                        presenter.startPush();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
    }

    @Override
    public void beforeCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added to the window; the two flags
        // keep the screen on and hide the status bar for the whole session.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.beforeCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.live_take_two;
    }


    @Override
    public void initView() {
        super.initView();



        // All steps share one try, so an exception in any step skips every step after it. The tab
        // listener reads endDialog only when a tab is selected, which is why setupEndDialog can
        // run last.
        try {
            requestCameraPermission();
            setupGuideMask();
            setupBottomTabs();
            setupRootView();
            setupBeautySeekBars();
            setupEndDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Binds the root view to ILVLiveManager and sizes and spaces its sub views from dimension
     * resources. Gesture handlers are attached only after the sub views exist, through the created
     * listener.
     */
    void setupRootView(){
        mRootView = (AVRootView)findViewById(R.id.av_root_view);
        ILVLiveManager.getInstance().setAvVideoView(mRootView);
        mRootView.setGravity(2);
        mRootView.setSubMarginY(getResources().getDimensionPixelSize(R.dimen.small_area_margin_top));
        mRootView.setSubMarginX(getResources().getDimensionPixelSize(R.dimen.small_area_marginright));
        mRootView.setSubPadding(getResources().getDimensionPixelSize(R.dimen.small_area_marginbetween));
        mRootView.setSubWidth(getResources().getDimensionPixelSize(R.dimen.small_area_width));
        mRootView.setSubHeight(getResources().getDimensionPixelSize(R.dimen.small_area_height));
        mRootView.setSubCreatedListener(new AVRootView.onSubViewCreatedListener() {
            @Override
            public void onSubViewCreated() {
                // Indices 1 to 9 are the sub views. A single tap on one swaps it with slot 0 and
                // records the identifier now shown there.
                for(int i=1;i<10;i++) {
                    AVVideoView videoView = mRootView.getViewByIndex(i);
                    videoView.setRotate(false);
                    // The loop variable is not effectively final, so a copy is needed for the
                    // anonymous listener to capture.
                    final int index = i;
                    videoView.setGestureListener(new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            mRootView.swapVideoView(0, index);
                            currentIdentifier = mRootView.getViewByIndex(0).getIdentifier();
                            return super.onSingleTapConfirmed(e);
                        }
                    });
                }
                AVVideoView videoView=mRootView.getViewByIndex(0);
                videoView.setGestureListener(new GestureDetector.SimpleOnGestureListener(){
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        // The move must exceed 20 px with a vertical speed above 10. For example,
                        // a drag from y=500 to y=450 gives 50 > 20 and sets flingUp. Returning
                        // false leaves the fling unconsumed.
                        if(MySelfInfo.getInstance().getIdStatus() != 1) {
                            if (e1.getY() - e2.getY() > 20 && Math.abs(velocityY) > 10) {
                                flingUp = true;
                            } else if (e2.getY() - e1.getY() > 20 && Math.abs(velocityY) > 10) {
                                flingUp = false;
                            }
                        }
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Parses the numeric user id and adds a random value in [0, 100000000); user id "1000" gives a
     * value from 1000 to 100000999. A non-numeric id throws NumberFormatException, and a sum past
     * Integer.MAX_VALUE wraps negative.
     */
    private int generateRoomId(String userid) {
        return Integer.parseInt(userid)+new Random().nextInt(100000000);
    }

    void initRoom(){
        try {
            // -1 is treated as having no room id. initData assigns the id just before calling
            // here, and a null presenter makes this do nothing.
            if (LiveConstants.liveTakeTwoRoomId!=-1) {
                if (presenter != null) {
                    presenter.createRoomSafe(LiveConstants.liveTakeTwoRoomId);
                }
            } else {
                ToastUtil.showToast("数据异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Builds one tab per title and selects index 2. Choosing any other tab stores the position and
     * opens the exit dialog, while reselecting does nothing.
     */
    void setupBottomTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabItem(tabTitles[i], tabSelectedIcons[i], tabNormalIcons[i]));
        }
        bottomCommonTabsIndicator.setTabData(tabEntities);
        bottomCommonTabsIndicator.setCurrentTab(2);

        bottomCommonTabsIndicator.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentTab = position;
                if (position != 2) {
                    // The isShowing check keeps repeated selections from stacking show calls on
                    // the same dialog.
                    if(!endDialog.isShowing())endDialog.show();
                }
            }
            @Override
            public void onTabReselect(int position) {

            }
        });
    }


    /**
     * Each slider stores its raw progress. Under type 1 it lazily creates the preprocessor and
     * passes an integer-scaled level: beauty uses value*7/100 (progress 50 gives 3) and whitening
     * uses value*9/100 (50 gives 4). Otherwise it passes toBeautyValue to the room manager.
     */
    private void setupBeautySeekBars() {
        qavBeautyProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean b) {
                Log.i(TAG,"onProgressChanged "+value);
                beautyLevel = value;
                if(beautyType==1){
                    initBeautyProcessor();
                    beautyProcessor.setBeautyLevel((beautyLevel*7)/100);
                }else{
                    ILiveRoomManager.getInstance().enableBeauty(toBeautyValue(beautyLevel));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                SxbLog.d("SeekBar", "onStartTrackingTouch");
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SxbLog.d("SeekBar", "onStopTrackingTouch");
                ToastUtil.showToast("美颜度:"+beautyLevel);
            }
        });
        qavWhiteProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean b) {
                Log.i(TAG,"onProgressChanged "+value);
                whitenessLevel = value;
                if(beautyType==1){
                    initBeautyProcessor();
                    beautyProcessor.setWhitenessLevel((value*9)/100);
                }else{
                    ILiveRoomManager.getInstance().enableWhite(toBeautyValue(value));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                SxbLog.d("SeekBar", "onStartTrackingTouch");
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SxbLog.d("SeekBar", "onStopTrackingTouch");
                ToastUtil.showToast("美白度:"+whitenessLevel);
            }
        });
    }

    /**
     * Float arithmetic keeps the fraction: progress 50 gives 9*50/100 = 4.5, and 100 gives 9.0.
     */
    private float toBeautyValue(int value){
        Log.i(TAG,"getBeautyProgress: "+value);
        return 9f * value / 100;
    }


    //原生滤镜
    private void initBeautyProcessor(){
        // Runs its body only while beautyProcessor is null, so repeated slider moves reuse one
        // instance. It sets starting levels on API 17 and above, then registers a preview listener
        // that feeds every camera frame through the processor.
        try {
        if(beautyProcessor==null) {
            SxbLog.d(TAG, "FILTER->created");
            beautyProcessor = new TXCVideoPreprocessor(this, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                beautyProcessor.setBeautyStyle(0);
                beautyProcessor.setBeautyLevel(5);
                beautyProcessor.setWhitenessLevel(3);
                beautyProcessor.setRuddyLevel(2);
                beautyProcessor.setFaceSlimLevel(5);
                beautyProcessor.setEyeScaleLevel(5);
                beautyProcessor.setFaceVLevel(5);
            }
            // The listener stays registered after releaseResources nulls the processor; the null
            // check inside the frame callback covers that case.
            ILiveSDK.getInstance().getAvVideoCtrl().setAfterPreviewListener(new AVVideoCtrl.AfterPreviewListener() {
                @Override
                public void onFrameReceive(AVVideoCtrl.VideoFrame videoFrame) {
                    // beautyProcessor can be released by releaseResources while frames still
                    // arrive, so each frame checks it first, holding the lock that release takes.
                    synchronized (LiveTakeTwoActivity.this) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && beautyProcessor != null) {
                            beautyProcessor.processFrame(videoFrame.data, videoFrame.width, videoFrame.height, videoFrame.rotate, videoFrame.videoFormat, videoFrame.videoFormat);
                        }
                    }
                }
            });
        }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * EventBus registration comes first so unread-count and exit events reach this screen. The
     * presenter must be built before initRoom, which does nothing while presenter is null.
     */
    @Override
    protected void initData() {
        EventBus.getDefault().register(this);

        LiveConstants.serviceRunning = true;

        // Stored in a shared static so initRoom and later startLiveService read the same id.
        LiveConstants.liveTakeTwoRoomId =  generateRoomId(UserSession.getUserid());
        presenter = new LiveRoomController(this, this);
        initRoom();
    }

    /**
     * Exit posts the chosen tab, dismisses, releases resources and finishes. Back reselects tab 2
     * and cancels, keeping the broadcast running.
     */
    private void setupEndDialog() {
        endDialog = new Dialog(this,R.style.live_end_dialog);
        endDialog.setContentView(R.layout.live_end_dialog);
        TextView tvExit = (TextView) endDialog.findViewById(R.id.btn_exit);


        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted before releaseResources unregisters this activity from EventBus.
                EventBus.getDefault().post(new TabSwitchEvent(currentTab));
                endDialog.dismiss();
                releaseResources();
                LiveTakeTwoActivity.this.finish();


            }
        });

        TextView tvBack =  (TextView) endDialog.findViewById(R.id.btn_back);
        tvBack.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
                bottomCommonTabsIndicator.setCurrentTab(2);
                endDialog.cancel();
            }
        });


    }
    /**
     * Shows a non-cancelable guide page on every visit. When it is inflated, the start button
     * blinks, the fee text is filled in, and the close and rules buttons are wired. While the
     * guide shows, the beauty, camera-switch and tips views are hidden.
     */
    void setupGuideMask() {
        GuideBuilder builder = GuideBuilder.with(this)
                .setLabel(TAG)
                .setAlwaysShow(true);
        builder.addPage(GuideOptions.create()
                .setCancelable(false)
                .setLayout(R.layout.live_take_two_guide, new int[]{R.id.btn_start, R.id.btn_exit, R.id.img_tips})
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View guideView, GuideView guideViewInner) {
                        Log.i(TAG, "initMaskView  onLayoutInflated ");
                        TextView tvPrice = (TextView) guideView.findViewById(R.id.txt_price);
                        startButton = (RoundButton) guideView.findViewById(R.id.btn_start);
                        startBlinkAnimation(startButton);
                        tvPrice.setText(getVideoChatFee());


                        RoundButton btnClose = (RoundButton) guideView.findViewById(R.id.btn_exit);
                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.i(TAG, "close  click");
                                // Finishes without calling releaseResources here; onDestroy
                                // performs the release.
                                EventBus.getDefault().post(new TabSwitchEvent(0));
                                LiveTakeTwoActivity.this.finish();


                            }
                        });

                        ImageView img_tips = (ImageView) guideView.findViewById(R.id.img_tips);
                        img_tips.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {
                               showRulesDialog();
                           }
                       });
                    }
                }))
                .setGuideListener(new GuideListener() {
                    @Override
                    public void onShowed(GuideView guideView) {
                        imgBeatiful.setVisibility(View.GONE);
                        imgSwitchCamera.setVisibility(View.GONE);
                        txtStartTips.setVisibility(View.GONE);
                        Log.i(TAG, "initMaskView  onShowed ");
                    }

                    @Override
                    public void onRemoved(GuideView guideView) {
                        Log.i(TAG, "initMaskView  onRemoved ");
                        stopBlinkAnimation(startButton);

                        imgBeatiful.setVisibility(View.VISIBLE);
                        imgSwitchCamera.setVisibility(View.VISIBLE);
                        txtStartTips.setVisibility(View.VISIBLE);

                        // Refreshes the badge of tab 3 from the application-wide unread count once
                        // the guide is gone.
                        updateTabBadge(false, 3, MiChatApplication.unreadCount);
                        guideRemoved = true;
                        // If the room is not entered yet, nothing is pushed now; onEnterResult
                        // pushes later because guideRemoved is already true.
                        pushIfReady();
                        ErrorReporter.getInstance().report(ErrorReporter.GUIDE_REMOVED);

                    }
                });
        builder.show();

    }

    /**
     * Fades from opaque to 40% alpha over 1600 ms and reverses forever, so one full pulse back to
     * opaque takes 3200 ms.
     */
    private void startBlinkAnimation(View btnStart) {
        if (btnStart != null) {
            try{
            Animation animation = new AlphaAnimation(1, 0.4f);
            animation.setDuration(1600);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(AlphaAnimation.REVERSE);
            btnStart.startAnimation(animation);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    private void stopBlinkAnimation(View btnStart) {
        if (btnStart != null) {
            try{
            btnStart.clearAnimation();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the stored system settings string. If parsing yields no bean or no config, it returns
     * the fixed fee text.
     */
    String getVideoChatFee() {
        SharedPrefs spfs = new SharedPrefs("michat_systemsetting");
        String parastring = spfs.getString(AppConstants.Keys.SETTING_VIDEO_CHAT_FEE, "");
        SysParamBean bean = SysParamBean.parseSysParamData(parastring);
        if (bean != null && bean.config!=null) {
            return bean.config.video_chat_fee;
        } else {
            return "18元宝/分钟";
        }
    }


    /**
     * The close listener dismisses the dialog it receives, skipping a null dialog.
     */
    void showRulesDialog() {
        RulesDialog.OnClickListener closeListener =
                new RulesDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        if (dialog != null) dialog.dismiss();
                    }
                };
        new RulesDialog(this, R.style.CustomOnlyButtonDialog,
                MiChatApplication.videoChatRuleText, closeListener)
                .setTitle("视频聊规则说明")
                .show();
    }

    /**
     * 重新绑定视频视图，切换到前置摄像头并推流
     */
    public  void resumeCameraPush(){
        int  currentActiveCameraId = ILiveRoomManager.getInstance().getActiveCameraId();
        Log.i(TAG,"reset ActiveCameraId =============== "+currentActiveCameraId);
        Log.i(TAG,"isEnterRoom =  " +presenter.isEnterRoom());

        // The view is looked up again and rebound before the camera is enabled, so the push uses
        // the current root view.
        mRootView =(AVRootView)findViewById(R.id.av_root_view);
        ILVLiveManager.getInstance().setAvVideoView(mRootView);
        ILiveRoomManager.getInstance().enableCamera(0,true);
        if(presenter != null){
            presenter.startPush();
        }
        
    }

    /**
     * Static, so any Context can launch the About screen with a plain intent.
     */
    public static void openAboutActivity(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG,"getActiveCameraId = "+ILiveRoomManager.getInstance().getActiveCameraId());
        Log.i(TAG,"onResume1111 sEnterRoom =  " +presenter.isEnterRoom());

        // Forwards the resume to the room manager; onPause forwards nothing.
        ILiveRoomManager.getInstance().onResume();

    }

    /**
     * Resumes the root view, rebinds it and enables camera 0 without starting a push.
     */
    void reset(){

        mRootView.onResume();
        ILVLiveManager.getInstance().setAvVideoView(mRootView);
        ILiveRoomManager.getInstance().enableCamera(0,true);
    }

    /**
     * Clamps the count to 99 and hides the badge for 0 or less: 150 shows 99, and -3 hides.
     * Exceptions from the tab layout are logged instead of thrown.
     */
    void updateTabBadge(boolean show, int index, int num) {
        try{
            if (num >= 99) {
                num = 99;
            }
            if (num <= 0) {
                bottomCommonTabsIndicator.hideBadge(index);
            } else {
                bottomCommonTabsIndicator.getBadgeView(index).setTextSize(9);
                bottomCommonTabsIndicator.showBadge(index, num);
            }
        }catch(NullPointerException n){
            Logger.e(n.getMessage());
        }catch(Exception e){
            Logger.e(e.getMessage());
        }
    }

    /**
     * Wraps the room and user ids in a LiveTakeTwoHeart extra and starts LiveTakeTwoService
     * through the application context.
     */
    void startLiveService(String userid, String roomNum) {
        Intent intent = new Intent(MiChatApplication.getContext(), LiveTakeTwoService.class);
        final LiveTakeTwoHeart heart = new LiveTakeTwoHeart();
        heart.roomId = roomNum;
        heart.userId = userid;

        intent.putExtra(LiveTakeTwoService.heartExtraKey, heart);
        MiChatApplication.getContext().startService(intent);
    }
    /**
     * Exceptions are swallowed so releaseResources can continue with the remaining teardown.
     */
    void stopLiveService() {
        try {
            MiChatApplication.getContext().stopService(new Intent(MiChatApplication.getContext(), LiveTakeTwoService.class));
        } catch (Exception e) {
        }
    }
    /**
     * Pushing before the room is entered is skipped here. onEnterResult sets roomEntered and
     * pushes when the guide is already gone.
     */
    void pushIfReady() {
        // guideRemoved is not checked here. onRemoved sets it before calling, and onEnterResult
        // calls only when it is already set.
        if (roomEntered) {
            if (presenter != null) {
                presenter.startPush();
            }
        }
    }

    /**
     * Delivered on the main thread. On API 18 and above, events arriving while the activity is
     * finishing or destroyed are ignored; otherwise tab 3's badge shows the new count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onEventBus(RefreshUnReadEvent event) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && (isFinishing() || isDestroyed())){
            return;
        }
        if (event != null) {
            updateTabBadge(false, 3, event.getUnreadCount());
        }
    }

    /**
     * Tears down and leaves the room with the event's room id only when not yet released, but
     * finishes the activity in every case that reaches the try.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onEventBus(ExitRoomEvent exitEvent){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && (isFinishing() || isDestroyed())){
            return;
        }
        try {
            Log.i(TAG,"onEventBus");
            // Releasing first sets released, so the release in onDestroy later becomes a no-op.
            if(null != exitEvent && !released){
                releaseResources();
                if(null != presenter)  {
                    presenter.leaveRoom(exitEvent.roomId, pushSucceeded);
                }
            }
            LiveTakeTwoActivity.this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order: set the flag, unregister from EventBus, clear the shared running flag, stop the
     * service, clear the root view, free the preprocessor, then destroy the live and room
     * managers. If a step throws, the rest are skipped, and because released is already true they
     * are not retried.
     */
    void releaseResources(){
        try {
            if (!released) {
                Log.i(TAG, "releaseRes");

                released = true;

                EventBus.getDefault().unregister(this);

                LiveConstants.serviceRunning = false;
                stopLiveService();

                if (mRootView != null) {
                    mRootView.clearUserView();
                    mRootView.onDestory();
                }
                // Holds the same lock as the frame callback, so the processor is never released in
                // the middle of processFrame.
                synchronized (this) {
                    if (beautyProcessor != null&&beautyType==1) {
                        beautyProcessor.release();
                        beautyProcessor = null;
                    }
                }
                ILVLiveManager.getInstance().onDestory();
                ILiveRoomManager.getInstance().onDestory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An event the window handled is consumed; otherwise onTouchEvent's result is returned.
        if(getWindow().superDispatchTouchEvent(ev)){
            Log.i(TAG,"dispatchTouchEvent11111111 ");
            return true;
        }else {
            return onTouchEvent(ev);
        }
    }


    /**
     * releaseResources does nothing if an exit path already ran it. leaveRoom is still called here
     * with an empty room id and the current push flag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        releaseResources();


        if (presenter != null) {
            presenter.leaveRoom("", pushSucceeded);
        }
    }


    //房间相关回调

    /**
     *     加入房间结果
     */
    @Override
    public void onEnterResult(int id_status, boolean succ) {
        // Only id_status 0 marks the room as entered, and pushes if the guide was removed
        // before. succ is only logged, and any other status shows a dialog that leaves the screen.
        if(id_status == 0) {
            roomEntered = true;
            if (guideRemoved) {
                pushIfReady();
            }
        }else{
            showErrorDialog("初始化直播间失败，请退出重试！");
        }
        Log.i(TAG,"enterRoomComplete  id_status = "+id_status+" succ = "+succ);
    }

    /**
     *     退出房间结果
     */
    @Override
    public void onExitResult(int id_status, boolean succ) {
        Log.i(TAG,"quiteRoomComplete  id_status = "+id_status+" succ = "+succ);
    }

    /**
     *     开始推流成功
     */
    @Override
    public void onPushStarted(ILivePushRes pushRes){
		// With one or two URLs, the first is reported; with any other count pushUrl stays empty
		// and an empty string is encoded. NO_WRAP keeps the Base64 text on one line.
		Log.i(TAG,"pushStreamSucc ");
        String pushUrl = "";
        List<ILivePushUrl> urls = pushRes.getUrls();
        if(urls.size()==1){
            pushUrl = urls.get(0).getUrl();
        }else if(urls.size()==2){
            pushUrl = urls.get(0).getUrl();
            String pushUrl2 = urls.get(1).getUrl();
            Log.i(TAG,"pushUrl2 = "+pushUrl2);
        }
        Log.i(TAG,"pushUrl = "+pushUrl);
        if(null != presenter){
            presenter.reportEntry(Base64.encodeToString(pushUrl.getBytes(), Base64.NO_WRAP), new EntryCallback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    // Codes from -1 to 99 open the error dialog, which leaves the screen; any
                    // other code only shows a toast and the broadcast stays.
                    if (errorCode >= -1 && errorCode <= 99) {
                        showErrorDialog(errorMsg);
                    } else {
                        ToastUtil.showToast(errorMsg);
                    }
                }

                @Override
                public void onSuccess(int liveid) {
                    // Marks the push as reported before starting the service, so later leaveRoom
                    // calls pass true.
                    pushSucceeded = true;
                    startLiveService(UserSession.getUserid(),"" + LiveConstants.liveTakeTwoRoomId);
                }
            });
        }

    }

    /**
     * The dialog's only button posts a switch to tab 0 and finishes. The message is passed both to
     * the constructor and to setMessage.
     */
    void showErrorDialog(String errorMsg) {
        MessageDialog.OnClickListener listener =
                new MessageDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        EventBus.getDefault().post(new TabSwitchEvent(0));
                        LiveTakeTwoActivity.this.finish();
                    }
                };
        new MessageDialog(this, R.style.CustomOnlyButtonDialog,
                errorMsg, listener)
                .setTitle("提示")
                .setMessage(errorMsg)
                .show();
    }
    /**
     *     停止推流
     */
    @Override
    public void onPushStopped() {
		Log.i(TAG,"stopStreamSucc  id_status = ");
    }

    /**
     * Left empty so back does nothing; onKeyDown also consumes the back key before this would run.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes KEYCODE_BACK; the only ways out are the exit dialog, the guide
        // close button, error dialogs and ExitRoomEvent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The beauty icon toggles the slider panel between visible and gone. The switch icon flips the
     * camera id between 0 and 1.
     */
    @OnClick({R.id.img_beatiful, R.id.img_switch_camera})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_beatiful:
                if(layoutBeautySetting.getVisibility() == View.VISIBLE)layoutBeautySetting.setVisibility(View.GONE);
                else layoutBeautySetting.setVisibility(View.VISIBLE);
                break;
            case R.id.img_switch_camera:
                // 1 minus the current id maps 0 to 1 and 1 to 0.
                ILiveRoomManager.getInstance().switchCamera(1-ILiveRoomManager.getInstance().getCurCameraId());
                break;
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(final int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 4 is the one requestCameraPermission uses; the permission is re-checked
            // directly instead of reading grantResults.
            case 4:
                checkCameraPermission();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * If the camera permission is missing, it shows a dialog whose positive button routes to the
     * camera permission settings page. If it is granted, it enables the current camera through
     * ILVCallManager and logs any exception.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void checkCameraPermission() {
        int permissionCameraGranted = checkSelfPermission(Manifest.permission.CAMERA);
        if (permissionCameraGranted != PackageManager.PERMISSION_GRANTED) {
            //拒绝权限
            try{
                final CommonDialog permissionDlg = new CommonDialog(this).create();
                permissionDlg.setTitle("摄像头启动失败");

                permissionDlg.setMessage("请检查手机设置中" + getResources().getString(R.string.appname) + "的相机权限");

                permissionDlg.setPositiveButton("立即设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlRouter.handleUrl("in://power?type=camera", LiveTakeTwoActivity.this);
                    }
                });
                permissionDlg.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        permissionDlg.dismiss();
                    }
                });
                permissionDlg.show();
            }catch (Exception e){
                Logger.e(e.getMessage());
            }
        } else {
            //已有权限
            Logger.d("拿到权限了拿到权限了拿到权限了拿到权限了拿到权限了拿到权限了拿到权限了拿到权限了拿到权限了拿到权限了");
            try{
                ILVCallManager.getInstance().enableCamera(ILVCallManager.getInstance().getCurCameraId(),true);
            }catch (Exception e){
                Logger.e(e.getMessage());
            }
        }
    }
    /**
     * 请求相机权限
     */
    private void requestCameraPermission() {
        // Requests CAMERA with code 4 only on API 23 and above and only when it is not yet
        // granted; the answer arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            int permissionCameraGranted = checkSelfPermission(Manifest.permission.CAMERA);
            if (permissionCameraGranted != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if(permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 4);
            }
        }
    }
}
