/*
 * dispatch is driven by an observer of MessageNotifier: it converts the TIMMessage, reads its
 * custom code and takes one of three paths (revoke, store, notice) or none. It then always logs
 * and posts ChatMessageEvent, including for codes it did not store. Storing comes before
 * recomputing the unread count, and the count before the conversation refresh.
 */
package unnamed;

import android.content.Context;

import com.mm.michat.app.MiChatApplication;
import com.mm.michat.chat.bean.CallSystemTipsBean;
import com.mm.michat.chat.entity.ChatMessage;
import com.mm.michat.chat.entity.CustomMessage;
import com.mm.michat.new_message_db.NewChatMessage;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Observable;

/**
 * Handles each incoming message off the main thread (IMEventService's queue): stores it with its
 * conversation, applies revokes, updates the unread count, and posts ChatMessageEvent for the
 * screens. Call signalling (codes 129 to 136), notices (803), revokes and live heartbeats are not
 * stored; a notice's call tips go to the call screens (CallSystemTipsBean).
 */
public class MessageDispatcher {
    private static final String TAG = MessageDispatcher.class.getSimpleName();

    public static void dispatch(Observable o, Object arg, Context context) {
        // Matches the Observer signature; updates from other Observables, or with other argument
        // types, are ignored.
        if (!(o instanceof MessageNotifier) || !(arg instanceof TIMMessage)) {
            return;
        }
        TIMMessage message = (TIMMessage) arg;
        ChatMessage chatMessage = ChatMessageConverter.convert(message, 0L);
        // A message the converter returns null for, or one without a conversation, is dropped and
        // posts no event.
        if (chatMessage == null || message.getConversation() == null) {
            return;
        }
        String peer = message.getConversation().getPeer();
        // The code read from the message text picks the branch below.
        int code = ChatMessageConverter.getCustomType(chatMessage.getMessage());
        if (code == CustomMessage.TYPE_REVOKE) {
            applyRevoke(chatMessage, peer);
        } else if (isStored(code)) {
            // Only the constructor call happens here; the NewChatMessage instance is not kept.
            new NewChatMessage(chatMessage, null, peer, chatMessage.getSender(), code);
            // The unread total is recomputed from ConversionDao after the insert rather than
            // incremented.
            MiChatApplication.unreadCount = ConversionDao.totalUnread();
            ConversationNotifier.getInstance().refresh();
        } else if (code == CustomMessage.TYPE_NOTICE) {
            // a notice carries the system tips of the running call
            CallSystemTipsBean tips = JsonUtils.fromJson(chatMessage.getMessage(), CallSystemTipsBean.class);
            // A null result posts nothing here, but the ChatMessageEvent below is still posted.
            if (tips != null) {
                EventBus.getDefault().post(tips);
            }
        }
        DebugLog.log(TAG, "dispatch from " + peer + " code " + code);
        // Posted for every converted message, including revokes, notices and heartbeats.
        EventBus.getDefault().post(new ChatMessageEvent(chatMessage));
    }

    /**
     * Whether a message with this code is kept (and shown); call signals, notices, revokes and
     * heartbeats are not.
     */
    public static boolean isStored(int code) {
        // Codes from TYPE_CALL up to 136 inclusive are skipped; for example 136 is skipped, while
        // 137 is stored unless it equals one of the three named types.
        return !((code >= CustomMessage.TYPE_CALL && code <= 136) || code == CustomMessage.TYPE_NOTICE
                || code == CustomMessage.TYPE_REVOKE || code == CustomMessage.TYPE_LIVE_HEART);
    }

    /** The peer revoked one of its messages: blank the stored copy and drop it from the IM history. */
    private static void applyRevoke(ChatMessage notice, String peer) {
        // msg_id in the revoke notice names the target message; it is final so the callback below
        // can read it.
        final String msgId = MessageCodeResolver.readString(notice.getMessage(), "msg_id");
        CommonBean bean = CommonBeanDao.findByMsgId(msgId);
        if (bean != null) {
            bean.setDesrc("");
            bean.setSummary(CustomMessage.LABEL_TYPE_804);
            // Same blanking MessageStore.saveMessage applies to a revoke: empty description,
            // LABEL_TYPE_804 summary, DELETED state.
            bean.setStatus(MessageStatus.DELETED);
            CommonBeanDao.save(bean);
            // Posted only when a stored copy existed; the event carries the item rebuilt from the
            // blanked row.
            EventBus.getDefault().post(new MessageRevokedEvent(MessageStore.fromBean(bean)));
        }
        // Searches only the latest MESSAGE_PAGE_SIZE * 5 messages of the conversation, so an older
        // revoked message stays in the IM history. The callback may run after this method has
        // returned.
        notice.getTimMessage().getConversation().getMessage(ChatService.MESSAGE_PAGE_SIZE * 5, null,
                new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                        Logger.e(TAG, "revoke lookup failed " + code + " " + desc);
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> messages) {
                        for (TIMMessage m : messages) {
                            // Matches by msg id, and every match found is removed.
                            if (msgId.equals(m.getMsgId())) {
                                m.remove();
                            }
                        }
                    }
                });
        // the notice itself is not kept
        notice.remove();
        Logger.d(TAG, "revoked " + msgId + " by " + peer);
    }
}
