// Stand-in for the Tencent LiteAV UGC SDK (outside code, not available here): hands out sample frames of a placeholder video (plain shaded pictures, no decoding).
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.Map;

public class TXVideoInfoReader {
    private static TXVideoInfoReader instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface OnSampleProgrocess {
        void sampleProcess(int index, Bitmap bitmap);
    }

    public static synchronized TXVideoInfoReader getInstance() {
        if (instance == null) {
            instance = new TXVideoInfoReader();
        }
        return instance;
    }

    /**
     * Delivers up to count frames in order (index 0, 1, ...) on the main thread, spread over the
     * video's length: never more than the video's own frame count (duration x fps). A file that is
     * not a placeholder video gives no frame.
     */
    public void getSampleImages(final int count, final String videoPath, final OnSampleProgrocess listener) {
        new Thread(() -> {
            Map<String, String> info = PlaceholderVideo.read(videoPath == null ? null : new File(videoPath));
            if (info == null) {
                Log.w("TXVideoInfoReader", "not a readable video: " + videoPath);
                return;
            }
            int duration = PlaceholderVideo.getInt(info, "duration", 0);
            int fps = PlaceholderVideo.getInt(info, "fps", 20);
            int frames = Math.max(1, (int) ((long) duration * fps / 1000));
            int n = Math.min(count, frames);
            int width = PlaceholderVideo.getInt(info, "width", 540);
            int height = PlaceholderVideo.getInt(info, "height", 540);
            int thumbWidth = Math.max(1, Math.min(160, width / 4));
            int thumbHeight = Math.max(1, thumbWidth * height / Math.max(1, width));
            for (int i = 0; i < n; i++) {
                final int index = i;
                // Darker at the start, lighter towards the end, so the frames can be told apart.
                int shade = 60 + (n > 1 ? 150 * i / (n - 1) : 0);
                final Bitmap bitmap = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.rgb(shade, shade, Math.min(255, shade + 30)));
                main.post(() -> listener.sampleProcess(index, bitmap));
            }
        }, "txvideoinforeader").start();
    }
}
