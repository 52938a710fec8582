// Stand-in for the Tencent LiteAV UGC SDK (outside code, not available here): a recorder with a plain camera that times its parts, writes small placeholder video and cover files and reports progress and completion.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * startRecord answers 0, -1 while a part is being recorded, -2 before a camera preview runs.
 * Each part (startRecord/resumeRecord up to pauseRecord/stopRecord) becomes a placeholder file next
 * to the video; stopRecord, or reaching the maximum length, writes the video (a placeholder holding
 * the total length and the settings) and a JPEG cover, in the folder asked or, when that cannot be
 * written, in the cache folder, and reports their paths to onRecordComplete.
 */
public class TXUGCRecord {
    static final long PROGRESS_INTERVAL_MS = 100;
    private static final String TAG = "TXUGCRecord";
    private static TXUGCRecord instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();
    private final Map<String, String> settings = new LinkedHashMap<>();
    private TXRecordCommon.ITXVideoRecordListener listener;

    private TXCloudVideoView previewView;
    private boolean frontCamera = true;
    private boolean torchOn;
    private int minDuration = 5000;
    private int maxDuration = 60000;
    private int videoWidth = 540;
    private int fps = 20;
    private int aspectRatio;

    private boolean recording;
    private boolean started;
    private long partStart;
    private File outputDir;
    private String videoName;
    private String coverPath;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long part = SystemClock.elapsedRealtime() - partStart;
            if (partsManager.getDuration() + part >= maxDuration) {
                stopRecord();
                return;
            }
            if (listener != null) {
                listener.onRecordProgress(part);
            }
            main.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private TXUGCRecord(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord(context);
        }
        return instance;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    public void startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        int[] widths = {360, 540, 720};
        videoWidth = widths[Math.max(0, Math.min(2, config.videoQuality))];
        fps = 20;
        settings.put("quality", String.valueOf(config.videoQuality));
        startPreview(view, config.isFront, config.minDuration, config.maxDuration);
    }

    public void startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig config, TXCloudVideoView view) {
        int[] widths = {360, 540, 720};
        videoWidth = widths[Math.max(0, Math.min(2, config.videoResolution))];
        fps = config.videoFps > 0 ? config.videoFps : 20;
        settings.put("bitrate", String.valueOf(config.videoBitrate));
        settings.put("gop", String.valueOf(config.videoGop));
        startPreview(view, config.isFront, config.minDuration, config.maxDuration);
    }

    /**
     * The view is only kept. No camera opens and nothing is drawn into it, unlike the SDK, which
     * shows the camera picture in this view.
     */
    private void startPreview(TXCloudVideoView view, boolean front, int min, int max) {
        previewView = view;
        frontCamera = front;
        minDuration = min;
        maxDuration = max > 0 ? max : maxDuration;
    }

    /** The camera closes; a part being recorded ends there. */
    public void stopCameraPreview() {
        if (recording) {
            pauseRecord();
        }
        previewView = null;
    }

    public void switchCamera(boolean isFront) {
        frontCamera = isFront;
        if (isFront) {
            torchOn = false;
        }
    }

    /** The front camera has no torch: false there. */
    public boolean toggleTorch(boolean enable) {
        if (frontCamera) {
            return false;
        }
        // The flag is only copied into the placeholder's torch line; no flash light is turned on,
        // unlike the SDK.
        torchOn = enable;
        return true;
    }

    /** 0: 9:16, 1: 3:4, 2: 1:1. */
    public void setAspectRatio(int ratio) {
        aspectRatio = ratio;
    }

    public void setHomeOrientation(int orientation) {
        settings.put("homeOrientation", String.valueOf(orientation));
    }

    public void setRenderRotation(int rotation) {
        settings.put("renderRotation", String.valueOf(rotation));
    }

    /**
     * Speed only goes into the placeholder's key=value lines. Part lengths are still timed by the
     * clock, so they come out the same at any speed, unlike the SDK, which changes how fast the
     * recording plays.
     */
    public void setRecordSpeed(int speed) {
        settings.put("speed", String.valueOf(speed));
    }

    /**
     * These effect setters only put text into the placeholder's key=value lines; no beauty,
     * filter, green screen or motion effect touches any picture, unlike the SDK.
     */
    public void setBeautyDepth(int style, int beauty, int whiteness, int ruddiness) {
        settings.put("beauty", style + "," + beauty + "," + whiteness + "," + ruddiness);
    }

    public void setFaceScaleLevel(int level) {
        settings.put("faceScale", String.valueOf(level));
    }

    public void setEyeScaleLevel(int level) {
        settings.put("eyeScale", String.valueOf(level));
    }

    public void setFilter(Bitmap filter) {
        settings.put("filter", filter == null ? "none" : filter.getWidth() + "x" + filter.getHeight());
    }

    public void setGreenScreenFile(String path, boolean loop) {
        settings.put("greenScreen", path == null ? "none" : path + (loop ? ",loop" : ""));
    }

    public void setMotionTmpl(String path) {
        settings.put("motion", path == null ? "none" : path);
    }

    public void setFaceShortLevel(int level) {
        settings.put("faceShort", String.valueOf(level));
    }

    public void setFaceVLevel(int level) {
        settings.put("faceV", String.valueOf(level));
    }

    public void setChinLevel(int level) {
        settings.put("chin", String.valueOf(level));
    }

    public void setNoseSlimLevel(int level) {
        settings.put("noseSlim", String.valueOf(level));
    }

    /** There is no background music in this stand-in, so there is none to stop. */
    public void stopBGM() {
    }

    public int startRecord(String videoPath, String coverPath) {
        if (recording) {
            return -1;
        }
        if (previewView == null) {
            return -2;
        }
        // A new recording: parts left from the last one go.
        partsManager.deleteAllParts();
        File video = new File(videoPath);
        outputDir = video.getParentFile();
        if (outputDir == null || !(outputDir.isDirectory() || outputDir.mkdirs()) || !outputDir.canWrite()) {
            outputDir = new File(context.getCacheDir(), "TXUGC");
            outputDir.mkdirs();
        }
        videoName = video.getName();
        String coverName = coverPath != null ? new File(coverPath).getName() : videoName.replaceAll("\\.[^.]*$", "") + ".jpg";
        this.coverPath = new File(outputDir, coverName).getPath();
        started = true;
        startPart();
        return 0;
    }

    public int pauseRecord() {
        if (!recording) {
            return -1;
        }
        endPart();
        if (listener != null) {
            listener.onRecordEvent(TXRecordCommon.EVT_ID_PAUSE, new Bundle());
        }
        return 0;
    }

    public int resumeRecord() {
        if (!started || recording || previewView == null) {
            return -1;
        }
        startPart();
        return 0;
    }

    public int stopRecord() {
        if (!started) {
            return -1;
        }
        if (recording) {
            endPart();
        }
        started = false;
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        int total = partsManager.getDuration();
        if (total <= 0) {
            result.retCode = TXRecordCommon.RECORD_RESULT_FAILED;
            result.descMsg = "没有录制到内容";
        } else {
            File video = new File(outputDir, videoName);
            try {
                PlaceholderVideo.write(video, fields(total));
                result.videoPath = video.getPath();
                result.coverPath = writeCover() ? coverPath : null;
                result.retCode = total < minDuration ? TXRecordCommon.RECORD_RESULT_OK_LESS_THAN_MINDURATION : TXRecordCommon.RECORD_RESULT_OK;
                result.descMsg = total < minDuration ? "录制时长不足" : "录制成功";
            } catch (IOException e) {
                result.retCode = TXRecordCommon.RECORD_RESULT_FAILED;
                result.descMsg = "写入视频文件失败";
            }
        }
        main.post(() -> {
            if (listener != null) {
                listener.onRecordComplete(result);
            }
        });
        return 0;
    }

    private void startPart() {
        recording = true;
        partStart = SystemClock.elapsedRealtime();
        main.postDelayed(ticker, PROGRESS_INTERVAL_MS);
    }

    private void endPart() {
        recording = false;
        main.removeCallbacks(ticker);
        int length = (int) Math.min(SystemClock.elapsedRealtime() - partStart, Math.max(0, maxDuration - partsManager.getDuration()));
        File part = new File(outputDir, videoName.replaceAll("\\.[^.]*$", "") + "_part" + partsManager.getPartsPathList().size() + ".mp4");
        try {
            PlaceholderVideo.write(part, fields(length));
            partsManager.addPart(part.getPath(), length);
        } catch (IOException e) {
            Log.e(TAG, "cannot write part " + part, e);
        }
    }

    private Map<String, String> fields(int durationMs) {
        int height = aspectRatio == 2 ? videoWidth : aspectRatio == 1 ? videoWidth * 4 / 3 : videoWidth * 16 / 9;
        Map<String, String> f = new LinkedHashMap<>();
        f.put("duration", String.valueOf(durationMs));
        f.put("width", String.valueOf(videoWidth));
        f.put("height", String.valueOf(height));
        f.put("fps", String.valueOf(fps));
        f.put("camera", frontCamera ? "front" : "back");
        f.put("torch", String.valueOf(torchOn));
        f.putAll(settings);
        return f;
    }

    private boolean writeCover() {
        int height = aspectRatio == 2 ? 90 : aspectRatio == 1 ? 120 : 160;
        // The cover is a flat coloured picture sized only by aspect ratio, not a frame taken from
        // the recording as the SDK gives.
        Bitmap cover = Bitmap.createBitmap(90, height, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.rgb(80, 80, 110));
        try (OutputStream out = new FileOutputStream(coverPath)) {
            return cover.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            Log.e(TAG, "cannot write cover " + coverPath, e);
            return false;
        }
    }
}
