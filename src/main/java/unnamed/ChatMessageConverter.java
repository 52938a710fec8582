/*
 * Wraps Tencent IM messages in the app's ChatMessage kinds, and reads codes and call details from
 * the content of custom messages, leaving the code lookup to MessageCodeResolver.
 */
package unnamed;

import com.google.gson.Gson;
import com.mm.michat.chat.bean.CallMessageType;
import com.mm.michat.chat.entity.ChatMessage;
import com.mm.michat.chat.entity.CustomMessage;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;

/** Turns IM messages into the app's message kinds and reads the codes of custom messages. */
public class ChatMessageConverter {

    /**
     * The message as its kind (by its first element), its time shown when more than
     * ChatMessage.SHOW_TIME_GAP seconds passed since lastTime; null for no message or one without
     * elements.
     */
    public static ChatMessage convert(TIMMessage message, long lastTime) {
        if (message == null || message.getElementCount() == 0) {
            return null;
        }
        TIMElem elem = message.getElement(0);
        ChatMessage chatMessage;
        // Only the first element decides the kind: text and emoji both become a text message, and
        // any unlisted kind becomes a plain ChatMessage.
        switch (elem.getType()) {
            case Text:
            case Face:
                chatMessage = new TextChatMessage(message);
                break;
            case Image:
                chatMessage = new ImageChatMessage(message);
                break;
            case Video:
                chatMessage = new VideoChatMessage(message);
                break;
            case Custom:
                chatMessage = new CustomMessage(message);
                break;
            default:
                chatMessage = new ChatMessage(message);
                break;
        }
        // Set on every kind, so the time-header rule applies to all messages alike.
        chatMessage.setLastTime(lastTime);
        return chatMessage;
    }

    /** The code in a message's content (ChatMessage.getMessage()); -1 for plain messages. */
    public static int getCustomType(String content) {
        return MessageCodeResolver.resolveCode(content);
    }

    /** The call kind of a call message, null when the content has none. */
    public static CallMessageType getCallType(String content) {
        // Gson runs only on content that MessageCodeResolver.object accepts; malformed JSON then
        // still gives null instead of throwing.
        if (MessageCodeResolver.object(content) == null) {
            return null;
        }
        try {
            return new Gson().fromJson(content, CallMessageType.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
