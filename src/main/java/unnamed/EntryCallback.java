/*
 * Callback for the server's answer to a live room entry report.
 */
package unnamed;

/**
 * Result of LiveRoomController.reportEntry: onSuccess(0) when the server took the entry,
 * onError with the server's code and message when it refused it.
 */
public interface EntryCallback {
    void onSuccess(int code);

    void onError(int code, String msg);
}
