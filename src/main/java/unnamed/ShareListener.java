/*
 * Callback for the outcome of a share: completed, failed or cancelled.
 */
package unnamed;

/**
 * The outcome of a share to QQ, QZone or WeChat.
 */
public interface ShareListener {
    void onComplete(Object response);

    void onError(Exception e);

    void onCancel();
}
