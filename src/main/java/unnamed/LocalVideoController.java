/*
 * Attaches an AVRootView to the SDK room manager and switches camera 0 on or off for local
 * preview.
 */
package unnamed;

import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;

public class LocalVideoController {
    private PreviewListener listener;
    private AVRootView rootView;

    public LocalVideoController(PreviewListener pListener) {
        this.listener = pListener;
    }

    /**
     * The view is registered with the SDK before it is kept here, and local video is set not to
     * fill the screen.
     */
    public void setRootView(AVRootView rootView) {
        ILiveRoomManager.getInstance().initAvRootView(rootView);
        this.rootView = rootView;
        this.rootView.setLocalFullScreen(false);
    }

    public void enableLocalCamera() {
        // Enabling happens only when the SDK uses a surface texture and otherwise does nothing,
        // while disableLocalCamera always sends its request.
        if (ILiveSDK.getInstance().isUseSurfaceTexture()) {
            ILiveRoomManager.getInstance().enableCamera(0, true);
        }

    }

    public void disableLocalCamera() {
        ILiveRoomManager.getInstance().enableCamera(0, false);
    }
}
