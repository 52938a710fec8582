/*
 * Long-lived service that keeps IM login and incoming-message handling running. onCreate registers
 * with EventBus, MessageNotifier, ConversationNotifier and LiveServiceManager and requests an IM
 * login. onStartCommand binds to LiveServiceA, and the connection restarts and rebinds it when it
 * drops. Each MessageNotifier update is queued in pendingMessages and drained on a ThreadPools
 * worker into MessageDispatcher. The same message is turned into a badge increment, a system
 * notification and a popup. A LogoutEvent marks the service as logged out, logs out of ILive and
 * stops it; onDestroy undoes the registrations.
 */
package com.mm.michat.impush;

import android.support.v4.app.NotificationCompat;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.mm.michat.R;
import com.mm.michat.app.MiChatApplication;
import com.mm.michat.chat.bean.CallMessageType;
import com.mm.michat.chat.bean.NewMessageBean;
import com.mm.michat.chat.bean.SendFailedBean;
import com.mm.michat.chat.entity.ChatMessage;
import com.mm.michat.chat.entity.CustomMessage;
import com.mm.michat.common.KeepLiveService.KeepliveService;
import com.mm.michat.common.KeepLiveService.LiveServiceA;
import com.mm.michat.home.ui.activity.HomeActivity;
import com.mm.michat.utils.BadgeUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.ilivesdk.ILiveCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppStateManager;
import unnamed.BadgeHelper;
import unnamed.BootstrapHelper;
import unnamed.ChatMessageConverter;
import unnamed.ConversationNotifier;
import unnamed.ImLoginManager;
import unnamed.ImageChatMessage;
import unnamed.ILiveSession;
import unnamed.LiveServiceInterface;
import unnamed.LiveServiceManager;
import unnamed.Logger;
import unnamed.LogoutEvent;
import unnamed.MessageDispatcher;
import unnamed.MessageNotifier;
import unnamed.NetworkChangeEvent;
import unnamed.PopupNotification;
import unnamed.ThreadPools;
import unnamed.UserInfoCache;
import unnamed.VideoCallManager;
import unnamed.DebugLog;
import unnamed.StringUtils;

public class IMEventService extends KeepliveService implements PopupNotification.Listener, Observer {
    private static final String TAG = IMEventService.class.getSimpleName();
    public static List<SendFailedBean> sendFailedMessages = new ArrayList<SendFailedBean>();
    ExecutorService executor = null;
    /**
     * Every system notification uses this one id, so a new message replaces the previous
     * notification instead of stacking.
     */
    private final int notifyId = 1;
    /**
     * Set only by the LogoutEvent handler. restartServiceIfKilled checks it so a logged-out user's
     * service is not brought back.
     */
    private boolean loggedOut = false;
    NotificationManager notificationManager;
    Context context;
    /**
     * Counts MessageNotifier updates; only logged.
     */
    int receivedTotal = 0;
    /**
     * Messages waiting for dispatch. Additions in update and removals in drainPendingMessages both
     * hold this service's monitor.
     */
    List<NewMessageBean> pendingMessages = new ArrayList<NewMessageBean>();
    /**
     * Starts true so the first message submits a worker. drainPendingMessages clears it while a
     * pass runs, and the worker sets it back to true from that method's return value.
     */
    boolean drainScheduled = true;
    /**
     * Static like lastMessageText; both remember the last popup text so an identical text is not
     * shown again until the popup is dismissed.
     */
    private static String lastTitle;
    private static String lastMessageText;
    /**
     * The single popup, reused while it is visible and set to null once it is dismissed.
     */
    private PopupNotification popupView;

    private ServiceConnection liveServiceConnection;
    private IBinder serviceBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.log(TAG, "onCreate");
        // Registration is undone by EventBus.getDefault().unregister(this) in onDestroy. The two calls must stay paired.
        EventBus.getDefault().register(this);
        registerObservers();

        LiveServiceManager.getInstance().registerListener(this);

        context = this;
        // Created once here so every onBind returns the same stub.
        serviceBinder = new LiveServiceStub();

        liveServiceConnection = new LiveServiceConnection();
        notificationManager = (NotificationManager) MiChatApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.log(TAG, "onStartCommand");
        try {

            Logger.debug("IMEventService", "onStartCommand");
            // Binds on every start command with BIND_IMPORTANT; a failure is only logged.
            bindService(new Intent(IMEventService.this, LiveServiceA.class), liveServiceConnection, Context.BIND_IMPORTANT);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onEventBus(NetworkChangeEvent networkChangeEvent) {
        DebugLog.log(TAG, "onEventBus");
        // Disconnect events are ignored. A login is requested only on connect and only when
        // TIMManager reports no logged-in user.
        if (networkChangeEvent != null) {
            if (networkChangeEvent.isConnected()) {
                if (StringUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                    DebugLog.log("ILIVELoginService", "接受网络变化监听正在登陆LogToILVE");
                    ImLoginManager.getInstance().requestLogin();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onEventBus(LogoutEvent event) {
        if (event != null) {
            // Set before stopSelf so restartServiceIfKilled no longer starts the service again.
            loggedOut = true;
            ILiveSession.clear();

            ImLoginManager.getInstance().logoutILive(new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    Logger.debug();
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                }
            });
            // Runs without waiting for the logout callback, whose errors are ignored; stopping
            // leads to onDestroy, which removes the registrations.
            stopSelf();

        }
    }

    private void registerObservers() {
        // The video call manager is initialised with the application context before the observers
        // are added and the login is requested.
        VideoCallManager.getInstance().init(getApplicationContext());
        MessageNotifier.getInstance().addObserver(this);
        ConversationNotifier.getInstance().addObserver(this);
        ImLoginManager.getInstance().requestLogin();
        DebugLog.log("ILIVELoginService", "registerEvent正在登陆LogToILVE");

    }


    /**
     * Counterpart of the observer additions in registerObservers; called from onDestroy.
     */
    private void unregisterObservers() {
        MessageNotifier.getInstance().deleteObserver(this);
        ConversationNotifier.getInstance().deleteObserver(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Logger.debug("IMEventService", "IMEventService----------------start");
        DebugLog.log(TAG, "onStart");
    }


    /**
     * Running count of dispatched messages; only logged.
     */
    long removedCount;

    @Override
    public void update(Observable o, Object arg) {


        try {
            Log.i(TAG, "recvice_total_num1111 = " + receivedTotal);
            DebugLog.log(TAG, "recvice_total_num1111 = " + receivedTotal);
            // Only MessageNotifier updates are handled; ConversationNotifier updates reach this
            // method but do nothing.
            if (o instanceof MessageNotifier) {
                Log.i(TAG, "recvice_total_num = " + receivedTotal);
                DebugLog.log(TAG, "recvice_total_num = " + receivedTotal);
                receivedTotal++;
                NewMessageBean newMessageBean = new NewMessageBean();
                newMessageBean.setObservable(o);
                newMessageBean.setData(arg);
                // The message is queued before the notification is built, so a failed cast or
                // notification error in the inner try still leaves it queued for dispatch.
                synchronized (this) { pendingMessages.add(newMessageBean); }
                scheduleDrain();
                try {
                    TIMMessage message = (TIMMessage) arg;
                    showNotification(message);
                } catch (Exception e) {
                    DebugLog.log(TAG, "initPopupView--error---" + e.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A task is submitted only while drainScheduled is true. That task keeps calling
     * drainPendingMessages until the list is empty. If a message arrives while a pass has cleared
     * the flag, no second task is submitted. The running loop sees the larger size on its next
     * check and drains it. When the flag is true, extra tasks may be submitted, but their passes
     * run one at a time because drainPendingMessages holds the same monitor.
     */
    synchronized void scheduleDrain() {
        if (drainScheduled) {
            ThreadPools.getExecutor().execute(new Runnable() {
                @Override
                public void run() {


                    while (pendingMessages.size() > 0) {
                        try {
                            drainScheduled = drainPendingMessages();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }
    }

    /**
     * The whole pass holds the monitor, so update's add waits until it ends. Each item is removed
     * before dispatch. If dispatch throws, that item is not retried, the pass stops, and the rest
     * stay queued for the worker's next pass. The method always returns true.
     */
    synchronized boolean drainPendingMessages() {
        try {

            drainScheduled = false;
            Iterator<NewMessageBean> iterator = pendingMessages.iterator();


            while (iterator.hasNext()) {
                NewMessageBean pendingMessage = iterator.next();
                Object args = pendingMessage.getData();
                Observable o = pendingMessage.getObservable();
                iterator.remove();
                MessageDispatcher.dispatch(o, args, context);
                Log.i(TAG, "array_list_remove_count  = " + (removedCount++));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Builds a notification label from the first element: image, sound and video have fixed
     * labels. Other elements are converted and classified by their custom type. Any unmatched type
     * or exception yields "". For example, custom type 133 falls in 130–136 and yields "", so
     * showNotification posts nothing for it.
     */
    String getMessageSummary(TIMMessage msg) {

        String notifyMsg = "";

        try {
            if (msg.getElement(0).getType() == TIMElemType.Image) {


                notifyMsg = "发来一张 " + "[图片]";
            } else if (msg.getElement(0).getType() == TIMElemType.Sound) {
                notifyMsg = "发来一条 " + CustomMessage.SOUND_LABEL;
            } else if (msg.getElement(0).getType() == TIMElemType.Video) {
                notifyMsg = "发来一个 " + CustomMessage.VIDEO_LABEL;
            } else {
                ChatMessage message = ChatMessageConverter.convert(msg, 0L);
                int type = ChatMessageConverter.getCustomType(message.getMessage());
                if (type >= 130 && type <= 136) {
                    notifyMsg = "";
                } else if (type == CustomMessage.TYPE_CALL) {
                    //通话
                    CallMessageType callMessageType = ChatMessageConverter.getCallType(message.getMessage());
                    // A call label is produced only when callNotifySwitch is 1 and CallType is 1
                    // or 2; otherwise the summary stays "".
                    if (MiChatApplication.callNotifySwitch == 1) {
                        if (callMessageType.CallType == 2) {
                            notifyMsg = "发来一个 " + CustomMessage.CALL_LABEL_TYPE_2 + "请求";
                        } else if (callMessageType.CallType == 1) {
                            notifyMsg = "发来一个 " + CustomMessage.CALL_LABEL_TYPE_1 + "请求";
                        }
                    }
                } else if (type == CustomMessage.TYPE_VOICE) {

                    notifyMsg = "发来一条 " + CustomMessage.SOUND_LABEL;
                } else if (type == CustomMessage.TYPE_VIDEO) {

                    notifyMsg = "发来一个 " + CustomMessage.VIDEO_LABEL;
                } else if (type == CustomMessage.TYPE_FACE) {
                    notifyMsg = "发来一个 " + CustomMessage.LABEL_TYPE_809;
                } else if (type == CustomMessage.TYPE_SHARE) {
                    notifyMsg = "发来一个 " + CustomMessage.LABEL_TYPE_810;
                } else if (type == CustomMessage.TYPE_REVOKE) {
                    notifyMsg = "发来一个 [消息撤回]";
                } else if (type == CustomMessage.TYPE_CARD) {
                    notifyMsg = "发来一个 " + CustomMessage.LABEL_TYPE_801;
                } else if (type == CustomMessage.TYPE_STICKER) {
                    notifyMsg = "发来一个 " + CustomMessage.LABEL_TYPE_808;
                } else if (type == CustomMessage.TYPE_GIFT) {
                    notifyMsg = "发来一个 " + CustomMessage.LABEL_TYPE_800;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notifyMsg;
    }

    /**
     * Gives up, in order, for: a null message; the system peer; the background when
     * HomeActivity.location is 3 or the peer is one of the two silent peers; a suppressed popup;
     * conversations other than Group or C2C; self-sent messages; and ReceiveNotNotify messages.
     */
    void showNotification(TIMMessage message) {
        try {
            if (message == null) return;

            if (BootstrapHelper.SYSTEM_PEER.equals(message.getConversation().getPeer())) {
                return;
            }
            if (AppStateManager.getInstance().isBackground()&&(HomeActivity.location == 3||message.getConversation().getPeer().equals(MiChatApplication.silentPeerId)||message.getConversation().getPeer().equals(MiChatApplication.otherSilentPeerId))) {
                return;
            }
            if (PopupNotification.suppressed) {
                return;
            }
            if (message.getConversation().getType() == TIMConversationType.Group
                    || message.getConversation().getType() == TIMConversationType.C2C) {
                if (!message.isSelf()) {
                    if (message.getRecvFlag() == TIMGroupReceiveMessageOpt.ReceiveNotNotify) {

                        return;
                    }
                } else {

                    return;
                }

                ChatMessage imChatMessage = ChatMessageConverter.convert(message, 0L);
                if (imChatMessage != null) {

                    // The badge is raised before the empty-summary check, so a message whose
                    // summary turns out empty still increments it.
                    updateBadge();
                    String notifyMsg;
                    // Text messages use the converter's own summary; every other type goes through
                    // getMessageSummary.
                    if (message.getElement(0).getType() == TIMElemType.Text) {
                        notifyMsg = imChatMessage.getSummary();
                    } else {
                        notifyMsg = getMessageSummary(message);
                    }
                    if (StringUtils.isEmpty(notifyMsg)) return;
                    String thumbUrl = "";
                    if (imChatMessage != null && imChatMessage instanceof ImageChatMessage)
                        thumbUrl = ((ImageChatMessage) imChatMessage).getThumbPath();
                    // The cached user name is preferred, and the message sender is used when the
                    // cache has none.
                    String title = UserInfoCache.getUserName(message.getConversation().getPeer());
                    if (StringUtils.isEmpty(title)) {
                        title = imChatMessage.getSender();
                    }

                    Log.d(TAG, "recv msg " + notifyMsg);
                    // The system notification is posted only when AppStateManager does not report
                    // background; the popup below is attempted in both states.
                    if (!AppStateManager.getInstance().isBackground()) {
                        NotificationCompat.Builder builder
                                = new NotificationCompat.Builder(MiChatApplication.getInstance());
                        Intent intent = new Intent(MiChatApplication.getInstance(), HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Request code 0 and flags 0 for every notification, so they share one
                        // PendingIntent. CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity
                        // to the front rather than stacking a new one.
                        final PendingIntent pendingIntent = PendingIntent.getActivity(MiChatApplication.getInstance(), 0, intent, 0);

                        builder.setContentTitle(title)
                                .setContentText(notifyMsg)
                                .setContentIntent(pendingIntent)
                                .setTicker(title + ":" + notifyMsg)
                                .setWhen(System.currentTimeMillis())
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setSmallIcon(R.drawable.app_logo);
                        Notification n = builder.build();
                        n.flags |= Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(notifyId, n);
                    }
                    showPopup(title, notifyMsg, imChatMessage.getSender(), thumbUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Skips when popups are suppressed, when the text equals the last shown text, or when the
     * text, title or sender is null. Deduplication compares text only: two consecutive "hi"
     * messages from different senders show one popup until it is dismissed. Otherwise an open
     * popup is updated in place, or a new one is created with this service as its listener.
     */
    private void showPopup(String title, String notifyMsg, String sender, String thumbUrl) {
        try {
            if (PopupNotification.suppressed) return;
            if (lastMessageText != null && lastMessageText.equals(notifyMsg)) {
            } else if (notifyMsg == null || title == null || sender == null) {
            } else {
                lastTitle = title;
                lastMessageText = notifyMsg;

                if (popupView != null) {

                    popupView.update(title, notifyMsg, sender, thumbUrl);
                } else {
                    popupView = new PopupNotification(getApplication(), title, notifyMsg, sender, thumbUrl);
                    popupView.setListener(this);
                    popupView.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows unreadCount + 1 on both badge helpers without writing it back. With unreadCount 4,
     * each call sets 5 until unreadCount changes.
     */
    void updateBadge() {
        final int newCount = MiChatApplication.unreadCount + 1;
        BadgeUtil.setCount(newCount);
        BadgeHelper.setBadgeCount(MiChatApplication.getInstance(), MiChatApplication.unreadCount + 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        DebugLog.log(TAG, "onDestroy");
        EventBus.getDefault().unregister(this);
        unregisterObservers();
        // Detaching the listener and dropping the reference keeps the popup from calling back into
        // this destroyed service.
        if (popupView != null) {
            popupView.setListener(null);
            popupView = null;
        }

    }

    @Override
    public void onPopupDismissed() {
        /**
         * turn it off so that the next update won't be supressed
         */
        lastTitle = null;
        lastMessageText = null;
        // Clearing the reference makes the next showPopup create a new popup instead of updating
        // the dismissed one.
        popupView = null;
    }


    public void restartServiceIfKilled() {
        // Restarts with an explicit intent unless a LogoutEvent has already been handled.
        if (loggedOut == false) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), IMEventService.class);
            DebugLog.log("restartService", "LiveServiceA被杀死，重启...");
            this.startService(intent);

        }
    }

    /**
     * Binder returned to clients of this service: getServerName reports TAG, isAlive always
     * answers true, and the keep-alive and release calls do nothing.
     */
    class LiveServiceStub extends LiveServiceInterface.Stub {

        @Override
        public String getServerName() throws RemoteException {
            return TAG;
        }

        @Override
        public void onKeepAlive() throws RemoteException {

        }

        @Override
        public void onRelease() throws RemoteException {
        }

        @Override
        public boolean isAlive() throws RemoteException {

            return true;
        }
    }

    class LiveServiceConnection implements ServiceConnection {

        /**
         * Converts the binder and logs LiveServiceA's server name; a RemoteException is only
         * logged.
         */
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            DebugLog.log("onServiceConnected", "bind LiveServiceA");

            LiveServiceInterface serverService;
            try {
                serverService = LiveServiceInterface.Stub.asInterface(iBinder);
                Logger.debug("local connect to live: " + serverService.getServerName());
                Logger.debug("IMEventService", "onServiceConnected");
            } catch (RemoteException e) {
                Logger.debug("IMEventService", e.getMessage());
                DebugLog.log("onServiceConnected  Exception == ", e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {


            try {
                startService(new Intent(IMEventService.this, LiveServiceA.class));
                bindService(new Intent(IMEventService.this, LiveServiceA.class), liveServiceConnection, Context.BIND_IMPORTANT);
            } catch (Exception e) {
                Logger.debug("onServiceDisconnected  Exception == ", e.getMessage());
                DebugLog.log("onServiceDisconnected  Exception == ", e.getMessage());
            }
            DebugLog.log("onServiceDisconnected", "unbind LiveServiceA");
        }


    }
}
