/*
 * Runs app start: initView reads saved flags and checks runtime permissions, and init runs once
 * they are answered, or at once if none are missing. init restores the saved session, decides from
 * it whether this is a first launch, and then either shows the unlock dialog or starts startup. A
 * successful LoginEvent from that dialog starts startup again. A returning user gets system params
 * requested and is routed at once, while a first launch polls on a java.util.Timer every two
 * seconds until a stored system setting appears and then logs in automatically. The timer,
 * pollTask, timerCancelled and runCount are shared by the poll, routeByLoginState, autoLogin and
 * onDestroy, and each of the last three cancels the poll.
 */
package com.mm.michat.app.ui.activity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mm.michat.R;
import com.mm.michat.app.MiChatApplication;
import com.mm.michat.common.base.MichatBaseActivity;
import com.mm.michat.home.ui.activity.DeblockingAccountDialog;
import com.mm.michat.personal.model.SysParamBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConstants;
import unnamed.ActivityRouter;
import unnamed.CustomDialog;
import unnamed.DebugLog;
import unnamed.Events;
import unnamed.HttpCallback;
import unnamed.ImLoginManager;
import unnamed.LoginEvent;
import unnamed.LoginResult;
import unnamed.LoginStateChecker;
import unnamed.Logger;
import unnamed.MessageResponse;
import unnamed.PageNavigator;
import unnamed.SharedPrefs;
import unnamed.StringUtils;
import unnamed.SysParamLoader;
import unnamed.UrlRouter;
import unnamed.UserRegisterApi;
import unnamed.UserSession;
import unnamed.VipNavigator;
import unnamed.AppRestarter;

/**
 * The launch screen checks permissions, restores the session and loads system params. It then
 * sends the user to main, login or a new user's first step.
 */
public class SplashActivity extends MichatBaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();

    private String sdkIdPrimary = "APP_KEY_PLACEHOLDER";
    private String sdkIdSecondary = "APP_ID_PLACEHOLDER";
    private String sdkIdTertiary = "HMS_APP_ID_PLACEHOLDER";
    private int code = 200;
    /**
     * Used as the case label in onRequestPermissionsResult, so it has to stay a compile-time
     * constant.
     */
    private final int permissionsRequestCode = 0;

    /**
     * Starts as the stored "isfrist" flag, and init may overwrite it from the session. When true,
     * startup polls and then logs in automatically instead of routing at once.
     */
    boolean firstLaunch;
    /**
     * When true, init shows the unlock dialog instead of starting startup. onEventBus clears it
     * after a successful LoginEvent.
     */
    boolean showDeblockDialog;
    /**
     * Read once from the "SettingParam" flag in initView. For sex "2" it chooses between main and
     * the female flow. autoLogin writes the flag, but this field keeps the value read at start.
     */
    boolean settingParamSaved;
    UserRegisterApi loginHelper = new UserRegisterApi();
    SysParamLoader sysParamLoader = new SysParamLoader();
    Thread workerThread = null;
    private Looper looper;
    /**
     * Runs pollTask on the Timer's own background thread. A cancelled Timer cannot schedule again,
     * so the retry path replaces it.
     */
    Timer timer = new Timer();
    SysParamBean sysParam;
    boolean pendingFlag;
    /**
     * Set once routing or onDestroy has cancelled the timer, so startSplashTimer does not call
     * schedule on a cancelled Timer, which throws IllegalStateException.
     */
    boolean timerCancelled = false;
    /**
     * Counts both poll runs and loadSysParam calls, because each one increments it.
     */
    int runCount = 0;

    /**
     * Kept in a field so the routing methods and onDestroy can cancel the current task.
     */
    TimerTask pollTask;
    String savedSetting;

    SharedPrefs prefStore;

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content view is set, so these window changes
        // come before the layout is applied.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turns off the analytics library's automatic activity duration tracking, because onResume
        // and onPause report this screen as a page by hand.
        MobclickAgent.openActivityDurationTrack(false);

        // Registration is what delivers LoginEvent to onEventBus. It is matched by unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        exitIfPressedHome();
    }

    // The task was only brought back to the front, so this splash screen is not needed again.
     void exitIfPressedHome() {
        if((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.i("callvideo","splash--pressHomeNoExittaskId"+getTaskId());
            finish();
            return;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {

        // The flags are read before checkDeniedPermissions, because init and the routing methods
        // depend on them.
        firstLaunch = SharedPrefs.getFlag("isfrist");
        settingParamSaved = SharedPrefs.getFlag("SettingParam");
        showDeblockDialog = new SharedPrefs("sys_setting").getBoolean(SharedPrefs.KEY_SHOW_DEBLOCK,false);
        savedSetting = new SharedPrefs("sys_setting").getString(SharedPrefs.KEY_SAVED_SETTING,"");

        MiChatApplication.setLaunchState("0");

        checkDeniedPermissions();
    }

    /**
     * Collects the three runtime permissions not yet granted and requests them together. init then
     * runs from onRequestPermissionsResult, or directly when nothing is missing.
     */
    private void checkDeniedPermissions() {
        List<String> deniedPermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            // For example, if only location is denied, the request array holds just that one
            // permission.
            if (deniedPermissions.size() == 0) {
                init();
            } else {
                String[] permissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                requestPermissions(permissions, permissionsRequestCode);
            }
        } else {
            // Before API 23, permissions are granted at install time, so there is nothing to ask
            // for.
            init();
        }
    }

    /**
     * Decides first launch from the restored session, then either shows the unlock dialog or
     * starts startup.
     */
    private void init() {

        AppRestarter.clearTasks();
        UserSession.loadSession();
        // A stored user id marks this as not a first launch, both in the preference and in the
        // field.
        if(!TextUtils.isEmpty(UserSession.getUserid())){
            SharedPrefs.putFlag("isfrist",false);
            firstLaunch =false;
        }

        // A missing id or sig reloads the session once. If either is still empty, this counts as a
        // first launch again. For example, an id with an empty sig is first set to false above and
        // then back to true here.
        if (TextUtils.isEmpty(UserSession.getUserid()) ||
                TextUtils.isEmpty(UserSession.getUsersig())) {
            UserSession.loadSession();
            if (TextUtils.isEmpty(UserSession.getUserid()) ||
                    TextUtils.isEmpty(UserSession.getUsersig())) {
                SharedPrefs.putFlag("isfrist", true);
                firstLaunch = true;
            }
        }

        // While the unlock dialog is up, startup waits. onEventBus starts it after a successful
        // LoginEvent.
        if(showDeblockDialog){
            new DeblockingAccountDialog().showDialog(getSupportFragmentManager());
        }else{
            startSplashTimer();
        }
    }

    /**
     * For a returning user it loads params and routes at once. routeByLoginState cancels the
     * timer, so the task built below is never scheduled.
     */
    private void startSplashTimer() {
        // Returning users do not wait for the poll. They are routed in the same call.
        if(!firstLaunch){
            loadSysParam();
            routeByLoginState();
        }

        pollTask = new TimerTask() {
            @Override
            public void run() {
                Logger.e("task -----------------is---------------run");
                Logger.e("TimerTask", Thread.currentThread().getName() + "------" + Thread.currentThread().getId());

                // runCount goes up here and again inside loadSysParam, so it reads 2 after the
                // first run and 4 after the second. The give-up branch therefore fires on the
                // second run, about 3 seconds after scheduling (1 s delay plus one 2 s period).
                runCount++;


                loadSysParam();

                // The poll keeps going while the value under systemSettingKey in the
                // "michat_systemsetting" store is empty. The check runs right after loadSysParam
                // is called.
                if(StringUtils.isEmpty(new SharedPrefs("michat_systemsetting").getString(AppConstants.Keys.systemSettingKey, ""))){
                    Logger.e("runcount"+ runCount);
                    // Giving up resets the counter so that a retry gets the same two runs again.
                    if(runCount>3){
                        runCount = 0;
                        if (pollTask != null)
                            pollTask.cancel();
                        if (timer != null)
                            timer.cancel();
                        // The timer thread cannot show a dialog, so the error dialog is built on
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                            @Override
                            public void run() {
                                CustomDialog.Builder builder = new CustomDialog.Builder(SplashActivity.this);
                                builder.setMessage("无法连接网络，请检查您的网络设置稍后尝试");
                                builder.setPositiveButton("重新连接"
                                        , new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface
                                                                        dialog, int which) {

                                                try {
                                                    // A cancelled Timer or TimerTask cannot be
                                                    // scheduled again, so the retry polls with a
                                                    // fresh Timer and a new task.
                                                    timer = new Timer();
                                                    startSplashTimer();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        });
                                builder.setNegativeButton("取消"
                                        , new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface
                                                                        dialog,
                                                                int which) {

                                                finish();
                                            }
                                        });
                                builder.setCancelable(false);
                                // isDestroyed only exists from API 17. On older versions the
                                // dialog is shown without the state check.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isFinishing() &&
                                        !isDestroyed()) {
                                    builder.show();
                                }


                            }
                        });
                    }
                }else {
                    // Once the setting is present, a first launch logs in automatically. Both
                    // branches cancel the timer before navigating.
                    if (firstLaunch) {
                        autoLogin();
                    } else {
                        routeByLoginState();
                    }
                }
            }
        };

        // Skips scheduling once routing or onDestroy has cancelled the timer.
        if (!timerCancelled) {
            timer.schedule(pollTask, 1000L, 2000L);
        }
    }

    /**
     * Delivered on the main thread, so it can start startup and touch the same fields as the UI
     * callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onEventBus(LoginEvent event) {
        // On versions below JELLY_BEAN_MR2 the finishing and destroyed checks are skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || !isFinishing() &&
                !isDestroyed()) {
            // Only the success that unlocks the account restarts startup (once). A null or failed
            // event, or an IM login of the normal start, leaves the splash as it is.
            if (event != null && event.isSuccess() && showDeblockDialog) {
                showDeblockDialog = false;

                // The stored unlock state is cleared so that later launches go straight to
                // startup.
                MiChatApplication.getInstance().onAccountUnlocked();

                new SharedPrefs("sys_setting").put(SharedPrefs.KEY_SHOW_DEBLOCK, false);
                new SharedPrefs("sys_setting").put(SharedPrefs.KEY_SAVED_SETTING,"");

                // Starts startup the same way init would have done had no dialog been needed.
                startSplashTimer();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any pending poll so the timer thread does not route or show dialogs after the
        // screen is gone.
        super.onDestroy();

        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);

        try {
            if (pollTask != null)
                pollTask.cancel();
            if (timer != null) {
                // Setting the flag first makes any later startSplashTimer call skip scheduling on
                // the cancelled timer.
                timerCancelled = true;
                timer.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops polling, then opens main, a sex-specific flow or login from the restored session, and
     * finishes this screen in every branch.
     */
    private void routeByLoginState() {

        try {
            if (pollTask != null)
                pollTask.cancel();
            if (timer != null) {
                timerCancelled = true;
                timer.cancel();
            }
        } catch (Exception e) {
        }


        // A stored id that LoginStateChecker does not require to log in counts as logged in.
        if (UserSession.getUserid() != null &&
                !LoginStateChecker.getInstance().needLogin(UserSession.getUserid())) {

            // Sex "2" without saved setting params starts the female flow. Everyone else starts the
            // male flow only when girlLabels is non-empty.
            if(UserSession.getSex().equals("2")){
                if(!settingParamSaved){
                    VipNavigator.startFemaleFlow(this,false);
                    finish();
                }else {
                    gotoMain();
                }
            }else {

                // A non-empty girlLabels list is what sends a non-"2" user to the male flow. The
                // list is filled by loadSysParam only when the server sends girl labels.
                if (MiChatApplication.girlLabels.size() < 1) {
                    gotoMain();
                } else {
                    VipNavigator.startMaleFlow(this, false, "");
                    finish();
                }
            }
        } else {
            // Even when LoginStateChecker asks for login, a stored id and sig still route straight
            // in. In this branch a non-"2" user always goes to main.
            if (!TextUtils.isEmpty(UserSession.getUserid()) &&
                    !TextUtils.isEmpty(UserSession.getUsersig())) {
                if(UserSession.getSex().equals("2")){
                    if(!settingParamSaved){
                        VipNavigator.startFemaleFlow(this,false);
                        finish();
                    }else {
                        gotoMain();
                    }
                }else {
                    gotoMain();
                }
            } else {
                // Login opens with an empty bind mode and sex.
                ActivityRouter.openLogin(this, "", "");
                finish();
            }
        }
    }

    /**
     * Stops polling, then logs in through UserRegisterApi and routes from the result. Failures
     * show a dialog, and the network-error dialog retries by calling this method again.
     */
    private void autoLogin() {
        try {
            if (pollTask != null)
                pollTask.cancel();
            if (timer != null) {
                timerCancelled = true;
                timer.cancel();
            }
        } catch (Exception e) {
        }

        loginHelper.login(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                onLoginSuccess((LoginResult) data);
            }

            public void onLoginSuccess(final LoginResult loginResult) {
                Logger.d(loginResult);
                // An empty uo with both id and sig present is the only case that stores a session.
                // Any non-empty uo goes to login.
                if (StringUtils.isEmpty(loginResult.uo)) {
                    if (!StringUtils.isEmpty(loginResult.userid) && !StringUtils.isEmpty(loginResult.usersig)) {
                        UserSession.setUserid(loginResult.userid);
                        UserSession.setSex(loginResult.sex);
                        UserSession.setUsersig(loginResult.usersig);
                        UserSession.setPassword(loginResult.pwd);
                        // The session is stored before IM login is requested, so the IM login can
                        // use the new id and sig.
                        UserSession.saveIfLoggedIn();

                        ImLoginManager.getInstance().requestLogin();
                        DebugLog.log("ILIVELoginService", "getuserid正在登陆LogToILVE" );

                        // For sex "2", wr equal to "0" starts the female flow before the first-launch
                        // flag is cleared, so the next launch tries auto login again.
                        if (!StringUtils.isEmpty(loginResult.wr) && loginResult.wr.equals("0") && loginResult.sex.equals("2")) {
                            VipNavigator.startFemaleFlow(SplashActivity.this,false);
                            finish();
                        }else {
                            SharedPrefs.putFlag("isfrist", false);
                            // A sex "2" user reaching this branch is marked as having saved
                            // setting params and goes to main.
                            if(loginResult.sex.equals("2")) {

                                SharedPrefs.putFlag("SettingParam", true);
                                gotoMain();
                            }else{

                                if (MiChatApplication.girlLabels.size() < 1) {
                                    gotoMain();
                                } else {
                                    VipNavigator.startMaleFlow(SplashActivity.this, false, "");
                                    finish();
                                }

                            }
                        }
                    } else {
                        gotoLogin("", "");
                    }
                } else {


                    // The uo values "01", "10" and "11" all open login in bind mode "11" with the
                    // returned sex. Any other non-empty uo opens plain login.
                    if ("01".equals(loginResult.uo)) {
                        gotoLogin("11",loginResult.sex);

                    } else if ("10".equals(loginResult.uo)) {

                        gotoLogin("11", loginResult.sex);

                    } else if ("11".equals(loginResult.uo)) {

                        gotoLogin("11",loginResult.sex);

                    } else {
                        gotoLogin("", "");
                    }
                }


            }


            @Override
            public void onFail(int errno, final String errmsg) {

                Logger.d(errmsg);
                // errno -1 carries a JSON body in errmsg, which is parsed into MessageResponse for
                // its message and gotoUrl.
                if (errno == -1) {

                    JsonParser parser=new JsonParser();
                    JsonElement jsonElement=parser.parse(errmsg);

                    Gson gson=new Gson();
                    final MessageResponse response=gson.fromJson(jsonElement,MessageResponse.class);

                    CustomDialog.Builder builder = new CustomDialog.Builder(SplashActivity.this);
                    builder.setMessage(response.message);
                    builder.setPositiveButton("联系客服"
                            , new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface
                                                            dialog,
                                                    int which) {
                                    // The URL is opened only if the package named here is
                                    // installed and gotoUrl is non-empty. Otherwise a short toast
                                    // is shown.
                                    if (AppRestarter.isAppInstalled(SplashActivity.this,"com.tencent.mobileqq")) {
                                        if (response != null && !StringUtils.isEmpty(response.gotoUrl)) {
                                            UrlRouter.handleUrl(response.gotoUrl, SplashActivity.this);
                                        }
                                    } else {
                                        showShortToast("本机未安装QQ应用");
                                    }
                                    // The screen finishes whichever way the button goes.
                                    finish();
                                }
                            });
                    builder.setNegativeButton("取消"
                            , new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface
                                                            dialog,
                                                    int which) {

                                    finish();
                                }
                            });
                    builder.setCancelable(false);
                    if (!isFinishing()){
                        builder.show();
                    }
                } else if (errno == 1) {
                    // errno 1 goes to login. gotoLogin still goes to main if a session id and sig
                    // already exist.
                    gotoLogin("", "");
                } else {

                    CustomDialog.Builder builder = new CustomDialog.Builder(SplashActivity.this);
                    builder.setMessage("无法连接网络，请检查您的网络设置稍后尝试");
                    builder.setPositiveButton("重新连接"
                            , new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface
                                                            dialog,
                                                    int which) {

                                    // Calling autoLogin again cancels the already-stopped timer
                                    // once more and then repeats the login request.
                                    autoLogin();
                                }
                            });
                    builder.setNegativeButton("取消"
                            , new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface
                                                            dialog,
                                                    int which) {

                                    finish();
                                }
                            });
                    builder.setCancelable(false);
                    if (!isFinishing()){
                        builder.show();
                    }
                }
            }
        });
    }

    /**
     * Requests system params and, on success, copies them into shared preferences and static
     * fields of MiChatApplication and Events. A failure leaves every stored value as it was.
     */
    private void loadSysParam() {
        // This is the second increment of each poll run, which is why the give-up threshold is
        // reached after two runs.
        runCount++;
        sysParamLoader.load(true, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                onSysParamLoaded((SysParamBean) data);
            }

            public void onSysParamLoaded(SysParamBean data) {
                // Any exception, such as a missing nested section, stops the copy at that point.
                // Values stored before it stay, and the error is swallowed.
                try {

                    if (data != null) {

                        // Every config value is written under a fixed key in the "sys_setting"
                        // store.
                        sysParam = data;
                        new SharedPrefs("sys_setting").put("ranking_help", sysParam.config.ranking_help);
                        new SharedPrefs("sys_setting").put("trends_help", sysParam.config.trends_help);
                        new SharedPrefs("sys_setting").put("pay_help", sysParam.config.pay_help);
                        new SharedPrefs("sys_setting").put("systemuser", sysParam.config.systemUser);
                        new SharedPrefs("sys_setting").put("protocol_url", sysParam.config.protocol_url);

                        new SharedPrefs("sys_setting").put("wxappid", sysParam.config.wx_appid);
                        new SharedPrefs("sys_setting").put("wxappsecret", sysParam.config.wx_appsecret);
                        new SharedPrefs("sys_setting").put("qqappid", sysParam.config.qq_appid);
                        new SharedPrefs("sys_setting").put("qqappkey", sysParam.config.qq_appsecret);

                        new SharedPrefs("sys_setting").put("wxtixianappid", sysParam.config.wx_tixianappid);
                        new SharedPrefs("sys_setting").put("wxtixianappsecret", sysParam.config.wx_tixianappsecret);

                        // When either the id or the secret is empty, Events falls back to its own
                        // init method instead of taking half of a pair. The same rule holds for
                        // the two pairs below.
                        if (StringUtils.isEmpty(data.config.qq_appid) || StringUtils.isEmpty(data.config.qq_appsecret)) {
                            Events.initQqConfig(MiChatApplication.getInstance());
                        } else {
                            Events.qqAppId = data.config.qq_appid;
                            Events.qqAppSecret = data.config.qq_appsecret;
                        }

                        if (StringUtils.isEmpty(data.config.wx_appid) || StringUtils.isEmpty(data.config.wx_appsecret)) {
                            Events.initWxConfig(MiChatApplication.getInstance());
                        } else {
                            Events.wxAppId = data.config.wx_appid;
                            Events.wxAppSecret = data.config.wx_appsecret;
                        }

                        if (StringUtils.isEmpty(data.config.wx_tixianappid) || StringUtils.isEmpty(data.config.wx_tixianappsecret)) {
                            Events.initWxTixianConfig(MiChatApplication.getInstance());
                        } else {
                            Events.wxTixianAppId = data.config.wx_tixianappid;
                            Events.wxTixianAppSecret = data.config.wx_tixianappsecret;
                        }

                        // The voice adapter values are stored under the SharedPrefs key constants
                        // with putRaw rather than through the "sys_setting" store.
                        SharedPrefs.putRaw(SharedPrefs.KEY_VOICE_ADAPTER_V3, data.voiceadapter.v3);
                        SharedPrefs.putRaw(SharedPrefs.KEY_VOICE_ADAPTER_V4, data.voiceadapter.v4);
                        SharedPrefs.putRaw(SharedPrefs.KEY_VOICE_ADAPTER_V11, data.voiceadapter.v11);
                        SharedPrefs.putRaw(SharedPrefs.KEY_VOICE_ADAPTER_V12, data.voiceadapter.v12);



                        // Empty help text and video tips keep the previously stored values.
                        if(!StringUtils.isEmpty(data.config.help_text)){
                            new SharedPrefs("sys_setting").put("quickreplymessage", data.config.help_text);
                        }

                        if (!StringUtils.isEmpty(data.config.video_chat_tips)) {
                            new SharedPrefs("sys_setting").put("videochat_tips", data.config.video_chat_tips);
                        }



                        SharedPrefs defaultMessage = new SharedPrefs("defaultmessage");

                        // Each load replaces hiMessages with every entry, but only the first three
                        // are stored under fixed keys. With fewer entries, the remaining keys keep
                        // their older values.
                        MiChatApplication.hiMessages.clear();
                        for (int i = 0; i < data.defaultmessage.hi_message.size(); i++) {
                            MiChatApplication.hiMessages.add(data.defaultmessage.hi_message.get(i));
                            if (i == 0)
                                defaultMessage.put("defaultone", data.defaultmessage.hi_message.get(i));
                            if (i == 1)
                                defaultMessage.put("defaulttwo", data.defaultmessage.hi_message.get(i));
                            if (i == 2)
                                defaultMessage.put("defaultthree", data.defaultmessage.hi_message.get(i));
                        }


                        // Works like the hi messages except that no in-memory list is kept, so
                        // only the three fixed keys are updated.
                        SharedPrefs refusemessage = new SharedPrefs("refusemessage");


                        for (int i = 0; i < data.defaultmessage.refuse_message.size(); i++) {
                            if (i == 0)
                                refusemessage.put("refuseone", data.defaultmessage.refuse_message.get(i));
                            if (i == 1)
                                refusemessage.put("refusetwo", data.defaultmessage.refuse_message.get(i));
                            if (i == 2)
                                refusemessage.put("refusethree", data.defaultmessage.refuse_message.get(i));
                        }

                        // A null or empty report list keeps the list already in MiChatApplication.
                        if (data.reportlist != null && data.reportlist.size() > 0) {
                            MiChatApplication.reportList = data.reportlist;
                        }

                        // Each label list replaces the in-memory one only when it is non-empty. It
                        // is also stored as one string joined with "|", so ["a","b"] becomes
                        // "a|b".
                        if (data.label != null) {
                            if (data.label.girl.size() > 0) {
                                MiChatApplication.girlLabels = data.label.girl;
                                new SharedPrefs("sys_setting").put(SharedPrefs.KEY_GIRL_LABEL, StringUtils.join("|", data.label.girl));
                            }
                            if (data.label.boy.size() > 0) {
                                MiChatApplication.boyLabels = data.label.boy;
                                new SharedPrefs("sys_setting").put(SharedPrefs.KEY_BOY_LABEL, StringUtils.join("|", data.label.boy));
                            }
                        }

                        // An empty gold name keeps the current value.
                        if (!StringUtils.isEmpty(data.config.goldName)) {
                            MiChatApplication.goldName = data.config.goldName;
                        }
                    }
                }catch (Exception e){

                }
            }

            // A failed load leaves all values unchanged. On a first launch the poll simply calls
            // again on its next run.
            @Override
            public void onFail(int errno, final String errmsg) {

            }
        });
    }

    /**
     * Opens the main tabs on tab index 0 and removes the splash screen from the back stack.
     */
    public void gotoMain() {

        PageNavigator.startMainTab(this, 0);
        finish();
    }

    /**
     * A session that already has both id and sig goes to main instead, so the login arguments are
     * used only when one of them is missing.
     */
    public void gotoLogin(String bindMode, String sex) {

        if(!StringUtils.isEmpty(UserSession.getUserid()) && !StringUtils.isEmpty(UserSession.getUsersig())) {
            gotoMain();
        }else {
            ActivityRouter.openLogin(this, bindMode, sex);

            finish();
        }

    }

    /**
     * Returns true only when a running process entry has this pid and a name equal to the package
     * name, which is the name of the app's default process.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Together with onPause, this reports the page by hand, since automatic activity tracking was
     * turned off in onCreate.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Both branches call init, so startup goes on whether or not the permissions were granted.
     * Other request codes go to the superclass.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionsRequestCode:
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED) {
                    init();
                } else {
                    init();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds an intent for this app's system details page. NEW_TASK lets it be started from a
     * non-activity context.
     */
    public static Intent buildAppSettingsIntent(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9, the public details-settings action takes a "package:" URI with the app's
        // package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return intent;
    }
}
