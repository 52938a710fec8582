/*
 * Event asking for the tab at the given position to be shown.
 */
package unnamed;

/**
 * Asks the main screen to show the tab at position.
 */
public class TabSwitchEvent {
    public int position;

    public TabSwitchEvent(int position) {
        this.position = position;
    }
}
