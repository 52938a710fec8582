/*
 * Single callback reporting a ResponseInfo status together with a message.
 */
package unnamed;

public interface StatusCallback {
  void onStatus(ResponseInfo status, String message);
}
