/*
 * Callback pair: a gift result, and a separate warning with message.
 */
package unnamed;

public interface GiftCallback {
  void onGiftResult(int result, String eventhandler, String message);

  void onWarning(int eventhandler, String message);
}
