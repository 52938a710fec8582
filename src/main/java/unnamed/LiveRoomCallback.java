/*
 * Receives LiveRoomController's results for entering and exiting a room, and for a push starting
 * or stopping.
 */
package unnamed;

import com.tencent.ilivesdk.data.ILivePushRes;

public interface LiveRoomCallback {
    void onPushStopped();

    void onPushStarted(ILivePushRes data);

    void onExitResult(int status, boolean exit);

    void onEnterResult(int errCode, boolean success);
}
