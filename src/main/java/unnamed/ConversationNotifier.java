/*
 * Process-wide Observable: observers register on getInstance(), and refresh() wakes them all.
 */
package unnamed;

import java.util.Observable;

/** Tells its observers that the conversation list changed (a message stored, a chat read). */
public class ConversationNotifier extends Observable {
    private static ConversationNotifier instance;

    public static synchronized ConversationNotifier getInstance() {
        if (instance == null) {
            instance = new ConversationNotifier();
        }
        return instance;
    }

    public void refresh() {
        // Observable only notifies after setChanged(), so without it refresh() would reach no
        // observer.
        setChanged();
        notifyObservers();
    }
}
