/*
 * Static helper over the Tencent IM SDK that marks a peer's one-to-one conversation as read.
 */
package unnamed;

import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

/**
 * Read state of a one-to-one conversation in the IM.
 */
public class ConversationHelper {

    /** Marks the received messages of the conversation with peer as read. */
    public static void markRead(String peer) {
        // An empty peer is ignored instead of being passed to the SDK.
        if (StringUtils.isEmpty(peer)) {
            return;
        }
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).setReadMessage();
    }
}
