/*
 * Callback for a failed send; it receives an error code and a description.
 */
package unnamed;

/** Told when a message could not be sent: the IM or server error. */
public interface SendErrorCallback {
    void onError(int errcode, String desc);
}
