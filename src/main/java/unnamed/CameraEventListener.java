/*
 * Receives notice of the camera opening and closing, as a LiveBaseListener.
 */
package unnamed;

public interface CameraEventListener extends LiveBaseListener {
    void onCameraOpen();

    void onCameraClose();
}
