/*
 * Plays up to two live video streams side by side from a server-supplied user list, and lets the
 * viewer close a stream, hear a voice memo, follow a streamer or start a call with one. Two lists
 * drive it: a waiting list that requestLiveUserList appends to, and a current list whose index i
 * is bound to player slot i. Slots are refilled in place from the head of the waiting list when a
 * stream fails, a user leaves or the close button is tapped. A Timer, whose ticks run through a
 * main-looper Handler, refills invalid slots and re-requests the list; it starts when the page
 * becomes visible and stops when it is hidden, backgrounded or destroyed. For one package name, a
 * shake detector clears the slots and triggers a fresh request after a delay; EventBus events for
 * user leave, busy calls, app state and stop play arrive on the main thread.
 */
package com.mm.michat.liveroom.fragment;

import com.bumptech.glide.Glide;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mm.framework.widget.RoundButton;
import com.mm.michat.R;
import com.mm.michat.app.MiChatApplication;
import com.mm.michat.chat.ui.activity.MiChatActivity;
import com.mm.framework.widget.CircleImageView;
import com.mm.michat.common.base.MichatBaseFragment;
import com.mm.michat.liveroom.constants.LiveConstants;
import com.mm.michat.liveroom.model.LiveTakeTwoEntity;
import com.mm.michat.liveroom.model.LiveTakeTwoUserListJson;
import com.mm.michat.personal.model.SysParamBean;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.umeng.analytics.MobclickAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.ConfirmDialog;
import unnamed.FollowService;
import unnamed.FreePriceConfig;
import unnamed.FreeTimeDialog;
import unnamed.HttpCallback;
import unnamed.LiveHttpManager;
import unnamed.PlayEventListener;
import unnamed.PlayerHelper;
import unnamed.PriceConfirmDialog;
import unnamed.AppStateEvent;
import unnamed.CallBusyEvent;
import unnamed.StopPlayEvent;
import unnamed.UserLeaveEvent;
import unnamed.ShakeDetector;
import unnamed.Base64Util;
import unnamed.JsonUtils;
import unnamed.SoundPlayer;
import unnamed.SharedPrefs;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UserInfoCache;
import unnamed.UserSession;
import unnamed.PlayCallback;

/**
 * 1v2连麦主播观众容器fragment
 */
public class LiveTakeTwoAudiceFragment extends MichatBaseFragment {

    private final String TAG = getClass().getSimpleName();
    /**
     * Argument key under which newInstance stores the SysParamBean as a Parcelable.
     */
    public static final String TITLE_KEY = "title";
    /**
     * Every per-slot array is sized by this value, so findViews reads only the first two entries
     * of its three-entry id arrays.
     */
    private final int maxPlayerCount = 2;
    /**
     * Slot-indexed players and video views; initConfig pairs players[i] with playerViews[i] inside
     * playerHelpers[i].
     */
    TXLivePlayer players[] = null;
    TXCloudVideoView playerViews[] = null;

    LinearLayout oftenLayout;
    LinearLayout specLayout;
    ImageView shakeAnimalImage;
    TextView singletitle;
    RelativeLayout noUserLayout;
    GridLayout gridLayout;
    RoundButton startButton;

    /**
     * Created in initConfig and set to null in releasePlayers; every start and stop of a stream
     * goes through these helpers.
     */
    PlayerHelper[] playerHelpers = null;

    RelativeLayout[] closeButtons = null;
    TextView nicknameViews[] = null;
    TextView ageViews[] = null;
    TextView priceViews[] = null;
    AVLoadingIndicatorView loadingViews[] = null;

    RelativeLayout[] itemLayouts = null;
    RelativeLayout voiceLayouts[] = null;

    CircleImageView headImages[] = null;
    ImageView voiceStatusViews[] = null;

    /**
     * Waiting list: users received from the server but not yet shown; removeFromWaiting keeps each
     * user id in it at most once.
     */
    private List<LiveTakeTwoEntity> liveTakeTwoEntitiesList = new ArrayList<>();
    /**
     * Current list: entry i is shown in slot i; an entry with urlValid false keeps its slot
     * reserved until fillSlotFromWaiting overwrites it.
     */
    private List<LiveTakeTwoEntity> currentLiveTakeTwoEntitiesList = new ArrayList<>();

    /**
     * Set when a video view is tapped; the follow dialog and the call dialog both act on this id,
     * not on the slot that raised them.
     */
    private String selectedUserId = "";
    /**
     * Mirrors setUserVisibleHint; while false, startPlayer returns without touching the slot and
     * onResume starts nothing.
     */
    private boolean userVisible = false;
    /**
     * Counts visible transitions so the free-time dialog is considered only on the first one.
     */
    private int visibleCount = 0;
    /**
     * Parsed as an int in showFreeTimeDialog; the default "0" means the dialog is never shown.
     */
    String freePrice = "0";
    private Timer timer = null;
    int timerInterval = LiveConstants.takeTwoTimeoutMillis;

    /**
     * Incremented on each timer tick that finds no valid stream; its parity picks the layout in
     * handler message 1.
     */
    int emptyRoundCount = 0;

    ShakeDetector shakeDetector = null;
    Vibrator vibrator = null;
    /**
     * True from a shake until the delayed restart runs; while true, the timer does not send the
     * list request.
     */
    boolean shaking = false;

    public AudioManager audioManager = null;

    /**
     * Stores the given bean in the fragment arguments under TITLE_KEY.
     */
    public static LiveTakeTwoAudiceFragment newInstance(SysParamBean entity) {

        Bundle args = new Bundle();
        args.putParcelable(TITLE_KEY, entity);

        LiveTakeTwoAudiceFragment fragment = new LiveTakeTwoAudiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.live_take_two_audice_fragment;
    }

    @Override
    protected void initView() {
        Log.i(TAG, "initView");
        // Registers for the events handled by the onEventBus methods; the matching unregister is
        // in releasePlayers, reached from onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void initData() {

    }

    /**
     * The slot arrays must be allocated before findViews fills them, setListeners tags them and
     * initConfig binds players to the views, and that order matters: initConfig needs playerViews
     * already found.
     */
    @Override
    protected void initWidget() {
        startButton = (RoundButton) findViewById(R.id.btn_start);
        playerHelpers = new PlayerHelper[maxPlayerCount];
        players = new TXLivePlayer[maxPlayerCount];
        playerViews = new TXCloudVideoView[maxPlayerCount];
        closeButtons = new RelativeLayout[maxPlayerCount];
        nicknameViews = new TextView[maxPlayerCount];
        ageViews = new TextView[maxPlayerCount];
        priceViews = new TextView[maxPlayerCount];
        loadingViews = new AVLoadingIndicatorView[maxPlayerCount];
        itemLayouts = new RelativeLayout[maxPlayerCount];
        voiceLayouts = new RelativeLayout[maxPlayerCount];
        headImages = new CircleImageView[maxPlayerCount];
        voiceStatusViews = new ImageView[maxPlayerCount];

        TXLiveBase.getSDKVersionStr();

        findViews();
        setListeners();
        initConfig();

        // Read by the voice-memo click handler to check the current volume before playing.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume = ");
        MobclickAgent.onPageStart(getClass().getSimpleName());

        // Resume restarts streams only while the page is the visible one, whereas pause stops them
        // unconditionally.
        if (userVisible) {
            startAllPlayers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause =");
        MobclickAgent.onPageEnd(getClass().getSimpleName());

        stopAllPlayers();
    }

    @Override
    public boolean getUserVisibleHint() {
        boolean visibleHint = super.getUserVisibleHint();
        Log.i(TAG, "getUserVisibleHint = " + visibleHint);
        return visibleHint;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i(TAG, "setUserVisibleHint = " + isVisibleToUser);
        this.userVisible = isVisibleToUser;
        try {
            if (!this.userVisible) {
                stopAllPlayers();
                stopTimer();
                if (isSpecialPackage()) {
                    stopShakeDetection();
                    clearViewAnimation(shakeAnimalImage);
                }
            } else {

                // Clears a shake flag left from an earlier visit so the timer is not kept from
                // requesting the list.
                shaking = false;
                if (isSpecialPackage()) {
                    startShakeDetection();
                    startRotateAnimation(shakeAnimalImage);
                    if (vibrator == null) {
                        vibrator = (Vibrator) MiChatApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
                    }
                }
                visibleCount++;

                // The first tick comes 100 ms later; with an empty current list it bumps
                // emptyRoundCount and sends the list request.
                startTimer();

                startAllPlayers();

                // Only the first time the page is shown; later visits rely on the timer for the
                // list request.
                if (visibleCount == 1) {
                    showFreeTimeDialog();
                }

                // Stops a voice memo or shake sound still playing from before.
                SoundPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timer and shake detector are stopped before the players are destroyed so no tick or
        // shake touches a released helper.
        stopTimer();
        stopShakeDetection();
        releasePlayers();
    }

    /**
     * Loops over the current list, not over maxPlayerCount, so slots with no entry are left as
     * they are; each stopped slot is left showing its loading spinner.
     */
    void stopAllPlayers() {
        try {
            for (int i = 0; i < currentLiveTakeTwoEntitiesList.size(); i++) {
                stopPlayer(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void startAllPlayers() {
        try {
            //移除无效链接
            // Only from the end, so no entry moves to another slot; the timer refills the others
            // in place.
            for (int i = currentLiveTakeTwoEntitiesList.size() - 1; i >= 0 && !currentLiveTakeTwoEntitiesList.get(i).getUrlValid(); i--) {
                // removeFromCurrent drops the entry by user id, shifting nothing before it.
                // Example: [valid A, invalid B] becomes [A]; [invalid A, valid B] stops at B at
                // once, so A stays and startPlayer skips it.
                removeFromCurrent(currentLiveTakeTwoEntitiesList.get(i).getUserid());
            }
            //开始播放
            for (int i = 0; i < currentLiveTakeTwoEntitiesList.size(); i++) {
                // Invalid entries that stay in the list only get their loading spinner back;
                // startPlayer returns before playing them.
                startPlayer(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Selects the shake variant; findViews, setUserVisibleHint and the shake setup all branch on
     * this package name check.
     */
    boolean isSpecialPackage() {
        return MiChatApplication.getInstance().getPackageName().equals("com.mm.yaoyiyao");
    }

    void playShakeSound() {
        // Playing only when nothing is playing keeps repeated shakes from stacking sounds.
        if (!SoundPlayer.isPlaying()) {
            SoundPlayer.play(SoundPlayer.SHAKE_SOUND);
        }
    }

    void playNoUserSound() {
        if (!SoundPlayer.isPlaying()) {
            SoundPlayer.play(SoundPlayer.NO_USER_SOUND);
        }
    }

    /**
     * Builds the detector once; stopShakeDetection nulls it so the next call builds a new one with
     * a fresh listener.
     */
    void startShakeDetection() {
        try {
            if (shakeDetector == null) {
                shakeDetector = new ShakeDetector(getActivity());

                shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
                    @Override
                    public void onShake() {

                        Log.i(TAG, " shake start");
                        // A shake empties the slots: streams stop, the current list is cleared,
                        // and the detector is paused so further shakes are ignored until the
                        // delayed restart.
                        stopAllPlayers();//停止播放
                        if (currentLiveTakeTwoEntitiesList != null) {
                            currentLiveTakeTwoEntitiesList.clear();
                        }
                        shakeDetector.stop();
                        playShakeSound();
                        vibrate();
                        // Marks the shake in progress so the timer does not fire a type 0 request
                        // while the type 1 request is pending.
                        shaking = true;
                        //停止一段时间，重新摇一遍
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // vibrator is set only in the special-package branch of
                                // setUserVisibleHint, hence the null check.
                                if (vibrator != null) {
                                    vibrator.cancel();
                                }

                                if (shakeDetector != null) {
                                    shakeDetector.start();
                                }
                                // Message 2 runs requestLiveUserList(1), which clears the current
                                // list again and rebuilds both slots from the response.
                                handler.sendEmptyMessage(2);
                                // Cleared only after the request is queued, so the timer's own
                                // request cannot slip in between.
                                shaking = false;
                            }
                        }, LiveConstants.retryIntervalMillis);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void stopShakeDetection() {
        // Nulling the field lets startShakeDetection create a new detector on the next visible
        // transition.
        if (shakeDetector != null) {
            shakeDetector.stop();
            shakeDetector = null;
        }
    }

    /**
     * Relies on vibrator having been set in setUserVisibleHint; a null vibrator throws and the
     * exception is caught.
     */
    public void vibrate() {
        try {
            long [] pattern = {500, 200, 500, 200}; // 停止 开启 停止 开启
            // The pattern alternates off and on times in milliseconds: 500 off, 200 on, 500 off,
            // 200 on, about 1.4 s in all.
            vibrator.vibrate(pattern, -1); //-1 表示不重复
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // ===============开始摇摇顺时针旋转动画================//
    void startRotateAnimation(View view) {
        try {
            // Pivots around the view centre; with REVERSE and an infinite repeat count the image
            // swings from 0 to 30 degrees and back every 1.6 s.
            Animation mRotateAnimation = new RotateAnimation(0.0f, 30.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateAnimation.setFillAfter(true);
            mRotateAnimation.setDuration(800);
            mRotateAnimation.setRepeatCount(-1);//动画的重复次数
            mRotateAnimation.setRepeatMode(Animation.REVERSE);//设置反方向执行
            //设置一个interpolator（`AccelerateInterpolator`）:在动画开始的时候，速率改变比较慢，然后开始加速
            mRotateAnimation.setInterpolator(new AccelerateInterpolator());
            if (view != null) {
                view.startAnimation(mRotateAnimation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Used when the page is hidden to stop the endless swing started by startRotateAnimation.
     */
    void clearViewAnimation(View view) {
        if (view != null) {
            try {
                view.clearAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs playerViews from findViews, since each helper is bound to the slot's view here;
     * freePrice is read once, when the widgets are set up.
     */
    void initConfig() {
        Log.i(TAG, "initConfig");
        for (int i = 0; i < maxPlayerCount; i++) {
            players[i] = new TXLivePlayer(getActivity());
            playerHelpers[i] = new PlayerHelper(players[i], playerViews[i]);
        }

        freePrice = FreePriceConfig.getInstance().getFreePrice();
        Log.i(TAG, "freePrice = " + freePrice);
    }

    /**
     * Unregisters from EventBus as well, so no event reaches the fragment after its helpers are
     * gone.
     */
    void releasePlayers() {
        try {
            EventBus.getDefault().unregister(this);

            for (int i = 0; i < maxPlayerCount; i++) {
                playerHelpers[i].destroy();
                playerHelpers[i] = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isDestroyed needs API 17, and the check is guarded by API 18 or higher, so on older devices
     * the event is handled without it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onEventBus(final UserLeaveEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                return;
            }
        }
        if (event != null) {
            handleUserLeave(event.json);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(final CallBusyEvent event) {
        Log.i(TAG, "onEventBus LiveTakeTwoCallBusy");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                return;
            }
        }
        if (event != null) {
            // Only type 5 raises the follow dialog, and confirming follows selectedUserId, the
            // last streamer whose video was tapped.
            if (event.type == 5) {
                showFollowDialog("提示", "下手太慢，被抢走了~ \r\n关注她，以后可以直接联系她~");
            }
        }
    }

    /**
     * Going to the background stops the timer and streams but restarts nothing; the timer returns
     * with the next setUserVisibleHint(true) and streams with onResume while visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onEventBus(final AppStateEvent event) {
        try {
            if (event != null) {
                if (!event.foreground) {
                    Log.i(TAG, "is background");
                    stopTimer();
                    stopAllPlayers();
                }
            } else {
                // A null event also stops the timer.
                Log.i(TAG, "foreground");
                stopTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops each helper directly without hiding the slot views or changing either list; if one
     * slot throws, the method returns and later slots are not stopped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(final StopPlayEvent event) {
        Log.i(TAG, "onEventBus LiveTakeTwoCallBusy");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                return;
            }
        }
        if (event != null) {
            try {
                for (int i = 0; i < maxPlayerCount; i++) {
                    playerHelpers[i].stopPlay();
                }
            } catch (Exception e) {
                return;
            }

        }
    }

    void findViews() {
        oftenLayout = (LinearLayout) findViewById(R.id.layout_often);
        specLayout = (LinearLayout) findViewById(R.id.layout_spec);
        shakeAnimalImage = (ImageView) findViewById(R.id.img_shake_animal);
        singletitle = (TextView) findViewById(R.id.singletitle);
        // The special package shows the shake layout and, when the session sex is "1", changes the
        // title text; otherwise the regular layout is shown.
        if (isSpecialPackage()) {
            if (UserSession.getSex().equals("1")) {
                singletitle.setText("摇一摇");
            }
            oftenLayout.setVisibility(View.GONE);
            specLayout.setVisibility(View.VISIBLE);
        } else {
            oftenLayout.setVisibility(View.VISIBLE);
            specLayout.setVisibility(View.GONE);
        }


        noUserLayout = (RelativeLayout) findViewById(R.id.layout_no_user);
        gridLayout = (GridLayout) findViewById(R.id.layout_grid);


        // Each id array has three entries; the loop below uses indexes 0 to maxPlayerCount - 1
        // only.
        Integer[] playerViewsIds = new Integer[]{R.id.video_view1, R.id.video_view2, R.id.video_view3};
        Integer[] closeButtonsIds = new Integer[]{R.id.close1, R.id.close2, R.id.close3};
        Integer[] ageViewsIds = new Integer[]{R.id.txt_age1, R.id.txt_age2, R.id.txt_age3};
        Integer[] nicknameViewsIds = new Integer[]{R.id.txt_nickname1, R.id.txt_nickname2, R.id.txt_nickname3};
        Integer[] priceViewsIds = new Integer[]{R.id.txt_price1, R.id.txt_price2, R.id.txt_price3};
        Integer[] loadingViewsIds = new Integer[]{R.id.av_loading1, R.id.av_loading2, R.id.av_loading3};

        Integer[] itemLayoutIds = new Integer[]{R.id.layout_view1, R.id.layout_view2, R.id.layout_view3};
        Integer[] voiceLayoutIds = new Integer[]{R.id.play_voice1, R.id.play_voice2, R.id.play_voice3};
        Integer[] headImageIds = new Integer[]{R.id.img_head1, R.id.img_head2, R.id.img_head3};
        Integer[] voiceStatusIds = new Integer[]{R.id.img_play_voice_status1, R.id.img_play_voice_status2, R.id.img_play_voice_status3};


        for (int i = 0; i < maxPlayerCount; i++) {
            playerViews[i] = (TXCloudVideoView) findViewById(playerViewsIds[i]);
            closeButtons[i] = (RelativeLayout) findViewById(closeButtonsIds[i]);
            ageViews[i] = (TextView) findViewById(ageViewsIds[i]);
            nicknameViews[i] = (TextView) findViewById(nicknameViewsIds[i]);
            priceViews[i] = (TextView) findViewById(priceViewsIds[i]);
            loadingViews[i] = (AVLoadingIndicatorView) findViewById(loadingViewsIds[i]);
            itemLayouts[i] = (RelativeLayout) findViewById(itemLayoutIds[i]);
            voiceLayouts[i] = (RelativeLayout) findViewById(voiceLayoutIds[i]);
            headImages[i] = (CircleImageView) findViewById(headImageIds[i]);
            voiceStatusViews[i] = (ImageView) findViewById(voiceStatusIds[i]);
        }

        // Each slot starts with its container visible, details hidden and the spinner running
        // until a stream delivers its first frame.
        for (int i = 0; i < maxPlayerCount; i++) {
            itemLayouts[i].setVisibility(View.VISIBLE);
            hideItem(i);
            showLoading(i);
        }
    }

    void showItem(int index) {
        try {
            closeButtons[index].setVisibility(View.VISIBLE);
            ageViews[index].setVisibility(View.VISIBLE);
            nicknameViews[index].setVisibility(View.VISIBLE);
            priceViews[index].setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The head image goes INVISIBLE rather than GONE, so it keeps its space; the loading spinner
     * is not touched here.
     */
    void hideItem(int index) {
        closeButtons[index].setVisibility(View.GONE);
        ageViews[index].setVisibility(View.GONE);
        nicknameViews[index].setVisibility(View.GONE);
        priceViews[index].setVisibility(View.GONE);
        playerViews[index].setVisibility(View.GONE);
        voiceLayouts[index].setVisibility(View.GONE);
        headImages[index].setVisibility(View.INVISIBLE);
    }

    /**
     * Called when a slot's first video frame arrives; the voice button appears only when the
     * entity has a memo sound URL.
     */
    void showUserInfo(int index, LiveTakeTwoEntity entity) {
        try {
            closeButtons[index].setVisibility(View.VISIBLE);
            ageViews[index].setVisibility(View.VISIBLE);
            nicknameViews[index].setVisibility(View.VISIBLE);
            priceViews[index].setVisibility(View.VISIBLE);
            headImages[index].setVisibility(View.VISIBLE);
            //加载头像
            loadHeadImage(entity.getHeadpho(), headImages[index]);

            if (!StringUtils.isEmpty(entity.getMemosound())) {
                voiceLayouts[index].setVisibility(View.VISIBLE);
            } else {
                voiceLayouts[index].setVisibility(View.GONE);
            }

            ageViews[index].setText(entity.getAge());
            nicknameViews[index].setText(entity.getNickname());
            priceViews[index].setText(entity.getPrice());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showPlayerView(int index) {
        playerViews[index].setVisibility(View.VISIBLE);
    }


    /**
     * Also removes the rendered video from the view, so a restarted slot does not show the
     * previous stream's last frame.
     */
    void hidePlayerView(int index) {
        playerViews[index].setVisibility(View.GONE);
        playerViews[index].removeVideoView();
    }

    /**
     * Paired with hideLoading, which both changes visibility and stops the indicator animation.
     */
    void showLoading(int index) {
        loadingViews[index].setVisibility(View.VISIBLE);
        loadingViews[index].show();
    }

    void hideLoading(int index) {
        loadingViews[index].setVisibility(View.GONE);
        loadingViews[index].hide();
    }


    // 从等待队列里面找
    void fillSlotFromWaiting(int index) {
        try {
            if (liveTakeTwoEntitiesList.size() > 0) {
                LiveTakeTwoEntity entity = liveTakeTwoEntitiesList.get(0);

                // index must be below the current list size; otherwise get throws and the
                // exception is caught, leaving both lists unchanged.
                currentLiveTakeTwoEntitiesList.get(index).setUserid(entity.getUserid());
                currentLiveTakeTwoEntitiesList.get(index).setPush_url(entity.getPush_url());
                currentLiveTakeTwoEntitiesList.get(index).setPrice(entity.getPrice());
                currentLiveTakeTwoEntitiesList.get(index).setNickname(entity.getNickname());
                currentLiveTakeTwoEntitiesList.get(index).setHeadpho(entity.getHeadpho());
                currentLiveTakeTwoEntitiesList.get(index).setAge(entity.getAge());
                currentLiveTakeTwoEntitiesList.get(index).setMemosound(entity.getMemosound());
                currentLiveTakeTwoEntitiesList.get(index).setUrlValid(true);// 将此地址变成有效

                // Removes every waiting entry with this id, so the same user cannot be offered
                // twice.
                removeFromWaiting(entity.getUserid());

                for (int i = 0; i < currentLiveTakeTwoEntitiesList.size(); i++) {
                    Log.i(TAG, "currentLiveTakeTwoEntitiesList add " + currentLiveTakeTwoEntitiesList.get(i).getUserid());
                }

                for (int i = 0; i < liveTakeTwoEntitiesList.size(); i++) {
                    Log.i(TAG, "liveTakeTwoEntitiesList remove " + liveTakeTwoEntitiesList.get(i).getUserid());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the iterator's remove so matches can be dropped while scanning; every entry with the id
     * is removed, not just the first.
     */
    void removeFromWaiting(String userId) {
        try {
            Iterator<LiveTakeTwoEntity> it = liveTakeTwoEntitiesList.iterator();
            while (it.hasNext()) {
                LiveTakeTwoEntity entity = it.next();
                if (entity.getUserid().equals(userId)) {
                    it.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing shifts later entries down one slot, which is why startAllPlayers only removes from
     * the end of the list.
     */
    void removeFromCurrent(String userId) {
        try {
            Iterator<LiveTakeTwoEntity> it = currentLiveTakeTwoEntitiesList.iterator();
            while (it.hasNext()) {
                LiveTakeTwoEntity entity = it.next();
                if (entity.getUserid().equals(userId)) {
                    it.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each slot's views carry the slot index as their tag, and the click handlers read it back to
     * find the slot.
     */
    void setListeners() {

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A type 0 request: it adds to the waiting list and fills slots without clearing
                // what is already playing.
                requestLiveUserList(0);
            }
        });

        for (int i = 0; i < maxPlayerCount; i++) {
            closeButtons[i].setTag(i);
            playerViews[i].setTag(i);
            voiceLayouts[i].setTag(i);

            closeButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "mCloseList index = " + v.getTag());
                    try {
                        // Stops the slot, refills it from the waiting list and restarts it. With
                        // an empty waiting list the entity is unchanged and still valid, so the
                        // same stream is started again.
                        int index = (int) v.getTag();
                        SoundPlayer.stop();
                        playerHelpers[index].stopPlay();
                        hidePlayerView(index);
                        showLoading(index);
                        hideItem(index);

                        fillSlotFromWaiting(index);
                        startPlayer(index);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            playerViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "mPlayerViewList index = " + v.getTag());
                    try {
                        int index = (int) v.getTag();
                        // The id is stored before the emptiness check, so an empty id is still
                        // recorded as the selection.
                        selectedUserId = currentLiveTakeTwoEntitiesList.get(index).getUserid();
                        if (!TextUtils.isEmpty(currentLiveTakeTwoEntitiesList.get(index).getUserid())) {
                            showUserDialog(currentLiveTakeTwoEntitiesList.get(index).getNickname(), currentLiveTakeTwoEntitiesList.get(index).getPrice(), currentLiveTakeTwoEntitiesList.get(index).getHeadpho());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            voiceLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int index = (int) v.getTag();
                        String voiceUrl = currentLiveTakeTwoEntitiesList.get(index).getMemosound();
                        Log.i(TAG, "mPlayVoiceList voice url = " + voiceUrl);
                        if (StringUtils.isEmpty(voiceUrl)) {
                            ToastUtil.show("对方未上传语音签名");
                        } else {
                            //获取系统声音
                            int volume = SoundPlayer.getVolume(audioManager);
                            // A volume of zero or below shows a volume toast instead of playing.
                            if (volume <= 0) {
                                ToastUtil.showWithIcon("请调大音量后播放", R.drawable.toast_volume_icon);
                            } else {
                                SoundPlayer.stop();
                                // The status icon switches to the playing image now and back to
                                // the idle image on completion or error, using the index passed to
                                // play.
                                voiceStatusViews[index].setBackgroundResource(R.drawable.live_voice_play1);
                                SoundPlayer.play(voiceUrl, index, new PlayCallback() {
                                    @Override
                                    public void onComplete(int index) {
                                        Log.i(TAG, "play compelte index = " + index);
                                        voiceStatusViews[index].setBackgroundResource(R.drawable.live_voice_play2);
                                    }

                                    @Override
                                    public void error(int index) {
                                        Log.i(TAG, "play error" + index);
                                        voiceStatusViews[index].setBackgroundResource(R.drawable.live_voice_play2);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Confirming dismisses the dialog and follows selectedUserId; cancelling only dismisses it.
     */
    void showFollowDialog(String title, String msg) {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), R.style.CustomDialog, msg, new ConfirmDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    followUser(selectedUserId);
                } else {
                    dialog.dismiss();
                }
            }
        }).init();
        dialog.setCancelColor("#9a9a9a").setConfirmColor("#ffce21").setConfirmText("关注").setCancelText("取消").setTitle(title).show();
    }

    /**
     * The id passed in is the selected user's id; it is handed to startCall with request code 1000
     * and the live mode key.
     */
    void openChat(String roomId) {
        MiChatActivity.getInstance().startCall(getActivity(), 1000, roomId, LiveConstants.liveModeKey);
    }

    /**
     * A null id does nothing. On success the follow state is cached as "Y"; an errno of -1 shows a
     * network-failure toast, any other failure shows the server's message.
     */
    void followUser(final String userId) {
        if (userId != null) {
            FollowService api = new FollowService();
            api.follow(userId, new HttpCallback<String>() {
                @Override
                public void onSuccess(String entity) {
                    UserInfoCache.setFollowed(userId, "Y");
                    ToastUtil.show("关注成功");
                    Log.i(TAG, "followFriend onSuccess");
                }

                @Override
                public void onFail(int errno, String errmsg) {
                    Log.i(TAG, "followFriend error");
                    if (errno == -1) {
                        ToastUtil.show("网络连接失败");
                    } else {
                        ToastUtil.show(errmsg);
                    }
                }
            });
        }
    }

    void showFreeTimeDialog() {
        try {
            // Shown only when the free price is above zero and the preference flag is unset;
            // otherwise no request is made here and the timer's first tick requests the list.
            if (Integer.parseInt(freePrice) > 0) {
                SharedPrefs sharedPrefs = new SharedPrefs("sys_setting");
                if (!sharedPrefs.getBoolean(SharedPrefs.FREE_TIME_KEY)) {
                    String msg = freePrice + "分钟免费视频聊时长";
                    // The flag is written before the dialog shows, so the dialog appears at most
                    // once even if it is never confirmed.
                    sharedPrefs.put(SharedPrefs.FREE_TIME_KEY, true);
                    FreeTimeDialog dialog = new FreeTimeDialog(getActivity(), R.style.CustomNewDialog, new FreeTimeDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            requestLiveUserList(0);
                        }
                    });
                    dialog.setMessage(msg).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A freePrice that does not parse as an int throws here, and the list is then
            // requested directly.
            requestLiveUserList(0);
        }
    }

    /**
     * Confirming opens a call with selectedUserId; the nickname, price and image only fill the
     * dialog.
     */
    void showUserDialog(String nickname, String price, String imageUrl) {

        PriceConfirmDialog dialog = new PriceConfirmDialog(getActivity(), R.style.CustomNewDialog, nickname, price, imageUrl, new PriceConfirmDialog.OnDialogClickListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                openChat(selectedUserId);
            }

            @Override
            public void onCancel(Dialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    // ==============开始播放========//
    void stopPlayer(int index) {
        hideItem(index);
        showLoading(index);
        playerHelpers[index].stopPlay();
    }

    /**
     * Does nothing while hidden. For an invalid entry it returns after showing the spinner and
     * hiding the video, so the slot waits for a refill.
     */
    void startPlayer(final int index) {
        try {
            if (userVisible) {
                showLoading(index);
                hidePlayerView(index);
                final LiveTakeTwoEntity entity = currentLiveTakeTwoEntitiesList.get(index);
                if (!entity.getUrlValid()) {
                    Log.i(TAG, " startPlay invalid url return");
                    return;
                }
                playerHelpers[index].startPlay(entity.getPush_url(), index, new PlayEventListener() {
                    @Override
                    public void onPlayEvent(int event, Bundle param, int playIndex) {
                        Log.i(TAG, "event = " + event + " playIndex = " + playIndex + " desrc = " + param.getString(TXLiveConstants.EVT_DESCRIPTION));

                        // The first I-frame swaps the spinner for the video and user details;
                        // disconnects and missing streams mark the slot invalid so a later timer
                        // tick can refill it.
                        if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
                            showPlayerView(index);
                            // entity is the list's own object, which fillSlotFromWaiting updates
                            // in place, so its fields are read as they stand when the frame
                            // arrives.
                            showUserInfo(index, entity);
                            hideLoading(index);
                        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND) {
                            //尝试重连
                            Log.i(TAG, "erro restart play new url");
                            stopPlayer(index);
                            markInvalid(index);//将此url置为无效，然后等待队列请求更新链接
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every current user from the waiting list, valid or not, unlike the loop in
     * requestLiveUserList, which skips invalid slots.
     */
    void removeCurrentFromWaiting() {
        try {
            for (int i = 0; i < currentLiveTakeTwoEntitiesList.size(); i++) {
                removeFromWaiting(currentLiveTakeTwoEntitiesList.get(i).getUserid());//从待选队列里面删除
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty current list is rebuilt from the head of the waiting list. Example: waiting [A, B,
     * C] gives current [A, B] and waiting [C]. Otherwise invalid slots are refilled in place and,
     * if only one slot is in use, one waiting user is appended.
     */
    void fillCurrentList() {
        try {
            // 用等待队列里面填压当前列表
            if (currentLiveTakeTwoEntitiesList.size() == 0) {

                // Takes the first min(waiting size, maxPlayerCount) waiting users.
                if (liveTakeTwoEntitiesList.size() >= maxPlayerCount) {
                    for (int i = 0; i < maxPlayerCount; i++) {
                        currentLiveTakeTwoEntitiesList.add(liveTakeTwoEntitiesList.get(i));
                    }
                } else {
                    for (int i = 0; i < liveTakeTwoEntitiesList.size(); i++) {
                        currentLiveTakeTwoEntitiesList.add(liveTakeTwoEntitiesList.get(i));
                    }
                }

                // Waiting entries are removed after all copies are made, so the indexes read in
                // the copy loops stay valid.
                for (int j = 0; j < currentLiveTakeTwoEntitiesList.size(); j++) {
                    removeFromWaiting(currentLiveTakeTwoEntitiesList.get(j).getUserid());//从待选队列里面删除
                    startPlayer(j);//启动播放
                }
            } else {
                //开始移除无效的，替换链接，然后再继续播放
                for (int j = 0; j < currentLiveTakeTwoEntitiesList.size(); j++) {
                    if (!currentLiveTakeTwoEntitiesList.get(j).getUrlValid()) {
                        Log.i(TAG, "find invalid url ");
                        fillSlotFromWaiting(j);
                        startPlayer(j);
                    }
                }

                //如果在观看过程抽取了一个，从待选队列完善任然播放的列表
                int start = currentLiveTakeTwoEntitiesList.size();
                int end = 0;
                if (liveTakeTwoEntitiesList.size() >= 1) {
                    end = 1;
                }

                for (int i = start; i <= end; i++) {
                    currentLiveTakeTwoEntitiesList.add(liveTakeTwoEntitiesList.get(0));
                    startPlayer(i);//启动播放
                    removeFromWaiting(liveTakeTwoEntitiesList.get(0).getUserid());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type 0 is a normal refresh; type 1 follows a shake, clears the current list before refilling
     * and plays the no-user sound when nobody is returned while visible.
     */
    void requestLiveUserList(final int type) {
        Log.i(TAG, "start getLiveUserList");
        LiveHttpManager.getInstance().getLiveUserList(new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "data = " + data);
                try {
                    LiveTakeTwoUserListJson json = JsonUtils.fromJson(data, LiveTakeTwoUserListJson.class);
                    // A null response or an empty data list leaves both lists and all layouts
                    // unchanged; after a shake it plays the no-user sound.
                    if (json != null && json.getData().size() > 0) {
                        startButton.setVisibility(View.GONE);
                        gridLayout.setVisibility(View.VISIBLE);
                        noUserLayout.setVisibility(View.GONE);

                        // New users are appended to whatever is already waiting; a user already
                        // waiting is replaced, so nobody waits twice.
                        for (int i = 0; i < json.getData().size(); i++) {
                            LiveTakeTwoEntity entity = new LiveTakeTwoEntity();
                            entity.setAge(json.getData().get(i).getAge());
                            entity.setHeadpho(json.getData().get(i).getHeadpho());
                            entity.setNickname(json.getData().get(i).getNickname());
                            entity.setPrice(json.getData().get(i).getPrice());
                            entity.setMemosound(json.getData().get(i).getMemosound());
                            entity.setUrlValid(true);
                            // The push URL arrives Base64-encoded; the decoded bytes become a
                            // string in the platform's default charset.
                            String url = new String(Base64Util.decode(json.getData().get(i).getPush_url()));
                            Log.i(TAG, "getLiveUserList url =   " + url);
                            entity.setPush_url(url);
                            entity.setUserid(json.getData().get(i).getUserid());
                            removeFromWaiting(entity.getUserid());
                            liveTakeTwoEntitiesList.add(entity);
                        }

                        // 先将等待队列里面剔除开正在播放的
                        for (int i = 0; i < currentLiveTakeTwoEntitiesList.size(); i++) {
                            if (currentLiveTakeTwoEntitiesList.get(i).getUrlValid()) {
                                removeFromWaiting(currentLiveTakeTwoEntitiesList.get(i).getUserid());
                            }
                        }

                        // Clearing makes fillCurrentList take its empty branch and rebuild both
                        // slots; the shake listener has already stopped their streams.
                        if (type == 1) {
                            if (currentLiveTakeTwoEntitiesList != null) {
                                currentLiveTakeTwoEntitiesList.clear();
                            }
                        }
                        fillCurrentList();
                    } else if (type == 1 && userVisible) {
                        playNoUserSound();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errno, String errmsg) {
                Log.i(TAG, "getLiveUserList error type = " + type + errmsg + "-" + errno);
                // A failed request is silent except after a shake while the page is visible.
                if (type == 1 && userVisible) {
                    playNoUserSound();
                }
            }
        });
    }

    /**
     * The event JSON's "userid" field names the leaving user; a missing or empty id does nothing.
     */
    void handleUserLeave(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String userId = "";
            if (object.has("userid")) {
                userId = object.getString("userid");
            }

            if (!StringUtils.isEmpty(userId)) {
                //查看等待队列是否有此用户,然后删除
                for (int i = 0; i < liveTakeTwoEntitiesList.size(); i++) {
                    // The first call already removes every match, so the remaining passes find
                    // nothing.
                    removeFromWaiting(userId);
                }

                //在当前队列里面查找，停止播放并移除
                int index = -1;
                // Only the first current slot with this id is handled.
                for (int i = 0; i < currentLiveTakeTwoEntitiesList.size(); i++) {
                    if (currentLiveTakeTwoEntitiesList.get(i).getUserid().equals(userId)) {
                        index = i;
                        Log.i(TAG, "find will del index = " + index);
                        break;
                    }
                }

                //在当前播放列表找到，删除并从等待队列里面补充
                if (index != -1) {
                    // Example: slot 0 holds leaving user A and waiting is [C]; slot 0 is stopped,
                    // marked invalid, then overwritten with C and restarted if visible. With
                    // waiting empty it stays invalid until a timer tick refills it.
                    stopPlayer(index);
                    markInvalid(index);
                    //从待选队列里面填充
                    if (liveTakeTwoEntitiesList.size() > 0) {
                        fillSlotFromWaiting(index);
                        if (userVisible) {
                            startPlayer(index);
                        }
                    } else {
                        markInvalid(index);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each setter writes back the value just read from the same object, so the only change is the
     * valid flag becoming false. An index beyond the list throws and is caught.
     */
    void markInvalid(int index) {
        try {
            LiveTakeTwoEntity entity = currentLiveTakeTwoEntitiesList.get(index);
            currentLiveTakeTwoEntitiesList.get(index).setUserid(entity.getUserid());
            currentLiveTakeTwoEntitiesList.get(index).setPush_url(entity.getPush_url());
            currentLiveTakeTwoEntitiesList.get(index).setPrice(entity.getPrice());
            currentLiveTakeTwoEntitiesList.get(index).setNickname(entity.getNickname());
            currentLiveTakeTwoEntitiesList.get(index).setHeadpho(entity.getHeadpho());
            currentLiveTakeTwoEntitiesList.get(index).setAge(entity.getAge());
            currentLiveTakeTwoEntitiesList.get(index).setMemosound(entity.getMemosound());
            currentLiveTakeTwoEntitiesList.get(index).setUrlValid(false);// 将此地址变成无效
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts entries whose URL is still marked valid; an empty list gives 0.
     */
    int getValidCount() {
        int count = 0;
        try {
            for (int i = 0; i < currentLiveTakeTwoEntitiesList.size(); i++) {
                if (currentLiveTakeTwoEntitiesList.get(i).getUrlValid()) {
                    count++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    //===================================timer=================================//
    public void startTimer() {
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The lists and views are shared with the main thread, so each tick runs there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "currentLiveTakeTwoEntitiesList size = " + currentLiveTakeTwoEntitiesList.size() + " getInvalidCount = " + getValidCount());

                        //开始筛选无效的链接拿新的
                        for (int j = 0; j < currentLiveTakeTwoEntitiesList.size(); j++) {
                            if (!currentLiveTakeTwoEntitiesList.get(j).getUrlValid()) {
                                Log.i(TAG, "find invalid url ");
                                if (liveTakeTwoEntitiesList.size() > 0) {
                                    // Refills go through message 3 rather than being done here;
                                    // the handler rechecks the index and validity, since the lists
                                    // may change before it runs.
                                    handler.obtainMessage(3, j, 0).sendToTarget();
                                }
                            }
                        }

                        //筛选后无有效链接，重新请求（包含无有效链接服务器反馈）
                        if (currentLiveTakeTwoEntitiesList.size() == 0 || getValidCount() == 0) {
                            emptyRoundCount++;
                            handler.sendEmptyMessage(1);
                            if (getValidCount() == 0) {
                                // Dropping all invalid entries lets the next fillCurrentList
                                // rebuild both slots from scratch.
                                currentLiveTakeTwoEntitiesList.clear();
                            }
                        }

                        //大于0条无效链接，将队列都存在时补充当前播放的
                        if (currentLiveTakeTwoEntitiesList.size() < maxPlayerCount || liveTakeTwoEntitiesList.size() < maxPlayerCount) {
                            //已经播放结束从新请求,心跳更新队列
                            Log.i(TAG, "startMyTimer get  getLiveUserList shakeing = " + shaking);
                            if (!shaking) {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }
                });
            }
        }, 100, LiveConstants.heartIntervalMillis);
    }

    /**
     * Does nothing when no timer is running, so it can be called from every stop path.
     */
    public void stopTimer() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
                timerInterval = LiveConstants.heartIntervalMillis;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Built on the main looper so the Timer's ticks touch the lists and views on the main
     * thread. Message 0 is a normal request, 1 toggles the grid/no-user layouts, 2 is the
     * post-shake request (type 1), and 3 refills the invalid slot arg1 from the waiting list.
     */
    Handler handler = new Handler(MiChatApplication.getInstance().getMainLooper()) {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    requestLiveUserList(0);
                    break;
                case 1:
                    // Even counts show the no-user layout, odd counts show the grid: count 1 gives
                    // the grid, count 2 the no-user layout.
                    if (emptyRoundCount % 2 == 0) {
                        gridLayout.setVisibility(View.GONE);
                        noUserLayout.setVisibility(View.VISIBLE);
                    } else {
                        gridLayout.setVisibility(View.VISIBLE);
                        noUserLayout.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    requestLiveUserList(1);
                    break;
                case 3:
                    // Refills only if the slot still exists and is still invalid when the message
                    // is handled.
                    if (msg.arg1 < currentLiveTakeTwoEntitiesList.size() && !currentLiveTakeTwoEntitiesList.get(msg.arg1).getUrlValid()) {
                        fillSlotFromWaiting(msg.arg1);
                        startPlayer(msg.arg1);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Loads with a default head placeholder, high priority and no fade, bypasses the memory cache,
     * and caches only the transformed result on disk; failures are caught.
     */
    public static void loadHeadImage(String imageUrl, ImageView imageView) {
        try {
            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.head_default)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
