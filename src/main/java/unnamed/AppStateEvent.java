/*
 * A plain event object carrying a single foreground-or-background flag.
 */
package unnamed;

/**
 * The app went to the foreground (true) or the background (false).
 */
public class AppStateEvent {
    public boolean foreground;

    public AppStateEvent(boolean foreground) {
        this.foreground = foreground;
    }
}
