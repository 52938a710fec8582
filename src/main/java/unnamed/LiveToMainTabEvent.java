/*
 * One-field event; position is not range-checked here.
 */
package unnamed;

/**
 * The main screen switched to the tab at position.
 */
public class LiveToMainTabEvent {
    public int position;

    public LiveToMainTabEvent(int position) {
        this.position = position;
    }
}
