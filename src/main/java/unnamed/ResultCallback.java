/*
 * Single callback delivering a ResponseInfo, a room id and a message.
 */
package unnamed;

public interface ResultCallback {
  void onResult(ResponseInfo result, String roomId, String message);
}
