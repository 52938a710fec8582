/*
 * Robolectric tests of the IM service, its offline push and read receipts, the push receiver and
 * the local tables. A test signs in through Session, registers Peer users who send messages, and
 * may start IMEventService through ImSupport. Delivery is asynchronous, so the tests poll with
 * Wait.until, or pause with Wait.idle before checking that something did not happen. They then
 * check the shadows of the notification manager, the application's broadcasts, started activities
 * and services, and database rows. The service field is shared with tearDown, which destroys the
 * service whenever a test started it.
 */
package com.mm.michat.message;

import static com.mm.michat.message.ImSupport.field;
import static com.mm.michat.message.ImSupport.popup;
import static com.mm.michat.message.ImSupport.setField;
import static com.mm.michat.message.ImSupport.startImService;
import static com.mm.michat.message.ImSupport.startedServices;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.net.NetworkInfo;

import com.huawei.android.pushagent.api.PushEventReceiver;
import com.mm.michat.app.MiChatApplication;
import com.mm.michat.chat.ui.activity.MiChatActivity;
import com.mm.michat.common.KeepLiveService.LiveServiceA;
import com.mm.michat.home.params.OtherUserInfoReqParam;
import com.mm.michat.home.ui.activity.HomeActivity;
import com.mm.michat.impush.HwPushMessageReceiver;
import com.mm.michat.impush.IMEventService;
import com.mm.michat.new_message_db.NewChatMessage;
import com.mm.michat.testing.AppTestRunner;
import com.mm.michat.testing.Peer;
import com.mm.michat.testing.Session;
import com.mm.michat.testing.Wait;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonBean;
import unnamed.CommonBeanDao;
import unnamed.ConversionBean;
import unnamed.ConversionDao;
import unnamed.LogoutEvent;
import unnamed.MessageKind;
import unnamed.PersonalHintTime;
import unnamed.PopupNotification;
import unnamed.ReceiptEvent;
import unnamed.SharedPrefs;
import unnamed.TextChatMessage;

/** M1 the IM service, M2 offline push and read receipts, M3 the Huawei push receiver, M7 the local tables. */
@RunWith(AppTestRunner.class)
public class ImServiceTest {
    /**
     * Robolectric's application, used to reach system services, send broadcasts and read the
     * queues of started activities and services.
     */
    private Application app;
    private NotificationManager notifications;
    /**
     * Only tests that call startImService set this; the push receiver and table tests leave it
     * null, so tearDown checks for null.
     */
    private ServiceController<IMEventService> service;

    /**
     * PopupNotification.suppressed is static and survives between tests, so it is reset here
     * before each test.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the user let the app draw its message popup over other apps
        ShadowSettings.setCanDrawOverlays(true);
        // no chat on screen
        PopupNotification.suppressed = false;
    }

    @After
    public void tearDown() {
        // Screens are closed before the service is destroyed, so no activity is left running once
        // the service is gone.
        ImSupport.closeScreens();
        if (service != null) {
            service.destroy();
        }
    }

    /** M1: a message from another user while the app is in front: notification, popup, badge, stored unread. */
    @Test
    public void incomingMessageNotifies() {
        Peer me = Session.signIn("1");
        Peer other = Peer.register("2");
        service = startImService();
        ImSupport.show(HomeActivity.class, null);
        // The nanoTime suffix makes each text unique, so a match can't come from an earlier
        // message.
        String text = "晚上好 " + System.nanoTime();
        other.sendText(me.userid, text);

        // Messages that arrive while the app is running are posted under notification id 1, while
        // the offline push test reads id 0.
        Wait.until(() -> shadowOf(notifications).getNotification(1) != null);
        Notification n = shadowOf(notifications).getNotification(1);
        assertEquals(text, shadowOf(n).getContentText().toString());
        assertTrue(shadowOf(n).getContentTitle().toString().contains(other.userid));
        // A tap on the notification opens the main screen, not the chat directly.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // popup() returns null when no popup is shown; otherwise index 1 holds the message text.
        String[] popup = popup();
        assertNotNull(popup);
        assertEquals(text, popup[1]);
        Intent badge = lastBadge();
        assertNotNull(badge);
        // Only a lower bound is checked, so a count that includes other unread messages still
        // passes.
        assertTrue(badge.getIntExtra("badge_count", 0) >= 1);
        // stored as one unread message of the conversation with the sender
        Wait.until(() -> ConversionDao.getUnread(other.userid) == 1);
        assertEquals(1, MiChatApplication.unreadCount);
        // a tap on the popup opens the chat with the sender
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen opened
        }
        ImSupport.popupView().performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(MiChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other.userid, chat.getStringExtra(MiChatActivity.EXTRA_USER_ID));
        assertNull(popup());
    }

    /** M1 rules: in the background no system notification; on the message tab or with a chat open nothing. */
    @Test
    public void notificationRules() {
        Peer me = Session.signIn("1");
        Peer other = Peer.register("2");
        service = startImService();

        // in the background (no screen started, left from the first tab): the popup only
        HomeActivity.location = 0;
        String first = "后台 " + System.nanoTime();
        other.sendText(me.userid, first);
        Wait.until(() -> popup() != null);
        assertEquals(first, popup()[1]);
        // With no screen started, only the popup appears and no system notification is posted.
        assertNull(shadowOf(notifications).getNotification(1));
        // a newer message updates the popup in place
        String second = "又一条 " + System.nanoTime();
        other.sendText(me.userid, second);
        // The popup text changes to the second message, so the popup is reused rather than a new
        // one being added.
        Wait.until(() -> second.equals(popup()[1]));

        // left the app from its message tab: messages are not announced
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra(HomeActivity.EXTRA_TAB, 3)).setup();
        home.pause().stop();
        assertEquals(3, HomeActivity.location);
        other.sendText(me.userid, "不提示 " + System.nanoTime());
        // Unread reaches 3 (first, second and this one), which proves the message arrived even
        // though nothing announced it; the idle then gives a late popup time to show up.
        Wait.until(() -> ConversionDao.getUnread(other.userid) == 3);
        Wait.idle(100);
        assertEquals(second, popup()[1]);
        assertNull(shadowOf(notifications).getNotification(1));
        home.destroy();

        // back in the app with a chat on screen: nothing is announced either
        ImSupport.show(MiChatActivity.class, new Intent(app, MiChatActivity.class)
                .putExtra(MiChatActivity.EXTRA_USER_ID, Peer.register("2").userid));
        other.sendText(me.userid, "聊天中 " + System.nanoTime());
        // 4 unread proves delivery; the popup still shows the second message and notification 1
        // stays absent.
        Wait.until(() -> ConversionDao.getUnread(other.userid) == 4);
        Wait.idle(100);
        assertEquals(second, popup()[1]);
        assertNull(shadowOf(notifications).getNotification(1));
    }

    /** M1: the IM logs in again when the network comes back; the companion's end restarts the service until a logout stops it. */
    @Test
    public void reloginKeepAliveAndLogout() {
        Peer me = Session.signIn("2");
        service = startImService();
        // Starting the service leaves at least one bound connection, which the keep-alive part
        // below relies on.
        assertTrue(shadowOf(app).getBoundServiceConnections().size() > 0);

        // the IM connection was lost (after the service's own login request is done); the network comes back
        Wait.until(() -> !com.mm.michat.app.MiChatApplication.isLoggingInIM);
        // Both callbacks are empty because the test polls the login user instead of waiting for a
        // callback.
        unnamed.ImLoginManager.getInstance().logoutIM(new com.tencent.TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        // An empty login user is what the test treats as the IM being logged out.
        Wait.until(() -> TIMManager.getInstance().getLoginUser().isEmpty());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made active before the connectivity broadcast, so the
        // receiver sees a usable network and logs in again as me.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Wait.until(() -> me.userid.equals(TIMManager.getInstance().getLoginUser()));

        // the keep-alive companion was killed: the IM service starts itself again
        startedServices();
        ImSupport.companion.destroy();
        assertTrue(startedServices().contains(IMEventService.class.getName()));

        // The logout event makes the service stop itself, and a companion destroyed after that no
        // longer starts the IM service again.
        EventBus.getDefault().post(new LogoutEvent());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        Robolectric.buildService(LiveServiceA.class).create().destroy();
        assertFalse(startedServices().contains(IMEventService.class.getName()));
    }

    /**
     * EventBus subscriber that keeps each ReceiptEvent's peer array as one entry, so the list size
     * is the number of events posted.
     */
    public static class ReceiptCounter {
        final List<String[]> batches = new ArrayList<>();

        @Subscribe
        public void onEvent(ReceiptEvent event) {
            batches.add(event.getPeers());
        }
    }

    /** M2: a read receipt from the peer is one ReceiptEvent; an offline push shows a notification that opens the chat. */
    @Test
    public void receiptsAndOfflinePush() {
        Peer me = Session.signIn("1");
        Peer other = Peer.register("2");
        ReceiptCounter counter = new ReceiptCounter();
        EventBus.getDefault().register(counter);
        // The receipt is a JSON payload whose time is in seconds, from currentTimeMillis divided
        // by 1000.
        other.send(me.userid, "im", "{\"kind\":\"receipt\",\"time\":" + System.currentTimeMillis() / 1000 + "}");
        Wait.until(() -> counter.batches.size() == 1);
        // After the first event, a 700 ms wait gives a second event time to arrive, so the
        // assertion below shows the receipt is posted exactly once.
        Wait.idle(700);
        EventBus.getDefault().unregister(counter);
        assertEquals(1, counter.batches.size());
        assertArrayEquals(new String[]{other.userid}, counter.batches.get(0));

        // the IM hands an offline message to the listener the application set
        TIMOfflinePushListener listener = (TIMOfflinePushListener) field(TIMManager.getInstance(), "offlinePushListener");
        // With the ReceiveNotNotify option no notification is posted; only ReceiveAndNotify posts
        // one under id 0.
        listener.handleNotification(push("你在吗", other.userid, TIMGroupReceiveMessageOpt.ReceiveNotNotify));
        assertNull(shadowOf(notifications).getNotification(0));
        listener.handleNotification(push("你在吗", other.userid, TIMGroupReceiveMessageOpt.ReceiveAndNotify));
        Notification n = shadowOf(notifications).getNotification(0);
        assertEquals("你在吗", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        // The class loader must be set on the extras before the parcelable OtherUserInfoReqParam
        // can be read from the intent.
        open.setExtrasClassLoader(OtherUserInfoReqParam.class.getClassLoader());
        assertEquals(other.userid, ((OtherUserInfoReqParam) open.getParcelableExtra(HomeActivity.EXTRA_PERSONAL_INFO)).userid);
        // the tap opens the main screen, which opens the chat with the sender
        ImSupport.show(HomeActivity.class, open);
        Intent chat = null;
        // Every started activity is drained, and the last MiChatActivity start is kept, since the
        // main screen may start others first.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            chat = MiChatActivity.class.getName().equals(i.getComponent().getClassName()) ? i : chat;
        }
        assertNotNull(chat);
        assertEquals(other.userid, chat.getStringExtra(MiChatActivity.EXTRA_USER_ID));

        // a later offline message from another user opens that user; one in a group opens no user
        String third = Peer.register("2").userid;
        // A new offline push replaces notification 0, so its tap now carries the new sender.
        listener.handleNotification(push("在吗", third, TIMGroupReceiveMessageOpt.ReceiveAndNotify));
        assertEquals(third, offlineTapUser());
        TIMOfflinePushNotification group = push("大家好", "group" + System.nanoTime(), TIMGroupReceiveMessageOpt.ReceiveAndNotify);
        // push() always sets C2C, so the type is overwritten to Group after it is built.
        setField(group, "conversationType", TIMConversationType.Group);
        listener.handleNotification(group);
        assertNull(offlineTapUser());
    }

    /** The user whose chat a tap on the offline notification opens (null: none). */
    private String offlineTapUser() {
        // Reads notification 0, so at least one offline push must have been shown before this
        // call.
        Intent open = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
        open.setExtrasClassLoader(OtherUserInfoReqParam.class.getClassLoader());
        OtherUserInfoReqParam user = open.getParcelableExtra(HomeActivity.EXTRA_PERSONAL_INFO);
        return user == null ? null : user.userid;
    }

    /**
     * Builds an offline notification by setting its private fields through reflection, always as a
     * one-to-one conversation whose id is the sender.
     */
    private static TIMOfflinePushNotification push(String content, String from, TIMGroupReceiveMessageOpt opt) {
        TIMOfflinePushNotification n = new TIMOfflinePushNotification();
        setField(n, "content", content);
        setField(n, "conversationId", from);
        setField(n, "conversationType", TIMConversationType.C2C);
        setField(n, "groupReceiveMsgOpt", opt);
        return n;
    }

    /** M3: the push service's token is kept and handed to the IM, a push wakes the services, a click reads the user id. */
    @Test
    public void huaweiPushReceiver() {
        // The token arrives as bytes; it is checked both as a string in the "sys_setting"
        // preferences and in TIMManager's offlinePushToken object.
        app.sendBroadcast(new Intent(PushEventReceiver.ACTION_TOKEN).putExtra("device_token", "hw-token-1".getBytes())
                .putExtra("belongId", "1"));
        Wait.idle(50);
        assertEquals("hw-token-1", new SharedPrefs("sys_setting").getString(SharedPrefs.PUSH_TOKEN, ""));
        Object token = field(TIMManager.getInstance(), "offlinePushToken");
        assertEquals("hw-token-1", field(token, "token"));
        assertEquals(73L, field(token, "bussid"));
        // an empty token keeps the last good one and is reported
        app.sendBroadcast(new Intent(PushEventReceiver.ACTION_TOKEN).putExtra("device_token", ""));
        Wait.until(() -> AppTestRunner.server().reportsJson().contains("huaweipush"));
        assertEquals("hw-token-1", new SharedPrefs("sys_setting").getString(SharedPrefs.PUSH_TOKEN, ""));

        startedServices();
        // Even an empty "{}" payload starts both the IM service and the companion service.
        app.sendBroadcast(new Intent(PushEventReceiver.ACTION_MESSAGE).putExtra("msg_data", "{}".getBytes()));
        Wait.idle(50);
        List<String> started = startedServices();
        assertTrue(started.contains(IMEventService.class.getName()));
        assertTrue(started.contains(LiveServiceA.class.getName()));

        // Notification 7 is posted first, so the click's pushNotifyId can be seen to cancel it.
        notifications.notify(7, new Notification());
        app.sendBroadcast(new Intent(PushEventReceiver.ACTION_CLICK).putExtra("pushNotifyId", 7)
                .putExtra("pushMsg", "[{\"userId\":\"100123\"}]"));
        Wait.idle(50);
        assertNull(shadowOf(notifications).getNotification(7));
        assertEquals("100123", HwPushMessageReceiver.huaweiUserId);
    }

    /**
     * Scans every broadcast the app sent and keeps the last badge update, or null if none was
     * sent.
     */
    private Intent lastBadge() {
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Boxed time and isClick let a row hold nulls, as the "trend" row does.
     */
    private static PersonalHintTime hint(String type, Integer time, Boolean clicked) {
        PersonalHintTime h = new PersonalHintTime();
        h.type = type;
        h.time = time;
        h.isClick = clicked;
        return h;
    }

    /** M7: the local tables through the DBFlow stand-in: a fresh database, rows written, a second open sees them. */
    @Test
    public void localTables() {
        // The count starts at zero, so each test starts with an empty table.
        assertEquals(0, new Select().from(PersonalHintTime.class).count());
        ModelAdapter<PersonalHintTime> adapter = FlowManager.getModelAdapter(PersonalHintTime.class);
        PersonalHintTime call = hint("call", 30, false);
        assertTrue(adapter.save(call));
        assertTrue(hint("trend", 60, null).save());
        // the type is the key: adding it again fails, saving updates the row
        assertEquals(-1, adapter.insert(hint("call", 1, true)));
        call.time = 45;
        call.isClick = true;
        assertTrue(adapter.save(call));
        // Still two rows after the duplicate insert and the update.
        assertEquals(2, new Select().from(PersonalHintTime.class).count());

        // a message and its conversation, as a sent text is stored
        TextChatMessage text = new TextChatMessage("存一下");
        // Building a NewChatMessage stores the message and its conversation; "100999" is the
        // conversation id, as the find below shows.
        new NewChatMessage(text, null, "100999", "100998", -1);
        CommonBean row = CommonBeanDao.findByMsgId(text.getMsgId());
        assertEquals("存一下", row.getDesrc());
        assertEquals(MessageKind.TEXT, row.getKind());
        assertTrue(row.isSelf());
        ConversionBean conversation = ConversionDao.find("100999");
        assertEquals("存一下", conversation.getSummary());
        // A message sent by self, as isSelf shows, leaves the conversation's unread count at 0.
        assertEquals(0, conversation.getUnread());
        // no conversation, nothing stored
        TextChatMessage stray = new TextChatMessage("无主");
        // With an empty conversation id no message row is written.
        new NewChatMessage(stray, null, "", "100998", -1);
        assertNull(CommonBeanDao.findByMsgId(stray.getMsgId()));

        // the database file opened a second time holds the same rows
        DatabaseDefinition second = new GeneratedDatabaseHolder().getDatabaseForTable(PersonalHintTime.class);
        PersonalHintTime loaded = new PersonalHintTime();
        Cursor cursor = second.getWritableDatabase().rawQuery("SELECT * FROM `PersonalHintTime` WHERE `type`=?", new String[]{"call"});
        assertTrue(cursor.moveToFirst());
        second.getModelAdapterForTable(PersonalHintTime.class).loadFromCursor(cursor, loaded);
        cursor.close();
        assertEquals(Integer.valueOf(45), loaded.time);
        assertEquals(Boolean.TRUE, loaded.isClick);
        // exists matches on the key alone, so a hint with only the type "trend" is found.
        assertTrue(second.getModelAdapterForTable(PersonalHintTime.class).exists(hint("trend", null, null)));
        assertTrue(second.getModelAdapterForTable(CommonBean.class).exists(row));
        assertTrue(second.getModelAdapterForTable(ConversionBean.class).exists(conversation));
    }
}
