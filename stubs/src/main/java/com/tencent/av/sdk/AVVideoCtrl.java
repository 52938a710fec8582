// Stand-in for the Tencent AV SDK (outside code, not available here): video control; beauty values and frame listeners are kept, no camera is opened so no frames arrive.
package com.tencent.av.sdk;

public class AVVideoCtrl {
    private float beauty;
    private float whitening;
    private AfterPreviewListener afterPreviewListener;
    private LocalVideoPreProcessCallback preProcessCallback;

    public interface AfterPreviewListener {
        void onFrameReceive(VideoFrame videoFrame);
    }

    public interface LocalVideoPreProcessCallback {
        void onFrameReceive(VideoFrame videoFrame);
    }

    /** One captured frame. */
    public static class VideoFrame {
        public byte[] data;
        public int width;
        public int height;
        public int rotate;
        public int videoFormat;
    }

    /**
     * Only stores the value, unread here, and returns 0; the AV SDK applies it to the captured
     * video, as it does whitening below.
     */
    public int inputBeautyParam(float value) {
        beauty = value;
        return 0;
    }

    public int inputWhiteningParam(float value) {
        whitening = value;
        return 0;
    }

    public void setAfterPreviewListener(AfterPreviewListener listener) {
        afterPreviewListener = listener;
    }

    public void setLocalVideoPreProcessCallback(LocalVideoPreProcessCallback callback) {
        preProcessCallback = callback;
    }

    /** The android.hardware.Camera in use; none is opened here. */
    public Object getCamera() {
        return null;
    }

    /** The camera thread's Handler; there is no camera thread here. */
    public Object getCameraHandler() {
        return null;
    }
}
