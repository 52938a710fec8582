package com.mm.michat.message;

import static com.mm.michat.message.ImSupport.received;
import static com.mm.michat.message.ImSupport.show;
import static com.mm.michat.message.ImSupport.startImService;
import static com.mm.michat.message.ImSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mm.michat.R;
import com.mm.michat.call.ui.activity.CallVideoActivity;
import com.mm.michat.chat.service.QuickSendServer;
import com.mm.michat.chat.ui.activity.MiChatActivity;
import com.mm.michat.common.activity.SayHellowActivity;
import com.mm.michat.home.ui.activity.HomeActivity;
import com.mm.michat.impush.IMEventService;
import com.mm.michat.testing.AppTestRunner;
import com.mm.michat.testing.Peer;
import com.mm.michat.testing.Session;
import com.mm.michat.testing.Wait;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import unnamed.AppConstants;
import unnamed.ChatAdapter;
import unnamed.CommonBean;
import unnamed.CommonBeanDao;
import unnamed.ConversionDao;
import unnamed.ImLoginManager;
import unnamed.IncomingCallHelper;
import unnamed.LocalMessage;
import unnamed.MessageStatus;
import unnamed.PayManager;
import unnamed.SharedPrefs;
import unnamed.UrlRouter;
import unnamed.UserInfoCache;

/** M4 the chat with a user (send, receive, history, stored rows, resend, revoke, the pay gate), M5 say hello, M6 the message tab. */
@RunWith(AppTestRunner.class)
public class ChatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by tests that start the IM service; it stays null otherwise, which tearDown checks.
     */
    private ServiceController<IMEventService> service;
    /**
     * The chat screen that rows(), row() and send() work on. A test reassigns it when it opens
     * another chat.
     */
    private MiChatActivity chat;

    @After
    public void tearDown() {
        ImSupport.closeScreens();
        if (service != null) {
            service.destroy();
        }
        // the pay gate is the app's state for its whole run: not carried into the next test
        ImSupport.setField(PayManager.getInstance(), "msgPay", null);
    }

    /** The chat the way in://sendmsg opens it from the main screen. */
    private MiChatActivity openChat(String userid) {
        // The main screen may start activities of its own on launch. Those are taken off the queue
        // first, so the wait below sees only the chat the URL opens.
        HomeActivity home = show(HomeActivity.class, null);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen opened itself
        }
        UrlRouter.handleUrl("in://sendmsg?userid=" + userid, home);
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda pass the intent out of Wait.until, since a lambda
        // can only write to an array element and not to a local.
        Wait.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MiChatActivity.class.getName(), next[0].getComponent().getClassName());
        // The chat is built from that exact intent, so the user id arrives as the URL put it.
        return show(MiChatActivity.class, next[0]);
    }

    @SuppressWarnings("unchecked")
    private ChatAdapter<LocalMessage> rows() {
        // The adapter comes from the list view and is cast unchecked, hence the suppression.
        return (ChatAdapter<LocalMessage>) ((ListView) chat.findViewById(R.id.lv_chat_messages)).getAdapter();
    }

    private View row(int i) {
        // Builds a fresh row view for position i with no view to reuse, so the row reflects the
        // adapter's current item.
        return rows().getView(i, null, (ListView) chat.findViewById(R.id.lv_chat_messages));
    }

    private static String shown(View row, int id) {
        // Returns null for a hidden view. This is how the tests tell that a status line or a
        // bubble side is not shown.
        TextView v = (TextView) row.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    /**
     * Types into the input and taps send, as a user does. The text is not trimmed here, so "  "
     * exercises the screen's own empty check.
     */
    private void send(String text) {
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
        chat.findViewById(R.id.btn_chat_send).performClick();
    }

    /** M4: open the chat with in://sendmsg, read the peer's message, send a text, get the reply; every message stored. */
    @Test
    public void chatWithAUser() {
        Peer me = Session.signIn("1");
        Peer other = Peer.register("2");
        service = startImService();
        other.sendText(me.userid, "你好呀");
        // The message is stored as one unread before the chat opens.
        Wait.until(() -> ConversionDao.getUnread(other.userid) == 1);

        chat = openChat(other.userid);
        Wait.until(() -> rows().getCount() == 1);
        assertEquals("你好呀", shown(row(0), R.id.tv_chat_left));
        // opening the chat reads it: no unread left, and the peer is told
        assertEquals(0, ConversionDao.getUnread(other.userid));
        // received(other) lists what reached the peer; any body of kind "receipt" satisfies the
        // wait.
        Wait.until(() -> received(other).stream().anyMatch(b -> "receipt".equals(b.get("kind").getAsString())));

        send("很高兴认识你");
        // Waits for the second row and for its SENT status, since the row appears before the IM
        // confirms the send.
        Wait.until(() -> rows().getCount() == 2 && rows().getItem(1).getStatus() == MessageStatus.SENT);
        assertEquals("很高兴认识你", shown(row(1), R.id.tv_chat_right));
        // A sent message shows no status line, and the input is emptied after sending.
        assertNull(shown(row(1), R.id.tv_chat_status));
        assertEquals("", ((EditText) chat.findViewById(R.id.et_chat_input)).getText().toString());
        // texts(other) gives the peer's text messages since the last read, here only the one just
        // sent.
        assertEquals(List.of("很高兴认识你"), texts(other));

        other.sendText(me.userid, "我也是");
        Wait.until(() -> rows().getCount() == 3);
        assertEquals("我也是", shown(row(2), R.id.tv_chat_left));

        // The store keeps all three in order: received, sent (self, SENT), received.
        List<CommonBean> stored = CommonBeanDao.listForUser(other.userid);
        assertEquals(3, stored.size());
        assertEquals("很高兴认识你", stored.get(1).getDesrc());
        assertEquals(MessageStatus.SENT, stored.get(1).getStatus());
        assertTrue(stored.get(1).isSelf());
        assertFalse(stored.get(2).isSelf());
    }

    /** M4: the history shows in pages of 20, newest last; 加载更多 adds the older ones. */
    @Test
    public void historyPages() {
        Peer me = Session.signIn("1");
        Peer other = Peer.register("2");
        service = startImService();
        // Twenty-five texts, so one page of 20 leaves 5 for 加载更多.
        for (int i = 1; i <= 25; i++) {
            other.sendText(me.userid, "第" + i + "条");
        }
        Wait.until(() -> ConversionDao.getUnread(other.userid) == 25);

        chat = openChat(other.userid);
        // The first page is the newest 20, 第6条 to 第25条, with the newest last.
        Wait.until(() -> rows().getCount() == 20);
        assertEquals("第6条", rows().getItem(0).getDesrc());
        assertEquals("第25条", rows().getItem(19).getDesrc());
        TextView more = (TextView) chat.findViewById(R.id.tv_chat_load_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        // One tap loads the 5 older ones, so the first row becomes 第1条. A further tap finds
        // nothing older and hides the button, and the count stays 25.
        more.performClick();
        Wait.until(() -> rows().getCount() == 25);
        assertEquals("第1条", rows().getItem(0).getDesrc());
        more.performClick();
        Wait.until(() -> more.getVisibility() == View.GONE);
        assertEquals(25, rows().getCount());
    }

    /** M4: a text that failed while the IM was offline is resent by a tap; a sent one is revoked by a long press. */
    @Test
    public void resendAndRevoke() {
        Peer me = Session.signIn("1");
        Peer other = Peer.register("2");
        service = startImService();
        chat = openChat(other.userid);
        received(other);

        // Logs out of the IM with callbacks that do nothing; the wait below ends once TIMManager
        // has no login user.
        ImLoginManager.getInstance().logoutIM(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        Wait.until(() -> TIMManager.getInstance().getLoginUser().isEmpty());
        send("断线时发的");
        // Offline, the send ends as one FAILED row, stored as FAILED under its msg id, with the
        // tap-to-resend status line.
        Wait.until(() -> rows().getCount() == 1 && rows().getItem(0).getStatus() == MessageStatus.FAILED);
        assertEquals("发送失败，点击重发", shown(row(0), R.id.tv_chat_status));
        String failedId = rows().getItem(0).getMsg_id();
        assertEquals(MessageStatus.FAILED, CommonBeanDao.findByMsgId(failedId).getStatus());
        // the failure asked for a new IM login
        Wait.until(() -> me.userid.equals(TIMManager.getInstance().getLoginUser()));

        // Tapping the failed bubble resends. The list still has one row, now SENT; the failed id
        // is gone from the store and the sent row is stored under its own id.
        row(0).findViewById(R.id.tv_chat_right).performClick();
        Wait.until(() -> rows().getCount() == 1 && rows().getItem(0).getStatus() == MessageStatus.SENT);
        assertEquals(List.of("断线时发的"), texts(other));
        assertNull(CommonBeanDao.findByMsgId(failedId));
        LocalMessage sent = rows().getItem(0);
        assertEquals(MessageStatus.SENT, CommonBeanDao.findByMsgId(sent.getMsg_id()).getStatus());

        // A long press on the sent bubble asks 撤回这条消息？; the positive button revokes the message.
        row(0).findViewById(R.id.tv_chat_right).performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("撤回这条消息？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> "你撤回了一条消息".equals(shown(row(0), R.id.tv_chat_notice)));
        // The peer gets exactly one text, a JSON notice with userAction 804 and the revoked
        // msg_id. The stored row keeps its id but turns DELETED with an empty text.
        List<String> notice = texts(other);
        assertEquals(1, notice.size());
        JsonObject revoke = new com.google.gson.JsonParser().parse(notice.get(0)).getAsJsonObject();
        assertEquals(804, revoke.get("userAction").getAsInt());
        assertEquals(sent.getMsg_id(), revoke.get("msg_id").getAsString());
        CommonBean stored = CommonBeanDao.findByMsgId(sent.getMsg_id());
        assertEquals(MessageStatus.DELETED, stored.getStatus());
        assertEquals("", stored.getDesrc());
    }

    /** M4 rules: empty input; an unknown user fails with the network hint and a report; the pay gate sends nothing unpaid. */
    @Test
    public void sendErrorsAndPayGate() {
        Peer me = Session.signIn("1");
        Peer other = Peer.register("2");
        service = startImService();

        chat = openChat(other.userid);
        received(other);
        // Spaces only: the send is refused with a toast and no row is added.
        send("  ");
        assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows().getCount());

        // the server asks for payment before the next message (a refusal carrying what to pay)
        PayManager.getInstance().handleSendError(120001,
                "{\"title\":\"付费消息\",\"hint\":\"给她发消息需1聊币/条\",\"price\":\"1\",\"url\":\"in://fastpay\"}");
        // handleSendError with 120001 and this JSON sets the gate and shows a dialog. It is
        // dismissed so the next dialog can be told apart from it.
        Wait.idle(50);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        asked.dismiss();
        // With the gate set, sending opens a new pay dialog showing the JSON's hint. No row is
        // added, the typed text stays, nothing reaches the peer even after 700 ms, and the
        // positive button reads 去充值.
        send("要付费的消息");
        Wait.idle(50);
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(asked, pay);
        assertEquals("给她发消息需1聊币/条", shadowOf(pay).getMessage().toString());
        assertEquals(0, rows().getCount());
        assertEquals("要付费的消息", ((EditText) chat.findViewById(R.id.et_chat_input)).getText().toString());
        Wait.idle(700);
        assertTrue(texts(other).isEmpty());
        assertEquals("去充值", pay.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The gate is cleared again so the send to the unknown user below goes to the IM.
        ImSupport.setField(PayManager.getInstance(), "msgPay", null);

        // a user the IM does not know
        Intent unknown = new Intent(app, MiChatActivity.class).putExtra(MiChatActivity.EXTRA_USER_ID, "999999");
        // Opened directly with an id the IM does not have. The send fails with the network hint
        // toast, and the test server's reports come to mention 999999.
        chat = show(MiChatActivity.class, unknown);
        send("有人吗");
        Wait.until(() -> rows().getCount() == 1 && rows().getItem(0).getStatus() == MessageStatus.FAILED);
        assertEquals("消息发送失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        Wait.until(() -> AppTestRunner.server().reportsJson().contains("999999"));
    }

    /**
     * Builds the extras SayHellowActivity reads: target id, the nickname shown on the screen, and
     * an empty head photo url.
     */
    private Intent sayHello(String userid) {
        // as the profile's greet button builds it
        return new Intent(app, SayHellowActivity.class).putExtra(SayHellowActivity.userIdKey, userid)
                .putExtra(SayHellowActivity.nicknameKey, "小美").putExtra(SayHellowActivity.headPhotoUrlKey, "");
    }

    private static String label(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** M5: say hello: empty refused, typed greetings sent and kept as the three quick ones, a quick one sent. */
    @Test
    public void sayHello() {
        Session.signIn("1");
        Peer other = Peer.register("2");
        Activity screen = show(SayHellowActivity.class, sayHello(other.userid));
        assertEquals("小美", label(screen, R.id.tv_nickname));
        // Sending with an empty box is refused with a toast.
        screen.findViewById(R.id.rb_sendmessage).performClick();
        assertEquals("请输入打招呼内容", ShadowToast.getTextOfLatestToast());

        for (String greeting : new String[]{"你好，我是小王", "可以交个朋友吗", "周末有空吗"}) {
            // A new screen for each greeting. Each send shows 已发送 and the peer gets exactly that
            // greeting; the toast is reset so the next wait needs a fresh one.
            screen = show(SayHellowActivity.class, sayHello(other.userid));
            ((EditText) screen.findViewById(R.id.et_sayhellow)).setText(greeting);
            screen.findViewById(R.id.rb_sendmessage).performClick();
            Wait.until(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
            assertEquals(List.of(greeting), texts(other));
        }
        // The three typed greetings come back as the quick ones, newest first, so rb_oftenone
        // holds the last one sent.
        screen = show(SayHellowActivity.class, sayHello(other.userid));
        assertEquals("周末有空吗", label(screen, R.id.rb_oftenone));
        assertEquals("可以交个朋友吗", label(screen, R.id.rb_oftentwo));
        assertEquals("你好，我是小王", label(screen, R.id.rb_oftenthree));

        // A quick greeting closes the screen and hands the send to QuickSendServer through a start
        // request. Robolectric only records that request, so the service is built from the intent
        // and run here.
        screen.findViewById(R.id.rb_oftentwo).performClick();
        assertTrue(screen.isFinishing());
        Intent quick = ImSupport.startRequest(QuickSendServer.class);
        assertNotNull(quick);
        ServiceController<QuickSendServer> sender = Robolectric.buildService(QuickSendServer.class, quick).create().startCommand(0, 1);
        Wait.until(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("可以交个朋友吗"), texts(other));
        // After sending, the service stopped itself, and the greeting is stored as a chat row for
        // that user.
        assertTrue(shadowOf(sender.get()).isStoppedBySelf());
        assertTrue(CommonBeanDao.listForUser(other.userid).stream().anyMatch(b -> "可以交个朋友吗".equals(b.getDesrc())));
    }

    /** M5: my profile card goes to her; with no profile known yet the button does nothing. */
    @Test
    public void sendProfileCard() {
        Peer me = Session.signIn("1");
        Peer other = Peer.register("2");
        // The settings store where the app keeps the user's own profile under USER_INFO; it is
        // filled after the IM login.
        SharedPrefs settings = new SharedPrefs("michat_systemsetting");
        // the own profile is fetched after the IM login
        Wait.until(() -> !settings.getString(AppConstants.Keys.USER_INFO, "").isEmpty());
        // The fetched profile is kept so it can be put back after the empty case.
        String profile = settings.getString(AppConstants.Keys.USER_INFO, "");

        // With the profile emptied, the card button keeps the screen open and starts no
        // QuickSendServer.
        settings.put(AppConstants.Keys.USER_INFO, "");
        Activity screen = show(SayHellowActivity.class, sayHello(other.userid));
        assertEquals("把我的资料推送给她", label(screen, R.id.rb_send_card));
        // Any earlier start request is taken off first, so the null after the click belongs to
        // that click.
        ImSupport.startRequest(QuickSendServer.class);
        screen.findViewById(R.id.rb_send_card).performClick();
        assertFalse(screen.isFinishing());
        assertNull(ImSupport.startRequest(QuickSendServer.class));

        // With the profile back, the card closes the screen and reaches the peer as one JSON text
        // with userAction 801 that carries my user id.
        settings.put(AppConstants.Keys.USER_INFO, profile);
        screen.findViewById(R.id.rb_send_card).performClick();
        assertTrue(screen.isFinishing());
        Intent card = ImSupport.startRequest(QuickSendServer.class);
        Robolectric.buildService(QuickSendServer.class, card).create().startCommand(0, 1);
        Wait.until(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
        List<String> got = texts(other);
        assertEquals(1, got.size());
        JsonObject sent = new com.google.gson.JsonParser().parse(got.get(0)).getAsJsonObject();
        assertEquals(801, sent.get("userAction").getAsInt());
        assertTrue(got.get(0).contains(me.userid));
    }

    /** M6: the message tab lists the conversations (unread counts, tap opens the chat) and the missed calls (dial back). */
    @Test
    public void messageTab() {
        // Two users of kind "2": caller sends two texts and later rings; quiet sends one text.
        Peer me = Session.signIn("1");
        Peer caller = Peer.register("2");
        Peer quiet = Peer.register("2");
        service = startImService();
        caller.sendText(me.userid, "在吗");
        caller.sendText(me.userid, "回我一下");
        quiet.sendText(me.userid, "晚安");
        Wait.until(() -> ConversionDao.getUnread(caller.userid) == 2 && ConversionDao.getUnread(quiet.userid) == 1);
        // the caller rings and gives up before an answer
        int callId = 7000 + (int) (System.nanoTime() % 1000);
        caller.send(me.userid, "call", "{\"cmd\":\"invite\",\"callId\":" + callId + ",\"callType\":1,\"userInfo\":\"\",\"time\":"
                + System.currentTimeMillis() / 1000 + "}");
        Wait.until(() -> IncomingCallHelper.getPendingCall() != null && IncomingCallHelper.getPendingCall().callId == callId);
        caller.send(me.userid, "call", "{\"cmd\":\"end\",\"callId\":" + callId + ",\"result\":1}");
        Wait.until(() -> IncomingCallHelper.getPendingCall() == null);

        HomeActivity home = show(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra(HomeActivity.EXTRA_TAB, 3));
        // Everything queued so far is taken off, so the intent read after the row tap is the one
        // that tap started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the call screen of the ring, what the main screen opened
        }
        ListView conversations = (ListView) home.findViewById(R.id.lv_conversation);
        assertEquals(2, conversations.getAdapter().getCount());
        // Row order is not assumed. The caller's row is found by name and must show the latest
        // text with 2 unread; the other row shows 晚安.
        int callerRow = -1;
        for (int i = 0; i < 2; i++) {
            View row = conversations.getAdapter().getView(i, null, conversations);
            if (label(row, R.id.name).contains(caller.userid)) {
                callerRow = i;
                assertEquals("回我一下", label(row, R.id.last_message));
                assertEquals("2", label(row, R.id.unread_num));
            } else {
                assertEquals("晚安", label(row, R.id.last_message));
            }
        }
        assertTrue(callerRow >= 0);
        // A tap on the caller's row starts MiChatActivity with the caller's id.
        conversations.performItemClick(conversations.getAdapter().getView(callerRow, null, conversations), callerRow, callerRow);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(MiChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(caller.userid, chat.getStringExtra(MiChatActivity.EXTRA_USER_ID));

        ListView missed = (ListView) home.findViewById(R.id.lv_misscall);
        // One missed call with the count (1). Its dial button starts CallVideoActivity.
        assertEquals(View.VISIBLE, missed.getVisibility());
        assertEquals(1, missed.getAdapter().getCount());
        View call = missed.getAdapter().getView(0, null, missed);
        assertEquals("(1)", label(call, R.id.num));
        assertTrue(label(call, R.id.nick_name).contains(caller.userid));
        call.findViewById(R.id.dial).performClick();
        Intent[] dial = new Intent[1];
        Wait.until(() -> (dial[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(CallVideoActivity.class.getName(), dial[0].getComponent().getClassName());

        // the caller's profile with its head photo is known; a stranger's call, shown in a used row, shows no one's photo
        String head = me.api("/gift/list", "channel", "call").getAsJsonObject("data").getAsJsonArray("gifts").get(0).getAsJsonObject().get("image").getAsString();
        caller.api("/user/headvideo", "headpho", head, "headvideo", head);
        UserInfoCache.refresh(caller.userid);
        Wait.until(() -> UserInfoCache.getOtherUserInfo(caller.userid) != null);
        // A second user with no cached profile rings and hangs up too, which makes two missed
        // rows.
        Peer stranger = Peer.register("2");
        stranger.send(me.userid, "call", "{\"cmd\":\"invite\",\"callId\":" + (callId + 1) + ",\"callType\":1,\"userInfo\":\"\",\"time\":"
                + System.currentTimeMillis() / 1000 + "}");
        Wait.until(() -> IncomingCallHelper.getPendingCall() != null && IncomingCallHelper.getPendingCall().callId == callId + 1);
        stranger.send(me.userid, "call", "{\"cmd\":\"end\",\"callId\":" + (callId + 1) + ",\"result\":1}");
        Wait.until(() -> IncomingCallHelper.getPendingCall() == null);
        assertEquals(2, missed.getAdapter().getCount());
        // Position 1 holds the caller, and the wait ends once its avatar shows her photo rather
        // than head_default. The same view is then rebound to position 0, the stranger's call: the
        // adapter returns it unchanged, and it must show the stranger's id and head_default,
        // keeping nothing of the caller.
        View row = missed.getAdapter().getView(1, null, missed);
        ImageView avatar = (ImageView) row.findViewById(R.id.michat_iv_msgitem_avatar);
        Wait.until(() -> avatar.getDrawable() != null && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.head_default);
        assertEquals(row, missed.getAdapter().getView(0, row, missed));
        assertTrue(label(row, R.id.nick_name).contains(stranger.userid));
        assertEquals(R.drawable.head_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    private static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
