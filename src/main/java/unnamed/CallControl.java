/*
 * Holds one call's camera, mic, speaker and camera-id flags for a view and forwards changes to the
 * call SDK and its audio control. Each toggle makes the SDK call chosen by the current flag and
 * then inverts the flag, so the flags match the SDK only while changes go through this object.
 */
package unnamed;

import android.util.Log;

import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.view.AVRootView;

public class CallControl {

    public boolean cameraEnabled = true;
    /** True while the mic is muted (the mic is on when a call starts), as CallState.micEnabled. */
    public boolean micEnabled = false;
    public boolean speakerOn = false;
    /**
     * Camera id passed to the SDK; switchCamera flips it between 0 and 1, and isFrontCamera
     * reports true for 1.
     */
    public int curCameraId = 0;

    public boolean isCameraEnable() {
        return cameraEnabled;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void setSpeakerOn(boolean on) {
        speakerOn = on;
    }

    private AVRootView rootView;

    public CallControl(AVRootView view) {
        rootView = view;
    }

    public void setMicEnabled(boolean isMicEnabled) {
        micEnabled = isMicEnabled;
        ILVCallManager.getInstance().enableMic(micEnabled);
    }

    public int getCurCameraId() {
        return curCameraId;
    }

    public boolean isFrontCamera() {
        return curCameraId == 1;
    }

    public void toggleCamera() {
        if (cameraEnabled) {
            ILVCallManager.getInstance().enableCamera(curCameraId, false);
            // Turning the camera off also closes the local user's view in the root view; turning
            // it on does not reopen that view here.
            rootView.closeUserView(ILiveLoginManager.getInstance().getMyUserId(), 1, true);
        } else {
            ILVCallManager.getInstance().enableCamera(curCameraId, true);
        }
        cameraEnabled = !cameraEnabled;
    }

    /**
     * Passes the flag's current value to enableMic and then stores its inverse, so a flag of true
     * enables the mic and leaves the flag false.
     */
    public void toggleMic() {
        if (micEnabled) {
            ILVCallManager.getInstance().enableMic(true);
        } else {
            ILVCallManager.getInstance().enableMic(false);
        }
        micEnabled = !micEnabled;
    }

    public void toggleSpeaker() {
        Log.i("CallControl", "speaker = " + speakerOn);
        // Output mode 0 is set when the flag goes from true to false, and mode 1 when it goes from
        // false to true.
        if (speakerOn) {
            new AVAudioCtrl.EnableMicCompleteCallback() {
                @Override
                protected void onComplete(boolean result, int errCode) {
                    super.onComplete(result, errCode);
                }
            };
            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(0);
        } else {
            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(1);
        }
        speakerOn = !speakerOn;
    }

    public void switchCamera() {
        curCameraId = curCameraId == 0 ? 1 : 0;
        ILVCallManager.getInstance().switchCamera(curCameraId);
    }
}
