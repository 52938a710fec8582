/*
 * Wraps a TIM message whose first element is an image and exposes its path in three forms, plus a
 * list summary.
 */
package unnamed;

import com.mm.michat.chat.entity.ChatMessage;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;

/** A picture message: one image element. */
public class ImageChatMessage extends ChatMessage {

    public ImageChatMessage(TIMMessage message) {
        super(message);
    }

    protected ImageChatMessage() {
    }

    private String path() {
        // A message whose first element is not a TIMImageElem gives "" for every path.
        return firstElem() instanceof TIMImageElem ? ((TIMImageElem) firstElem()).getPath() : "";
    }

    /** The small picture shown in the list and the notification. */
    public String getThumbPath() {
        return path();
    }

    /** The picture file on this device: the sender's own file, "" for a received picture. */
    public String getLocalPath() {
        // Received pictures get "" here, so callers must use the thumb or original path for them.
        return isSelf() ? path() : "";
    }

    /** The original (large) picture. */
    public String getOriginalPath() {
        return path();
    }

    @Override
    public String getSummary() {
        // Fixed text shown in the conversation list instead of the picture.
        return "[图片]";
    }
}
