/*
 * Receives status changes for an id, with a code and message, and a signal to clear them.
 */
package unnamed;

public interface PushStatusListener extends LiveBaseListener {
    void onStatusChanged(String id, int status, String message);

    void onStatusClear();
}
