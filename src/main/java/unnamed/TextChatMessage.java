/*
 * Builds outgoing text messages on top of ChatMessage's message object, optionally adding a second
 * custom element whose description holds a numeric flag.
 */
package unnamed;

import com.mm.michat.chat.entity.ChatMessage;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/** A text message. */
public class TextChatMessage extends ChatMessage {

    /**
     * Wraps a message that already exists, such as a received one, without adding elements.
     */
    public TextChatMessage(TIMMessage message) {
        super(message);
    }

    public TextChatMessage(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        // message is the ChatMessage field that the no-argument super constructor sets up before
        // this line runs.
        message.addElement(elem);
    }

    /**
     * A text with a flag in a second, custom element (its description): the call screens read
     * flag 1 as "the callee cannot answer now" and show the text.
     */
    public TextChatMessage(String text, int flag) {
        // The text element is added first, so the flag element is always second.
        this(text);
        TIMCustomElem elem = new TIMCustomElem();
        elem.setDesc(String.valueOf(flag));
        message.addElement(elem);
    }
}
