/*
 * Runs one recording at a time, driven by the recording flag: the record button toggles between
 * startRecording and stopRecording. ticker, posted once a second on the main thread, updates the
 * clock and stops the recording at MAX_SECONDS. Every take ends in one of three ways:
 * stopRecording hands off the file, fail cleans up and warns, and discard cleans up quietly; each
 * clears recording and removes the ticker first. The dialog owns file until its path is handed to
 * the listener, and deletes it on any other end.
 */
package com.mm.michat.liveroom.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mm.michat.R;

import java.io.File;
import java.io.IOException;

import unnamed.TimeFormatter;
import unnamed.ToastUtil;

/**
 * Bottom sheet that records the host's voice signature with the microphone: a tap starts, a second
 * tap (or 60 s) stops and hands the file path and its length in seconds to the listener. The file
 * is created before recording starts; a recorder that cannot start or stop shows "录音失败" and
 * leaves nothing.
 */
public class RecordVoiceMemoDialog extends Dialog {
    private static final String TAG = "RecordVoiceMemoDialog";
    private static final int MAX_SECONDS = 60;

    private final Listener listener;
    /**
     * Uses the main looper so that ticker can touch the views; its only job is running ticker.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView txtTime;
    private TextView txtHint;
    private TextView btnRecord;
    private MediaRecorder recorder;
    /**
     * The take in progress or just finished; null whenever the dialog owns no file.
     */
    private File file;
    private long startTime;
    private boolean recording = false;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Ends the chain if a stop ran between posts.
            if (!recording) {
                return;
            }
            int seconds = elapsedSeconds();
            txtTime.setText(TimeFormatter.formatDuration(seconds));
            // Posts can arrive later than one second apart, so the check is >= rather than ==.
            if (seconds >= MAX_SECONDS) {
                stopRecording();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public RecordVoiceMemoDialog(Context context, int themeResId, Listener listener) {
        super(context, themeResId);
        this.listener = listener;
        setContentView(R.layout.dialog_record_voice_memo);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        txtTime = (TextView) findViewById(R.id.txt_record_time);
        txtHint = (TextView) findViewById(R.id.txt_record_hint);
        btnRecord = (TextView) findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });
        findViewById(R.id.btn_record_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discard();
                // Leaves dismissal to the listener when there is one; otherwise the dialog closes
                // itself.
                if (RecordVoiceMemoDialog.this.listener != null) {
                    RecordVoiceMemoDialog.this.listener.onCancel(RecordVoiceMemoDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Leaving by back or an outside tap while recording throws the take away; when not
                // recording there is nothing left to clean, because stop and fail have already
                // released the recorder and dropped the file.
                if (recording) {
                    discard();
                }
            }
        });
        showIdle();
    }

    private void startRecording() {
        try {
            // Uses the external cache when available, otherwise the internal cache; the timestamp
            // keeps file names from clashing between takes.
            File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
            dir.mkdirs();
            file = new File(dir, "voice_memo_" + System.currentTimeMillis() + ".m4a");
            file.createNewFile();
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then encoder and its
            // settings, then output file, prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(16000);
            recorder.setAudioEncodingBitRate(32000);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start recording failed: " + e.getMessage());
            fail();
            return;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        txtTime.setText(TimeFormatter.formatDuration(0));
        txtHint.setText("正在录音，再点一次结束（最长" + MAX_SECONDS + "秒）");
        btnRecord.setText("结束录音");
        // The first tick comes one second after start, so the clock shows zero until then.
        handler.postDelayed(ticker, 1000);
    }

    private void stopRecording() {
        // Measured before anything is torn down, in whole seconds rounded down.
        int seconds = elapsedSeconds();
        recording = false;
        handler.removeCallbacks(ticker);
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example on a tap right after start; that case goes to fail.
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop recording failed: " + e.getMessage());
            fail();
            return;
        }
        releaseRecorder();
        // Example: a second tap 800 ms after start gives 0 seconds, so the file is deleted and the
        // dialog resets instead of reporting the take.
        if (seconds < 1) {
            deleteFile();
            ToastUtil.showToast("录音时间太短，请重新录制");
            showIdle();
            return;
        }
        String path = file.getAbsolutePath();
        // Cleared before the callback, so neither later cleanup nor the dismiss listener deletes
        // the handed-off file.
        file = null;
        showIdle();
        if (listener != null) {
            listener.onRecorded(this, path, seconds);
        } else {
            dismiss();
        }
    }

    private void fail() {
        recording = false;
        handler.removeCallbacks(ticker);
        releaseRecorder();
        deleteFile();
        ToastUtil.showToast("录音失败，请检查麦克风权限");
        showIdle();
    }

    private void discard() {
        recording = false;
        handler.removeCallbacks(ticker);
        if (recorder != null) {
            // Errors from stopping are only logged, since the take is discarded either way.
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "stop recording failed: " + e.getMessage());
            }
        }
        releaseRecorder();
        deleteFile();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void deleteFile() {
        if (file != null) {
            file.delete();
            file = null;
        }
    }

    private void showIdle() {
        txtTime.setText(TimeFormatter.formatDuration(0));
        txtHint.setText("点击下方按钮开始录制语音签名");
        btnRecord.setText("开始录音");
    }

    private int elapsedSeconds() {
        // Integer division truncates: 59 999 ms gives 59, so the ticker stops at the first tick
        // after a full 60 seconds has passed.
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    public interface Listener {
        void onRecorded(Dialog dialog, String path, int duration);

        void onCancel(Dialog dialog);
    }
}
