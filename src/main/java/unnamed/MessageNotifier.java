/*
 * Bridges the IM SDK's message listener to java.util.Observable: the singleton registers itself
 * when getInstance first creates it, and each received batch becomes one notifyObservers call per
 * message, run synchronously on the thread the SDK calls back on.
 */
package unnamed;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * Hands every message the IM SDK receives to its observers (IMEventService), one update per
 * message with the TIMMessage as argument. Listens from its creation on.
 */
public class MessageNotifier extends Observable implements TIMMessageListener {
    private static MessageNotifier instance;
    /**
     * Read and set under the instance lock in attach, so the SDK gets this listener only once.
     */
    private boolean attached;

    public static synchronized MessageNotifier getInstance() {
        if (instance == null) {
            instance = new MessageNotifier();
        }
        return instance;
    }

    private MessageNotifier() {
        attach();
    }

    /** Registers with the IM SDK, once. */
    synchronized void attach() {
        if (!attached) {
            TIMManager.getInstance().addMessageListener(this);
            attached = true;
        }
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            // Observable clears its changed flag after each notify; without setChanged before
            // every call, only the first message of a batch would reach observers.
            setChanged();
            notifyObservers(message);
        }
        // other listeners see the messages too
        return false;
    }
}
