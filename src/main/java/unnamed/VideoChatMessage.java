/*
 * Wraps a received message as a chat message whose duration is read from its first element when
 * that element is a video element.
 */
package unnamed;

import com.mm.michat.chat.entity.ChatMessage;
import com.mm.michat.chat.entity.CustomMessage;
import com.tencent.TIMMessage;
import com.tencent.TIMVideoElem;

/** A short video message: one video element (video, snapshot, length). */
public class VideoChatMessage extends ChatMessage {

    public VideoChatMessage(TIMMessage message) {
        super(message);
    }

    protected VideoChatMessage() {
    }

    /** Length in seconds. */
    public long getDuration() {
        // A first element of any other kind gives 0 rather than an error.
        return firstElem() instanceof TIMVideoElem ? ((TIMVideoElem) firstElem()).getDuration() : 0;
    }

    @Override
    public String getSummary() {
        return CustomMessage.VIDEO_LABEL;
    }
}
