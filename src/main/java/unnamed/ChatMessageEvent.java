/*
 * Wraps one received ChatMessage for delivery on the event bus; the message is set once and only
 * read afterwards.
 */
package unnamed;

import com.mm.michat.chat.entity.ChatMessage;

/** A message has arrived (posted on the default bus by MessageDispatcher). */
public class ChatMessageEvent {
    private final ChatMessage chatMessage;

    public ChatMessageEvent(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }
}
