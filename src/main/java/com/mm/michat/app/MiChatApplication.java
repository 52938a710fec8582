/*
 * Holds process-wide state as public static fields and wires the app's libraries together when the
 * process starts. The constructor stores the instance before onCreate runs. onCreate then sets up
 * the database, analytics, chat, IM and video-call SDKs, the background services and the shared
 * OkHttp client, with the host list loaded first so the client's host interceptor gets it. In the
 * main process it also registers IM read-receipt and offline-push listeners; read receipts mark
 * conversations read and post one event on the EventBus. Activities registered through addActivity
 * are finished together by exit or killApp.
 */
package com.mm.michat.app;

import android.support.v4.app.NotificationCompat;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.mm.framework.http.cookie.CookieJarImpl;
import com.mm.framework.http.cookie.store.MemoryCookieStore;

import com.mm.michat.R;
import com.mm.michat.chat.bean.CallUserListBean;
import com.mm.michat.chat.bean.OutLineReceiveCallBean;
import com.mm.michat.chat.bean.UnReadUserTopListBean;
import com.mm.michat.chat.model.MissCallRecordBean;
import com.mm.michat.common.BroadcastReceiver.ScreenBroadcastReceiver;
import com.mm.michat.common.KeepLiveService.LiveServiceA;
import com.mm.michat.home.params.OtherUserInfoReqParam;
import com.mm.michat.impush.IMEventService;
import com.mm.michat.utils.FileUtil;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMManager;
import com.tencent.TIMMessageReceipt;
import com.tencent.TIMMessageReceiptListener;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.qalsdk.sdk.MsfSdkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import unnamed.AppHelper;
import unnamed.AppInitializer;
import unnamed.BackgroundTasks;
import unnamed.CallConfig;
import unnamed.ChatSdk;
import unnamed.ConversationHelper;
import unnamed.DebugLog;
import unnamed.Events;
import org.greenrobot.eventbus.EventBus;
import unnamed.HostInterceptor;
import unnamed.ImLoginManager;
import unnamed.ImSdkInitializer;
import unnamed.KeepAliveHelper;
import unnamed.Logger;
import unnamed.ReceiptEvent;
import unnamed.RequestBuilder;
import unnamed.ServerConfig;
import unnamed.SharedPrefs;
import unnamed.StringUtils;
import unnamed.UserInfoCache;
import unnamed.UserSession;
import unnamed.VideoCallManager;

public class MiChatApplication extends MultiDexApplication {

    private static final String TAG = MiChatApplication.class.getSimpleName();
    /**
     * Set in the constructor, so getInstance and getContext return this object from the moment the
     * framework builds the Application, including inside onCreate.
     */
    private static MiChatApplication instance;

    public static String locationInfo;
    public static String latitude;
    public static String longitude;
    public static String isappcheck = "-1";
    public static String goldName = "聊币";
    /**
     * Held weakly so that keeping it here does not stop a finished Activity from being
     * garbage-collected; the getter can return null before any setter call, and get() can return
     * null later.
     */
    private static WeakReference<Activity> currentActivity;


    public static ArrayList<String> unreadIds = new ArrayList<>();
    public static List<String> blockedIds = new ArrayList<>();
    /**
     * type2Ids and type1Ids are filled by loadSettingList from pipe-separated strings in the
     * "sys_setting" preferences.
     */
    public static List<String> type2Ids = new ArrayList<>();
    public static List<String> type1Ids = new ArrayList<>();
    public static boolean sessionReady = false;
    public static boolean tabsLoaded = false;
    public static boolean pushEnabled = false;

    /**
     * Starts as the primary host and is replaced by loadHosts in onCreate, before the HTTP
     * client's HostInterceptor is built from it.
     */
    public static String HOST = ServerConfig.primaryHost;
    public static List<String> hostList = new ArrayList<>();
    public static List<MissCallRecordBean> missCallRecords = new ArrayList<>();
    public static List<CallUserListBean> callUsers = new ArrayList<>();
    public static int missCount = 0;
    public static int callCount = 0;
    public static List<OutLineReceiveCallBean> offlineCalls = new ArrayList<>();
    public static boolean callInProgress = false;

    public static List<Activity> activities = new ArrayList<>();  //定义一个集合，存放所有有Activity
    public static int unreadCount = 0;
    public static boolean videoEnabled = false;
    public static boolean voiceEnabled = false;
    public static boolean hasNewMessage = false;
    public static boolean isLoggedIn = false;
    public static boolean isVip = false;
    public static int loginType = 1;

    public static List<UnReadUserTopListBean> unreadTopUsers = new ArrayList<>();
    public static String appVersion = "";
    public static String sessionToken = "";
    public static String billUrl = "";


    public static boolean appCheckPassed = false;
    public static String channelName = "";

    // IM and call state shared by the login, IM, call and live parts.
    public static boolean isLoginOk = false;
    public static boolean isLoggingInIM = false;
    public static int callStatus = 0;
    public static int pendingCallType = 0;
    public static String callingUserId = "";
    public static List<Object> callInfoList = new ArrayList<>();
    public static boolean isInBackground = false;
    public static boolean hasPendingTask = false;
    public static boolean isCameraBlocked = false;
    public static int callNotifySwitch = 1;
    public static String silentPeerId = "";
    public static String otherSilentPeerId = "";
    public HashMap<Integer, String> callFriendMap = new HashMap<>();
    public HashMap<Integer, String> callRequestMap = new HashMap<>();
    // Sys params of the server (SplashActivity.loadSysParam).
    public static List<String> hiMessages = new ArrayList<>();
    public static List<String> reportList = new ArrayList<>();
    public static List<String> girlLabels = new ArrayList<>();
    public static List<String> boyLabels = new ArrayList<>();
    public static String videoChatRuleText = "";
    public static String launchState = "";


    public HashMap<Integer, String> stringMapA = new HashMap<>();
    public HashMap<Integer, String> stringMapB = new HashMap<>();


    public static MiChatApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Returns the same object as getInstance, typed as Context for callers that only need one.
        return instance;
    }

    public static void setLaunchState(String state) {
        launchState = state;
    }

    /**
     * The locked account was unlocked at start: the IM login that waited for it is made now, when
     * a user is signed in and not logged in yet.
     */
    public void onAccountUnlocked() {
        // Both the user id and the user signature must be non-empty; when isLoginOk is already
        // true, no second login is requested.
        if (!isLoginOk && !StringUtils.isEmpty(UserSession.getUserid())
                && !StringUtils.isEmpty(UserSession.getUsersig())) {
            ImLoginManager.getInstance().requestLogin();
        }
    }


    public void setCurrentActivity(WeakReference<Activity> weakReference) {
        currentActivity = weakReference;

    }

    public WeakReference<Activity> getCurrentActivity() {
        return currentActivity;
    }
    public MiChatApplication() {
        // Assigning instance here, not in onCreate, makes it non-null for any code that runs while
        // the Application is being created.
        super();
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One try wraps every step, so an exception in any call skips all later steps, including
        // the IM listeners and enableAutoAnswerDelayed, and is only printed.
        try {
            AppHelper.init(getInstance());

            FileUtil.initDirs();

            // Release builds switch ServerConfig to https on port 443; debug builds keep whatever
            // ServerConfig already holds.
            if (!DebugLog.isDebug()) {
                ServerConfig.scheme = "https://";
                ServerConfig.PORT = 443;
            }

            registerScreenReceiver();
            // Must run before the OkHttpClient below is built, because HostInterceptor receives
            // HOST and hostList at construction.
            loadHosts();
            Logger.init(false);
            FlowManager.init(new FlowConfig.Builder(this).build());
            Events.setupAnalytics(getInstance());
            Events.initWxConfig(getInstance());
            Events.initQqConfig(getInstance());
            Events.initWxTixianConfig(getInstance());
            Events.installCrashReporter(getInstance());
            ChatSdk.init(getInstance());
            ImSdkInitializer.start(getInstance());
            VideoCallManager.getInstance().initSdk2(getInstance());
            // Both coordinates default to an empty string when nothing has been stored yet.
            latitude = new SharedPrefs("sys_setting").getString("latitude", "");
            longitude = new SharedPrefs("sys_setting").getString("longitude", "");
            // Services start here only while the KEY_SERVICES_STARTED flag in "sys_setting" is
            // false; when it is missing, the default is false and they start.
            if (!new SharedPrefs("sys_setting").getBoolean(SharedPrefs.KEY_SERVICES_STARTED, false)) {
                startServices();
            }
            CookieJarImpl cookieJar = new CookieJarImpl(new MemoryCookieStore());
            // Connect and read timeouts are each 10000 ms, that is 10 seconds; cookies are kept by
            // CookieJarImpl over a MemoryCookieStore.
            RequestBuilder.setClient(new OkHttpClient.Builder()
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .cookieJar(cookieJar)
                    .addInterceptor(new HostInterceptor(HOST, hostList))
                     .build());
            AppInitializer.init(this);
            // Application.onCreate runs once in every process of the app, so the IM listeners are
            // registered only in the main process.
            if (MsfSdkUtils.isMainProcess(this)) {
                TIMManager.getInstance().enableReadReceipt();
                TIMManager.getInstance().setMessageReceiptListener(new TIMMessageReceiptListener() {
                    @Override
                    public void onRecvReceipt(List<TIMMessageReceipt> receipts) {
                        // A null list is ignored, and an empty list posts no event.
                        if (receipts != null) {
                            try {
                                int size = receipts.size();
                                Log.i(TAG, "onRecvReceipt size = " + size);
                                if (size != 0) {
                                    // For example, receipts from peers A and B give strings = [A,
                                    // B]; each peer's conversation is marked read in turn, then
                                    // one ReceiptEvent carrying both ids is posted.
                                    String[] strings = new String[size];
                                    for (int i = 0; i < receipts.size(); i++) {
                                        strings[i] = receipts.get(i).getConversation().getPeer();
                                        ConversationHelper.markRead(strings[i]);
                                    }
                                    EventBus.getDefault().post(new ReceiptEvent(strings));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                    @Override
                    public void handleNotification(TIMOfflinePushNotification notification) {
                        // Only a notification whose option is ReceiveAndNotify is shown; any other
                        // option produces nothing.
                        if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                            showOfflineNotification(notification.getContent(), notification.getConversationId(), notification.getConversationType());
                        }
                    }
                });
            }

            // Scheduled last, so it is skipped whenever an earlier step throws.
            enableAutoAnswerDelayed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从配置中加载用户列表，type 为 "2" 或 "1" 且本次加载成功时返回 true
     */
    public static boolean loadSettingList(String type) {
        // For type "2" or "1", result becomes true only when that list was empty and this call
        // filled it; a list that is already loaded returns false. Any other type loads both lists
        // and always returns false. A null type throws NullPointerException.
        boolean result =false;
        if (type.equals("2")) {
            if (type2Ids.size() < 1) {
                String s = new SharedPrefs("sys_setting").getString(SharedPrefs.KEY_TYPE2_LIST, "");
               if(!StringUtils.isEmpty(s)){
                   // "[|]" is a regex for a literal pipe: "a|b|c" gives [a, b, c]. Trailing empty
                   // parts are dropped, so a stored "|" gives a zero-length array and leaves the
                   // list unchanged.
                   String[] strings = s.split("[|]");
                   if (strings.length > 0) {
                       // Copied into an ArrayList because Arrays.asList is fixed-size; assigning a
                       // new list also means references to the old list held elsewhere do not see
                       // the loaded ids.
                       type2Ids = new ArrayList<>(Arrays.asList(strings));
                       result = true;
                   }
               }
            }
        } else if(type.equals("1")){
            if (type1Ids.size() < 1) {
                String s = new SharedPrefs("sys_setting").getString(SharedPrefs.KEY_TYPE1_LIST, "");
                if(!StringUtils.isEmpty(s)){
                    String[] strings = s.split("[|]");
                    if (strings.length > 0) {
                        type1Ids = new ArrayList<>(Arrays.asList(strings));
                        result = true;
                    }
                }
            }
        }else{
            if (type2Ids.size() < 1) {
                String s = new SharedPrefs("sys_setting").getString(SharedPrefs.KEY_TYPE2_LIST, "");
                if(!StringUtils.isEmpty(s)){
                    String[] strings = s.split("[|]");
                    if (strings.length > 0) {
                        type2Ids = new ArrayList<>(Arrays.asList(strings));
                    }
                }
            }
            if (type1Ids.size() < 1) {
                String s = new SharedPrefs("sys_setting").getString(SharedPrefs.KEY_TYPE1_LIST, "");
                if(!StringUtils.isEmpty(s)){
                    String[] strings = s.split("[|]");
                    if (strings.length > 0) {
                        type1Ids = new ArrayList<>(Arrays.asList(strings));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Called from onCreate only while the preference flag is unset; it starts IMEventService and
     * LiveServiceA, then the keep-alive helper and the background tasks.
     */
    public void startServices() {
        Intent intent = new Intent(this, IMEventService.class);
        startService(intent);
        Intent intent2 = new Intent(this, LiveServiceA.class);
        startService(intent2);
        // KeepAliveHelper starts only on API 21 (Lollipop) and above; older devices get only the
        // two services and the background tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            KeepAliveHelper.getInstance(this).start();
        }
        BackgroundTasks.startTasks();
    }

    private void loadHosts() {
        // Falls back to the primary host when no host has been saved.
        HOST = new SharedPrefs("sys_setting").getString(SharedPrefs.KEY_HOST, ServerConfig.primaryHost);
        String s = new SharedPrefs("sys_setting").getString(SharedPrefs.KEY_HOST_LIST, "");
        if (!StringUtils.isEmpty(s)) {
            // A non-empty stored list is parsed by ServerConfig.parseHosts; the default three
            // hosts are used only when the result is null or empty.
            hostList = ServerConfig.parseHosts(s);
            // 解析结果为空时使用默认主机列表
            if (hostList == null || hostList.size() <= 0) {
                hostList = new ArrayList<>();
                hostList.add(ServerConfig.primaryHost);
                hostList.add(ServerConfig.secondaryHost);
                hostList.add(ServerConfig.tertiaryHost);
            }
        } else {
            // Appends to the current list instead of replacing it; on the first call from onCreate
            // the list is empty, so it ends with the three default hosts in primary, secondary,
            // tertiary order.
            hostList.add(ServerConfig.primaryHost);
            hostList.add(ServerConfig.secondaryHost);
            hostList.add(ServerConfig.tertiaryHost);
        }
    }

    /**
     * Called from the offline-push listener; userId holds the conversation id, which is a group id
     * for group conversations.
     */
    void showOfflineNotification(String msg, String userId, TIMConversationType type) {
        NotificationManager mNotificationManager = (NotificationManager) getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getInstance());
        String title = UserInfoCache.getUserName(userId);
        // Falls back to the raw id when UserInfoCache has no name for it.
        if (StringUtils.isEmpty(title)) {
            title = userId;
        }
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        // The explicit component opens HomeActivity directly, so the tap does not depend on intent
        // resolution.
        notificationIntent.setComponent(new ComponentName("com.mm.michat", "com.mm.michat.home.ui.activity.HomeActivity"));

        OtherUserInfoReqParam bean = null;
        if (type == TIMConversationType.C2C && userId != null) {
            bean = new OtherUserInfoReqParam();
            bean.userid = userId;
        }

        // bean is set only for a C2C conversation with a userId; a group id is no user.
        notificationIntent.putExtra("personal_info", bean);
        // NEW_TASK is required when starting an activity from a non-Activity context;
        // REORDER_TO_FRONT brings an existing HomeActivity forward instead of stacking a new one.
        notificationIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Request code 0 is used for every offline message. Extras are not part of PendingIntent
        // matching, so FLAG_UPDATE_CURRENT puts this message's extras into a still-live one.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(getInstance(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentTitle(title)
                .setContentText(msg)
                .setContentIntent(pendingIntent)
                .setTicker(userId + ":" + msg)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.app_logo);
        Notification notification = builder.build();
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        // Every offline message uses notification id 0, so each new one replaces the previous one
        // in the tray rather than adding a second entry.
        mNotificationManager.notify(0, notification);
    }

    void enableAutoAnswerDelayed() {
        // A Handler made with no arguments binds to the calling thread's Looper; from onCreate
        // that is the main thread, so the flag is set there after CallConfig.ringTimeout
        // milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CallConfig.autoAnswer = true;
            }
        }, CallConfig.ringTimeout);
    }

    /**
     * SCREEN_ON and SCREEN_OFF are delivered only to receivers registered at runtime, not to ones
     * declared in the manifest, so registration happens here. It is registered on the Application
     * context and lasts as long as the process.
     */
    public void registerScreenReceiver() {
        ScreenBroadcastReceiver mScreenReceiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // Integer.MAX_VALUE asks for the highest delivery priority among receivers of these
        // broadcasts.
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mScreenReceiver, filter);
    }

    //管理Activity
    public void addActivity(Activity activity) {
        activities.add(activity);

    }

    /**
     * Removes the activity from the list and also finishes it; a null argument does nothing.
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * Finishes every registered activity, skipping null entries, then ends the VM with status 0.
     */
    public void exit() {
        for (Activity activity : activities) {
            if (activity != null)
                activity.finish();
        }
        System.exit(0);
    }

    //杀掉进程
    public void killApp() {
        for (Activity activity : activities) {
            if (activity != null)
                activity.finish();
        }
        // Kills this app's own process by its pid once all registered activities have been asked
        // to finish.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


}
