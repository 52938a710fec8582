/*
 * Wraps the live SDK room manager's teardown in one static call.
 */
package unnamed;

import com.tencent.ilivesdk.core.ILiveRoomManager;

/** The live SDK's session on this device (room, camera, microphone). */
public class ILiveSession {

    /** Leaves any live room and releases the camera and microphone (on logout). */
    public static void clear() {
        ILiveRoomManager.getInstance().onDestory();
    }
}
