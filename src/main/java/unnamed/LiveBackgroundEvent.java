/*
 * A plain value object with one public flag for event subscribers.
 */
package unnamed;

/**
 * The app went to the background (isForeground false) or came back, while a host waits.
 */
public class LiveBackgroundEvent {
    public boolean isForeground;

    public LiveBackgroundEvent(boolean isForeground) {
        this.isForeground = isForeground;
    }
}
