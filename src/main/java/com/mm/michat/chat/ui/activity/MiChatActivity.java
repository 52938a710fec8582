/*
 * Shows one-to-one chat with a single user and opens chats and calls from other screens. Opening a
 * chat goes through startChat, which passes the peer id and entry mode as extras; initView builds
 * the list and input, and initData creates the ChatService, registers for EventBus and loads the
 * newest page of history. Sending shows a SENDING row at once and then sets it to SENT or FAILED
 * from PayManager's callback, storing the message either way. Incoming messages and revokes arrive
 * as EventBus events on the main thread and update the adapter in place. The static callUiState is
 * set by startChat and read by the call button, so its value is shared by every chat screen.
 */
package com.mm.michat.chat.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.michat.R;
import com.mm.michat.app.MiChatApplication;
import com.mm.michat.chat.entity.ChatMessage;
import com.mm.michat.chat.model.OtherUserModel;
import com.mm.michat.common.base.MichatBaseActivity;
import com.mm.michat.home.params.OtherUserInfoReqParam;
import com.mm.michat.message.ResendMessage;
import com.mm.michat.message.RevokeMessage;
import com.mm.michat.new_message_db.NewChatMessage;
import com.mm.michat.personal.model.PersonalInfo;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallCheckResult;
import unnamed.CallLauncher;
import unnamed.ChatAdapter;
import unnamed.ChatMessageConverter;
import unnamed.ChatMessageEvent;
import unnamed.ChatService;
import unnamed.ConversationNotifier;
import unnamed.ConversionDao;
import unnamed.HttpCallback;
import unnamed.LocalMessage;
import unnamed.Logger;
import unnamed.MessageCodeResolver;
import unnamed.MessageDispatcher;
import unnamed.MessageRevokedEvent;
import unnamed.MessageStatus;
import unnamed.MessageStore;
import unnamed.PayManager;
import unnamed.PopupNotification;
import unnamed.StringUtils;
import unnamed.TextChatMessage;
import unnamed.ToastUtil;
import unnamed.UrlRouter;
import unnamed.UserInfoCache;
import unnamed.UserRegisterApi;
import unnamed.UserSession;

/**
 * The chat with one user: the conversation's messages (pages of the IM history, or the stored
 * rows when the IM has none), a text input sent through the pay gate, resend of a failed message
 * (tap) and revoke of an own one (long press); new messages from the peer appear as they come.
 * Its statics open a chat or a call from anywhere.
 */
public class MiChatActivity extends MichatBaseActivity implements ChatAdapter.OnMessageActionListener<LocalMessage> {
    public static final String EXTRA_USER_ID = "userid";
    public static final String EXTRA_IN_MODE = "inmode";
    /** Call kinds of startCall / startChat: video and voice. */
    public static final int MODE_VIDEO = 1000;
    public static final int MODE_VOICE = 1001;
    /** Seconds a call may last when the server names no limit. */
    public static final int DEFAULT_MAX_CALL_TIME = 1800;
    /** The call kind the chat's call button starts (reset to video when a call ends). */
    public static int callUiState = MODE_VIDEO;

    /**
     * A plain object made with new, never a started activity; startChat and startCall use only the
     * context they are given.
     */
    private static MiChatActivity launcher;

    /**
     * Id of the chat partner, from EXTRA_USER_ID; an empty value closes the screen in initView.
     */
    private String peer;
    private String inMode;
    private ChatService chatService;
    private ChatAdapter<LocalMessage> adapter;
    private ListView listView;
    private EditText input;
    private TextView loadMore;
    /**
     * The oldest message loaded from the IM history; it is the anchor for the next older page, and
     * null until a page arrives.
     */
    private TIMMessage oldest;

    /** The object that opens chats and calls (startChat, startCall) from any screen. */
    public static synchronized MiChatActivity getInstance() {
        if (launcher == null) {
            launcher = new MiChatActivity();
        }
        return launcher;
    }

    /** Opens the chat with userId; callMode is the call kind its call button starts. */
    public void startChat(Context context, int callMode, String userId, String inMode) {
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        // Stored in the static so the call button of the chat being opened starts this kind of
        // call.
        callUiState = callMode;
        Intent intent = new Intent(context, MiChatActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_IN_MODE, inMode);
        // Starting an activity from a non-activity context such as a service needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Calls userId (MODE_VIDEO or MODE_VOICE) after the server's pre-call check, for as long as it
     * allows; a refusal shows its reason or opens its link.
     */
    public void startCall(final Context context, final int callMode, final String userId, final String inMode) {
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        // The server is told where the call came from; with no entry mode it gets "message".
        String type = StringUtils.isEmpty(inMode) ? "message" : inMode;
        // The fourth argument is "Y" for a video call and "N" for a voice call.
        new UserRegisterApi().getBeforeCallCheck(UserSession.getUserid(), userId, type, callMode == MODE_VIDEO ? "Y" : "N",
                new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        CallCheckResult model = MessageCodeResolver.parse(data);
                        // If the answer cannot be parsed the call still starts, capped at
                        // DEFAULT_MAX_CALL_TIME, which is 1800 seconds.
                        int maxCallTime = model != null ? model.getMaxCallTime() : DEFAULT_MAX_CALL_TIME;
                        // The peer's cached profile JSON is passed to the call screen; it is empty
                        // when the peer is not cached.
                        String userJson = UserInfoCache.getCachedUser(userId) != null ? UserInfoCache.getCachedUser(userId).json : "";
                        if (callMode == MODE_VIDEO) {
                            CallLauncher.startVideoCall(context, userId, userJson, maxCallTime, inMode);
                        } else {
                            CallLauncher.startAudioCall(context, userId, userJson, maxCallTime, inMode);
                        }
                    }

                    @Override
                    public void onFail(int error, String msg) {
                        // The refusal comes in the failure message: unparsable means a network
                        // toast, no link shows the server's text, and a link is opened through
                        // UrlRouter.
                        CallCheckResult model = MessageCodeResolver.parse(msg);
                        if (model == null) {
                            ToastUtil.showToast(context, "呼叫失败，请检查网络后重试");
                        } else if (model.getLink() == null) {
                            ToastUtil.showToast(context, model.getContent());
                        } else {
                            UrlRouter.handleUrl(model.getLinkUrl(), context);
                        }
                    }
                });
    }

    /** The own profile in the form the chat shows senders in. */
    public static OtherUserInfoReqParam toSenderInfo(PersonalInfo info) {
        OtherUserInfoReqParam sender = new OtherUserInfoReqParam();
        // With no profile, only the id and head photo from the session are filled in.
        if (info == null) {
            sender.userid = UserSession.getUserid();
            sender.headpho = UserSession.getHeadpho();
            return sender;
        }
        sender.userid = info.userid;
        sender.nickname = info.nickname;
        sender.sex = info.sex;
        sender.age = info.age;
        sender.city = info.city;
        sender.headpho = info.headpho;
        sender.midleheadpho = info.midleheadpho;
        sender.smallheadpho = info.smallheadpho;
        sender.verify = info.verify;
        return sender;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_michat;
    }

    @Override
    protected void getIntentData() {
        peer = getIntent().getStringExtra(EXTRA_USER_ID);
        inMode = getIntent().getStringExtra(EXTRA_IN_MODE);
    }

    @Override
    protected void initTopTitleBar() {
        titleBar.setTitleBarCall(this);
        titleBar.setLeftImage(R.drawable.chat_back);
        titleBar.setRightImage(R.drawable.chat_call);
        // The title is worked out once, when the bar is built.
        titleBar.setCenterText(peerName(), R.color.TitleBarTextColorPrimary);
    }

    /** The peer's nickname (cached profile, else the stored chat partner), else the id. */
    private String peerName() {
        // A cached profile is also saved as an OtherUserModel, so the stored lookup below can find
        // the name later when the cache is empty.
        OtherUserInfoReqParam info = UserInfoCache.getOtherUserInfo(peer);
        if (info != null) {
            OtherUserModel model = new OtherUserModel();
            model.userid = peer;
            model.nickname = info.nickname;
            model.headpho = info.headpho;
            model.sex = info.sex;
            model.save();
            if (!StringUtils.isEmpty(info.nickname)) {
                return info.nickname;
            }
        } else {
            OtherUserModel stored = ChatService.findOtherUserById(peer);
            if (stored != null && !StringUtils.isEmpty(stored.nickname)) {
                return stored.nickname;
            }
        }
        // With no nickname from either source the title falls back to the raw user id.
        return StringUtils.isEmpty(peer) ? "" : peer;
    }

    @Override
    protected void initView() {
        // finish() does not stop the later setup steps, so initData checks the same condition
        // again.
        if (StringUtils.isEmpty(peer)) {
            finish();
            return;
        }
        listView = (ListView) findViewById(R.id.lv_chat_messages);
        input = (EditText) findViewById(R.id.et_chat_input);
        loadMore = (TextView) findViewById(R.id.tv_chat_load_more);
        Button send = (Button) findViewById(R.id.btn_chat_send);
        adapter = new ChatAdapter<>(this);
        adapter.setOnMessageActionListener(this);
        listView.setAdapter(adapter);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (StringUtils.isEmpty(text.trim())) {
                    ToastUtil.showToast(MiChatActivity.this, "请输入消息内容");
                    return;
                }
                sendText(text);
            }
        });
        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHistory(oldest);
            }
        });
    }

    @Override
    protected void initData() {
        if (StringUtils.isEmpty(peer)) {
            return;
        }
        chatService = new ChatService(peer, TIMConversationType.C2C);
        // Registered before history loads so that messages arriving during the load still reach
        // onEventBus.
        EventBus.getDefault().register(this);
        loadHistory(null);
        markRead();
    }

    /** One page of the IM history older than last (the newest page for null). */
    private void loadHistory(final TIMMessage last) {
        chatService.loadHistoryMessages(last, new HttpCallback<List<ChatMessage>>() {
            @Override
            public void onSuccess(List<ChatMessage> page) {
                // A late answer after the user has left is ignored.
                if (isFinishing()) {
                    return;
                }
                // An empty page means there is no more history. On the first load with nothing
                // shown, the stored rows for this peer are shown instead.
                if (page.isEmpty()) {
                    loadMore.setVisibility(View.GONE);
                    if (last == null && adapter.getCount() == 0) {
                        adapter.addOlderMessages(MessageStore.loadMessages(peer));
                        scrollToEnd();
                    }
                    return;
                }
                // the page comes newest first
                List<LocalMessage> older = new ArrayList<>();
                // Reversed into oldest-first order, so a page [m3, m2, m1] is added as [m1, m2,
                // m3] above the rows already shown.
                for (int i = page.size() - 1; i >= 0; i--) {
                    older.add(MessageStore.fromChatMessage(page.get(i), peer, -1));
                }
                // The page's last element is its oldest message and anchors the next "load more".
                oldest = page.get(page.size() - 1).getTimMessage();
                adapter.addOlderMessages(older);
                loadMore.setVisibility(View.VISIBLE);
                // Only the first page scrolls to the bottom; older pages are added above without
                // moving the view.
                if (last == null) {
                    scrollToEnd();
                }
            }

            @Override
            public void onFail(int code, String desc) {
                Logger.e("MiChatActivity", "history failed " + code + " " + desc);
            }
        });
    }

    private void scrollToEnd() {
        // With an empty adapter the count is 0, and max keeps the selection at 0 instead of -1.
        listView.setSelection(Math.max(0, adapter.getCount() - 1));
    }

    /**
     * The conversation is marked read on the IM side and in the local table, then the global
     * unread count is recounted from the table and conversation lists are told to refresh.
     */
    private void markRead() {
        chatService.markAsRead();
        ConversionDao.clearUnread(peer);
        MiChatApplication.unreadCount = ConversionDao.totalUnread();
        ConversationNotifier.getInstance().refresh();
    }

    /** Sends a text through the pay gate; the row shows at once and then its result. */
    void sendText(String text) {
        final TextChatMessage msg = new TextChatMessage(text);
        // The row is shown at once with SENDING, before the gate answers.
        final LocalMessage local = MessageStore.fromChatMessage(msg, peer, MessageStatus.SENDING);
        LocalMessage previous = adapter.getLastMessage();
        // The previous row's timestamp, or 0 when the list is empty, decides whether this row
        // shows its time.
        local.updateShowTime(local.getTimestamp(), previous == null ? 0 : previous.getTimestamp());
        adapter.addMessage(local, true);
        boolean sent = PayManager.getInstance().send(chatService, msg, new HttpCallback<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage data) {
                // On success the message is stored with the own user id and profile as sender; on
                // failure it is stored with an empty user id, and the row is set to FAILED so
                // tapping it can resend.
                msg.setSenderInfo(toSenderInfo(UserSession.getPersonalInfo()));
                new NewChatMessage(msg, null, peer, UserSession.getUserid(), -1);
                local.setSendStatus(MessageStatus.SENT);
                adapter.updateMessage(local);
                ConversationNotifier.getInstance().refresh();
            }

            @Override
            public void onFail(int code, String desc) {
                new NewChatMessage(msg, null, peer, "", -1);
                local.setSendStatus(MessageStatus.FAILED);
                adapter.updateMessage(local);
                PayManager.getInstance().handleSendError(code, desc);
            }
        });
        // If the gate did not start the send, the row is taken away and the typed text is kept.
        if (sent) {
            input.setText("");
            scrollToEnd();
        } else {
            adapter.removeMessage(local);
        }
    }

    @Override
    public void onResend(LocalMessage message) {
        ResendMessage.getInstance().resend(message, adapter);
    }

    @Override
    public void onRevoke(final LocalMessage message) {
        new AlertDialog.Builder(this)
                .setMessage("撤回这条消息？")
                .setPositiveButton("撤回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RevokeMessage.getInstance().revokeMessage(message);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(ChatMessageEvent event) {
        ChatMessage msg = event.getChatMessage();
        // Only messages from this peer, not own echoes, and only custom types that
        // MessageDispatcher stores are shown here.
        if (msg == null || msg.isSelf() || !peer.equals(msg.getSender())
                || !MessageDispatcher.isStored(ChatMessageConverter.getCustomType(msg.getMessage()))) {
            return;
        }
        LocalMessage local = MessageStore.fromChatMessage(msg, peer, -1);
        LocalMessage previous = adapter.getLastMessage();
        local.updateShowTime(local.getTimestamp(), previous == null ? 0 : previous.getTimestamp());
        adapter.addMessage(local, true);
        scrollToEnd();
        // The peer's message arrived while the chat is open, so it is marked read at once.
        markRead();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MessageRevokedEvent event) {
        LocalMessage revoked = event.getMessage();
        // The shown row is found by message id, and only a row already in the list is changed.
        LocalMessage shown = revoked == null ? null : adapter.findByMsgId(revoked.getMsg_id());
        if (shown != null) {
            // The row is kept but its text is blanked and its status set to DELETED, and the list
            // is redrawn.
            shown.setDesrc("");
            shown.setSendStatus(MessageStatus.DELETED);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void right_1_click() {
        // The call kind comes from the shared static, not from this screen's own state.
        startCall(this, callUiState, peer, inMode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Popup notifications are turned off while the chat is in front and turned back on when it
        // leaves.
        PopupNotification.suppressed = true;
    }

    @Override
    protected void onPause() {
        PopupNotification.suppressed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Registration happens only in initData after a non-empty peer, so it is checked before
        // unregistering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
