// Stand-in for the Tencent LiteAV beauty filter (outside code, not available here): a plain filter that brightens (whitening) and smooths (beauty) the luma plane of each camera frame in place.
package com.tencent.liteav.beauty;

import android.content.Context;

/**
 * Levels run 0..9. processFrame works on frames whose first width x height bytes are the luma
 * plane (I420 / NV21 camera frames); the other settings (style, ruddy, face and eye shaping) are
 * kept but change nothing in this plain filter.
 */
public class TXCVideoPreprocessor {
    private boolean released;
    private int beautyStyle;
    private int beautyLevel;
    private int whitenessLevel;
    private int ruddyLevel;
    private int faceSlimLevel;
    private int eyeScaleLevel;
    private int faceVLevel;

    public TXCVideoPreprocessor(Context context, boolean async) {
    }

    private static int level(int value) {
        return Math.max(0, Math.min(9, value));
    }

    public void setBeautyStyle(int style) {
        beautyStyle = style;
    }

    public void setBeautyLevel(int value) {
        beautyLevel = level(value);
    }

    public void setWhitenessLevel(int value) {
        whitenessLevel = level(value);
    }

    public void setRuddyLevel(int value) {
        ruddyLevel = level(value);
    }

    public void setFaceSlimLevel(int value) {
        faceSlimLevel = level(value);
    }

    public void setEyeScaleLevel(int value) {
        eyeScaleLevel = level(value);
    }

    public void setFaceVLevel(int value) {
        faceVLevel = level(value);
    }

    /** Returns 0 when the frame was filtered, -1 when it was not (released, or too short for its size). */
    public int processFrame(byte[] data, int width, int height, int rotation, int inFormat, int outFormat) {
        int size = width * height;
        if (released || data == null || width <= 0 || height <= 0 || data.length < size) {
            return -1;
        }
        if (beautyLevel > 0) {
            // Horizontal 3-tap smoothing, mixed in by level.
            for (int y = 0; y < height; y++) {
                int row = y * width;
                int prev = data[row] & 0xff;
                for (int x = 1; x < width - 1; x++) {
                    int cur = data[row + x] & 0xff;
                    int avg = (prev + cur + (data[row + x + 1] & 0xff)) / 3;
                    data[row + x] = (byte) (cur + (avg - cur) * beautyLevel / 9);
                    prev = cur;
                }
            }
        }
        if (whitenessLevel > 0) {
            for (int i = 0; i < size; i++) {
                int v = data[i] & 0xff;
                data[i] = (byte) (v + (255 - v) * whitenessLevel / 30);
            }
        }
        return 0;
    }

    public void release() {
        released = true;
    }
}
