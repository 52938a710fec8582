/*
 * Owns at most one open android.hardware.Camera for the whole process through a singleton.
 * setOpenedListener opens it and reports success. startCamera then starts, or restarts, a portrait
 * preview on a surface, with a preview size chosen by aspect ratio. stopCamera stops the preview
 * and releases the camera, so a later open starts fresh. All three lock on the instance, so open,
 * start and stop called from different threads do not interleave.
 */
package unnamed;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.List;

/**
 * The camera preview shown before a host starts waiting: opens the front camera (the back one when
 * there is no front one), shows its preview on a surface and releases it again.
 */
public class CameraController {
    private static final String TAG = "CameraController";
    private static CameraController instance;
    private Camera camera;
    private boolean previewing = false;

    public static synchronized CameraController getInstance() {
        if (instance == null) {
            instance = new CameraController();
        }
        return instance;
    }

    /**
     * Opens the camera and then tells listener it is open; nothing is told when it cannot be
     * opened (no camera, or no permission).
     */
    public void setOpenedListener(OpenedListener listener) {
        synchronized (this) {
            // A camera that is already open is reused, and the listener is told again.
            if (camera == null) {
                try {
                    // Camera.open throws RuntimeException when it fails; the exception is caught
                    // here, so the caller never sees it.
                    camera = Camera.open(frontCameraId());
                } catch (RuntimeException e) {
                    Log.e(TAG, "open camera failed: " + e.getMessage());
                    camera = null;
                    return;
                }
            }
        }
        // Called after the lock is left, on the caller's thread.
        if (listener != null) {
            listener.onCameraOpened();
        }
    }

    /**
     * Shows the preview on holder, portrait. previewRate is the wanted width/height ratio of the
     * preview; 0 or less keeps the camera's own size.
     */
    public synchronized void startCamera(SurfaceHolder holder, float previewRate) {
        if (camera == null) {
            return;
        }
        try {
            // A running preview is stopped before its parameters and surface are set again.
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            Camera.Parameters parameters = camera.getParameters();
            if (previewRate > 0) {
                Camera.Size size = closestSize(parameters.getSupportedPreviewSizes(), previewRate);
                if (size != null) {
                    parameters.setPreviewSize(size.width, size.height);
                }
            }
            camera.setParameters(parameters);
            // Rotates the shown image by 90 degrees for a portrait screen.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            Log.e(TAG, "start preview failed: " + e.getMessage());
        }
    }

    public synchronized void stopCamera() {
        if (camera == null) {
            return;
        }
        try {
            if (previewing) {
                camera.stopPreview();
            }
            // The camera is released even when no preview ran, and the fields below are reset
            // whatever failed, so the next open starts from nothing.
            camera.setPreviewCallback(null);
            camera.release();
        } catch (Exception e) {
            Log.e(TAG, "stop camera failed: " + e.getMessage());
        }
        camera = null;
        previewing = false;
    }

    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        // With no front camera, camera 0 is used; with no cameras at all, Camera.open then fails
        // and is caught.
        return 0;
    }

    private static Camera.Size closestSize(List<Camera.Size> sizes, float rate) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size s : sizes) {
            // Sizes are landscape (width > height); the wanted rate is of the portrait view.
            float r = (float) Math.min(s.width, s.height) / Math.max(s.width, s.height);
            // The closest ratio wins, and a tie keeps the wider size. For rate 0.5625, 1920x1080
            // gives 0.5625 (diff 0) and beats 640x480 at 0.75 (diff 0.1875).
            float diff = Math.abs(r - rate);
            if (diff < bestDiff || (diff == bestDiff && best != null && s.width > best.width)) {
                best = s;
                bestDiff = diff;
            }
        }
        // Null for a null or empty list, in which case startCamera keeps the camera's own size.
        return best;
    }

    public interface OpenedListener {
        void onCameraOpened();
    }
}
