/*
 * Records a short square video with the Tencent UGC recorder (TXUGCRecord) and hands the result to
 * VideoHeadPreviewActivity. Intent extras set the duration limits and quality. onStart checks
 * camera and audio permissions, then starts a preview configured with either a simple preset or
 * custom settings. Taps on the record button start, pause and resume segments. Progress callbacks
 * add each segment's time to earlier parts in recordedSeconds, which decides whether pausing is
 * allowed and whether commit is shown. Commit stops recording, and onRecordComplete opens the
 * preview screen and leaves. Audio focus is held only while a segment records, and losing it
 * pauses recording. The flags mRecording, isPaused, isSelected and previewStarted are shared
 * across these methods and must stay in step.
 */
package com.mm.michat.personal.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.luck.picture.lib.ugc.common.widget.BeautySettingPannel;
import com.luck.picture.lib.ugc.shortvideo.view.RecordProgressView;
import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseActivity;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.DimenUtils;
import unnamed.PermissionUtils;
import unnamed.ToastUtil;

/**
 * Registered with the recorder as its ITXVideoRecordListener, so recording events, progress ticks
 * and the final result arrive in onRecordEvent, onRecordProgress and onRecordComplete.
 */
public class VideoHeadRecordActivity  extends MichatBaseActivity implements TXRecordCommon.ITXVideoRecordListener {
    /**
     * Folder under external storage that createVideoFilePath writes into; the same text also
     * prefixes each file name.
     */
    private static final String OUTPUT_DIR_NAME = "TXUGC";
    private static final String TAG = "TCVideoRecordActivity";

    @BindView(R.id.iv_close)
    public ImageView ivClose;
    @BindView(R.id.iv_torch)
    public ImageView ivTorch;
    @BindView(R.id.iv_switch_camera)
    public ImageView ivSwitchCamera;
    @BindView(R.id.iv_beautiful)
    public ImageView ivBeautiful;
    @BindView(R.id.iv_start_record)
    public ImageView ivStartRecord;
    @BindView(R.id.tv_hint)
    public TextView tvHint;
    @BindView(R.id.btn_delete)
    public ImageView btnDelete;
    @BindView(R.id.rl_top_controller)
    public RelativeLayout rlTopController;
    @BindView(R.id.rl_bottom_controller)
    public RelativeLayout rlBottomController;
    @BindView(R.id.progress_time)
    public TextView progressTime;
    @BindView(R.id.btn_commit)
    public ImageView btnCommit;
    @BindView(R.id.record_progress_view)
    public RecordProgressView recordProgressView;
    @BindView(R.id.video_view)
    public TXCloudVideoView videoView;

    private Button button;
    private RadioGroup radioGroup;
    private ImageView imageView;

    /** 录制相关参数 **/
    private int recordedSeconds = 0;
    private int recordQualityMode;
    private ProgressDialog progressDialog;
    /**
     * Last result delivered to onRecordComplete; its retCode decides between the failure path and
     * opening the preview.
     */
    private TXRecordCommon.TXRecordResult recordResult;
    /**
     * Passed as the needEdit flag in both the simple and the custom preview config.
     */
    private boolean needEdit;
    /**
     * Time of the last accepted record-button tap, used by toggleRecording to ignore taps closer
     * than 200 ms.
     */
    private long lastClickTime;
    private String lastVideoPath;
    private boolean mRecording = false;    //是否正在录像
    /**
     * Minimum total length in milliseconds; pauseRecording and the commit button compare it
     * against recordedSeconds after dividing by 1000.
     */
    private int mMinDuration;
    private int mMaxDuration;
    /**
     * These four are read from the intent only when no recommended quality is given, and are then
     * used only by the custom preview config.
     */
    private int configResolution;
    private int configBitRate;
    private int configAspectRatio;
    /**
     * Copy of configAspectRatio that is applied to the recorder after the preview has started.
     */
    private int aspectRatio;
    private int mFps;
    private int mGop;
    private TXUGCRecord ugcRecord;
    /**
     * Guards startCameraPreview against running twice; onStop and onDestroy clear it. While it is
     * false, pauseRecording skips the minimum-length check.
     */
    private boolean previewStarted = false;
    /**
     * Starts on the front camera, which is why the torch begins disabled in initView.
     */
    private boolean isFrontCamera = true;

    /**
     * Default beauty settings pushed to the recorder each time the preview starts.
     */
    private BeautySettingPannel.BeautyParams beautyParams = new BeautySettingPannel.BeautyParams();

    /**
     * True after a segment is paused; together with mRecording it tells toggleRecording whether to
     * pause, resume or start again.
     */
    private boolean isPaused = false;
    private String mBGMPath;
    /**
     * First step of the two-tap delete: set when the last segment is highlighted, cleared when it
     * is deleted or recording resumes.
     */
    private boolean isSelected = false;
    private boolean beautyEnabled = false;
    private boolean torchOn = false;
    /**
     * A value of 0 or more selects the simple preset preview; -1 selects the custom config.
     * getIntentData overwrites the default 1 with the extra or -1.
     */
    private int recommendQuality = 1;

    /**
     * Passed to setHomeOrientation and setRenderRotation when the preview starts.
     */
    private int mHomeOrientation = 1;
    private int mRenderRotation = 0;

    private int mRecordSpeed = 2;

    private AudioManager mAudioManager;
    /**
     * Created once and reused, so the same instance can be released later by abandonAudioFocus.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private boolean initialized = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
               WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires requestWindowFeature to be called before the content view is added, so
        // the title removal and fullscreen flags are set in this pre-creation hook.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_headvideorecord;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Intent intent = getIntent();
        if (intent == null) {
            TXCLog.e(TAG, "intent is null");
            return;
        }
        /**
         * 根据意图初始化录制参数
         */
        mMinDuration = intent.getIntExtra("record_config_min_duration", 10 * 1000);
        mMaxDuration = intent.getIntExtra("record_config_max_duration", 30 * 1000);
        configAspectRatio = intent.getIntExtra("record_config_aspect_ratio", 2);
        recommendQuality = intent.getIntExtra("record_config_recommend_quality", -1);


        recordProgressView.setMaxDuration(mMaxDuration);
        recordProgressView.setMinDuration(mMinDuration);
        aspectRatio = configAspectRatio;

        // Example: with the quality extra set to 1, only the simple preset is used, so the
        // resolution, bitrate, fps and gop extras are not read and stay 0.
        if (recommendQuality != -1) {
            TXCLog.i(TAG, "mRecommendQuality = " + recommendQuality);
        } else {
            configResolution = intent.getIntExtra("record_config_resolution", 1);
            configBitRate = intent.getIntExtra("record_config_bite_rate", 1800);
            mFps = intent.getIntExtra("record_config_fps", 15);
            mGop = intent.getIntExtra("record_config_gop", 3);
            TXCLog.d(TAG, "mMinDuration = " + mMinDuration
                    + ", mMaxDuration = " + mMaxDuration
                    + ", mAspectRatio = " + configAspectRatio
                    + ", mRecommendQuality = " + recommendQuality
                    + ", mRecordResolution = " + configResolution
                    + ", mBiteRate = " + configBitRate
                    + ", mFps = " + mFps
                    + ", mGop = " + mGop);
        }
    }

    @Override
    protected void initData()
    {
        super.initData();
    }

    @Override
    protected void initView()
    {
        super.initView();
        videoView.enableHardwareDecode(true);
        // Width and height are both the screen width, which makes the preview square.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DimenUtils.getScreenWidth(this),DimenUtils.getScreenWidth(this));
        videoView.setLayoutParams(layoutParams);

        // Spinner shown from commit until onRecordComplete dismisses it; it cannot be cancelled,
        // so the user waits for the result.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // The torch is usable only on the rear camera, so it starts disabled while isFrontCamera
        // is true.
        if (isFrontCamera) {
            ivTorch.setImageResource(R.drawable.ugc_torch_disable);
            ivTorch.setEnabled(false);
        }
        else {
            ivTorch.setImageResource(R.drawable.selector_torch_close);
            ivTorch.setEnabled(true);
        }
    }

    @OnClick({R.id.iv_close, R.id.iv_start_record, R.id.btn_commit, R.id.btn_delete, R.id.iv_torch, R.id.iv_beautiful, R.id.iv_switch_camera})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.btn_commit:
                // Commit shows the spinner and stops recording; the outcome then comes back
                // through onRecordComplete.
                progressDialog.show();
                stopRecord();
                break;
            case R.id.btn_delete:
                if (null != ugcRecord) {
                    deleteLastPart();
                }
                break;
            case R.id.iv_torch:
                switchTorch();
                break;
            case R.id.iv_switch_camera:
                isFrontCamera = !isFrontCamera;
                // The new camera starts without the torch, so the flag is cleared and the next
                // torch tap turns it on.
                torchOn = false;
                if (isFrontCamera) {
                    ivTorch.setImageResource(R.drawable.ugc_torch_disable);
                    ivTorch.setEnabled(false);
                }
                else {
                    ivTorch.setImageResource(R.drawable.selector_torch_close);
                    ivTorch.setEnabled(true);
                }
                if (ugcRecord != null) {
                    TXCLog.i(TAG, "switchCamera = " + isFrontCamera);
                    ugcRecord.switchCamera(isFrontCamera);
                }
                break;
            case R.id.iv_start_record:
                toggleRecording();
                break;
            case R.id.iv_beautiful:
                // The flag and icon change only when a recorder exists, so a tap before the
                // preview starts does nothing.
                if (beautyEnabled) {
                    if (ugcRecord != null) {
                        ugcRecord.setBeautyDepth(0, 0, 0, 0);
                        ugcRecord.setEyeScaleLevel(0);
                        beautyEnabled = !beautyEnabled;
                        ivBeautiful.setImageResource(R.drawable.ic_beautiful);
                    }
                }
                else {
                    if (ugcRecord != null) {
                        ugcRecord.setBeautyDepth(0, 9, 4, 4);
                        ugcRecord.setEyeScaleLevel(9);
                        beautyEnabled = !beautyEnabled;
                        ivBeautiful.setImageResource(R.drawable.ic_beautifuled);
                    }
                }
                break;
        }
    }

    /**
     * 开始/暂停录制
     */
    private void toggleRecording() {
        long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime >= 200) {
            if (!mRecording) { //重新录制
                startRecording();
            } else {
                if (isPaused) {//继续录制
                    if (ugcRecord.getPartsManager().getPartsPathList().size() == 0)
                    {
                        //删除了最后一段视频
                        startRecording();
                    }
                    else {
                        resumeRecording();
                    }
                } else {//暂停录制
                    pauseRecording();
                }
            }
            lastClickTime = curTime;
        }

    }

    /**
     * 开关闪光灯
     */
    private void switchTorch()
    {
        if (ugcRecord != null) {
            if (torchOn)
            {
                ugcRecord.toggleTorch(false);
                ivTorch.setImageResource(R.drawable.selector_torch_close);
            }
            else
            {
                ugcRecord.toggleTorch(true);
                ivTorch.setImageResource(R.drawable.selector_torch_open);
            }
            torchOn = !torchOn;
        }
    }

    /**
     * stop record
     */
    private void stopRecord() {
        recordedSeconds = 0;
        if (ugcRecord != null) {
            ugcRecord.stopRecord();
        }
        mRecording = false;
        abandonAudioFocus();
        ivStartRecord.setImageResource(R.drawable.ic_startrecord);
    }

    /**
     * start record
     */
    private void startRecording()
    {
        recordedSeconds = 0;
        if (ugcRecord == null)
            ugcRecord = TXUGCRecord.getInstance(getApplicationContext());
        ugcRecord.setVideoRecordListener(this);

        String customVideoPath = createVideoFilePath();
        String customCoverPath = customVideoPath.replace(".mp4", ".jpg");

        int result = ugcRecord.startRecord(customVideoPath, customCoverPath);
        // A nonzero code means recording did not start: the user sees the code, and the listener
        // is detached before stopping so no callbacks reach this screen for the failed attempt.
        if( result != 0 ) {
            ToastUtil.showToast("录制失败，错误码：" + result);
            ugcRecord.setVideoRecordListener(null);
            ugcRecord.stopRecord();
            recordedSeconds = 0;
        } else {
            mRecording = true;
            isPaused = false;
            ivStartRecord.setImageResource(R.drawable.ic_recording);
            // The beauty and camera buttons stay hidden while parts exist; deleteLastPart shows
            // them again once the last part is gone.
            ivBeautiful.setVisibility(View.INVISIBLE);
            ivSwitchCamera.setVisibility(View.INVISIBLE);
            requestAudioFocus();
        }
    }


    /**
     * create video output file
     */
    private String createVideoFilePath() {
        long currentTimeStamp = System.currentTimeMillis();
        Date date = new Date(currentTimeStamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
        String timeStamp = simpleDateFormat.format(date);
        String fileName = "TXUGC_" + timeStamp + ".mp4";
        String path = Environment.getExternalStorageDirectory() + File.separator + OUTPUT_DIR_NAME;
        File outputDir = new File(path);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        return path + File.separator + fileName;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // If a permission is missing, it is requested and preview is not started by this call;
        // onRequestPermissionsResult starts it once granted.
        if(checkPermissions())
        {
            startCameraPreview();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer to checkPermissions' request 100.
        if (requestCode == 100 && PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            startCameraPreview();
        }
    }

    /**
     * ugc start camera preview to show the screen.
     */
    private void startCameraPreview()
    {
        if (previewStarted)
        {
            return;
        }
        previewStarted = true;
        ugcRecord = TXUGCRecord.getInstance(getApplicationContext());
        ugcRecord.setVideoRecordListener(this);
        ugcRecord.setHomeOrientation(mHomeOrientation);
        ugcRecord.setRenderRotation(mRenderRotation);

        if (recommendQuality >= 0) {
            TXRecordCommon.TXUGCSimpleConfig simpleConfig = new TXRecordCommon.TXUGCSimpleConfig();
            simpleConfig.videoQuality = recommendQuality;
            simpleConfig.minDuration = mMinDuration;
            simpleConfig.maxDuration = mMaxDuration;
            simpleConfig.isFront = isFrontCamera;
            simpleConfig.needEdit = needEdit;
            ugcRecord.setRecordSpeed(mRecordSpeed);
            ugcRecord.startCameraSimplePreview(simpleConfig, videoView);
            ugcRecord.setAspectRatio(aspectRatio);
        } else {
            TXRecordCommon.TXUGCCustomConfig customConfig = new TXRecordCommon.TXUGCCustomConfig();
            customConfig.videoResolution = configResolution;
            customConfig.minDuration = mMinDuration;
            customConfig.maxDuration = mMaxDuration;
            customConfig.videoBitrate = configBitRate;
            customConfig.videoGop = mGop;
            customConfig.videoFps = mFps;
            customConfig.isFront = isFrontCamera;
            customConfig.needEdit = needEdit; //是否需要后期编辑
            ugcRecord.setRecordSpeed(mRecordSpeed);
            ugcRecord.startCameraCustomPreview(customConfig, videoView);
            ugcRecord.setAspectRatio(aspectRatio);
        }
        //设置美颜、滤镜等特效，这里默认选择的也是BeautySettingPannel的默认值，
        //如果是上层UI不关注的参数，只要给它们赋予跟BeautySettingPannel一样的默认值即可.
        ugcRecord.setBeautyDepth(beautyParams.mBeautyStyle, beautyParams.mBeautyLevel,
                beautyParams.mWhiteLevel, beautyParams.mRuddyLevel);
        ugcRecord.setFaceScaleLevel(beautyParams.mFaceSlimLevel);
        ugcRecord.setEyeScaleLevel(beautyParams.mBigEyeLevel);
        ugcRecord.setFilter(beautyParams.mFilterBmp);
        ugcRecord.setGreenScreenFile(beautyParams.mGreenFile, true);
        ugcRecord.setMotionTmpl(beautyParams.mMotionTmplPath);
        ugcRecord.setFaceShortLevel(beautyParams.mFaceShortLevel);
        ugcRecord.setFaceVLevel(beautyParams.mFaceVLevel);
        ugcRecord.setChinLevel(beautyParams.mChinSlimLevel);
        ugcRecord.setNoseSlimLevel(beautyParams.mNoseScaleLevel);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (ugcRecord != null) {
            ugcRecord.stopCameraPreview();
            previewStarted = false;
        }

        // An active segment is paused on stop. The preview is stopped by now, so pauseRecording
        // pauses a part below the minimum too, with commit kept hidden.
        if (mRecording && !isPaused) {
            pauseRecording();
        }
    }

    /**
     * 重新开始录制
     */
    private void resumeRecording() {
        isPaused = false;
        isSelected = false;
        btnDelete.setVisibility(View.INVISIBLE);
        btnCommit.setVisibility(View.INVISIBLE);
        ivStartRecord.setImageResource(R.drawable.ic_recording);
        if (ugcRecord != null) {
            ugcRecord.resumeRecord();
        }
        requestAudioFocus();
    }


    /**
     * Creates the manager and listener on first use only, so abandonAudioFocus releases the same
     * listener that was registered.
     */
    private void requestAudioFocus() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioFocusListener == null) {
            audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    try {
                        TXCLog.i(TAG, "requestAudioFocus, onAudioFocusChange focusChange = " + focusChange);
                        // Every focus change other than AUDIOFOCUS_GAIN pauses the recording,
                        // including transient losses; pauseRecording may still refuse while the
                        // total is under the minimum.
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            pauseRecording();
                        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            pauseRecording();
                        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        } else {
                            pauseRecording();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        try {
            // Requests full focus on the music stream; a thrown exception is printed and recording
            // goes on without focus.
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停录制
     */
    private void pauseRecording()
    {
        // While the preview runs, pausing is refused below the minimum. With 10000 ms, 9.9 s gives
        // recordedSeconds 9 and is refused, while 10.0 s gives 10 and pauses. This also blocks
        // pauses from audio-focus loss; onStop, with the preview stopped, pauses a short part
        // without offering commit.
        if( previewStarted && recordedSeconds < mMinDuration / 1000 ) {
            ToastUtil.showToast("录制时间不低于"+mMinDuration / 1000);
            return;
        }
        // Commit appears only when the total has reached the minimum. A shorter total can get here
        // only when the preview is stopped, as in onStop.
        ivStartRecord.setImageResource(R.drawable.ic_startrecord);
        btnCommit.setVisibility(recordedSeconds < mMinDuration / 1000 ? View.INVISIBLE : View.VISIBLE);
        btnDelete.setVisibility(View.VISIBLE);
        // Setting isPaused makes the next record tap resume, or start anew if every part is
        // deleted meanwhile.
        isPaused = true;
        if (ugcRecord != null)
        {
            ugcRecord.pauseRecord();
        }
        abandonAudioFocus();
    }

    /**
     * Does nothing if focus was never requested, so it is harmless to call from stopRecord,
     * pauseRecording and onDestroy.
     */
    private void abandonAudioFocus() {
        try {
            if (mAudioManager != null && audioFocusListener != null) {
                mAudioManager.abandonAudioFocus(audioFocusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != recordProgressView) recordProgressView.release();

        if (ugcRecord != null) {
            ugcRecord.stopBGM();
            ugcRecord.stopCameraPreview();
            ugcRecord.setVideoRecordListener(null);
            ugcRecord = null;
            previewStarted = false;
        }
        abandonAudioFocus();
    }

    @Override
    public void onRecordEvent(int event, Bundle bundle) {
        if (event == TXRecordCommon.EVT_ID_PAUSE) {
            TXCLog.i(TAG, "onRecordEvent event id = " + event);
            recordProgressView.clipComplete();
        }
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        if( null != recordProgressView ) {
            recordProgressView.setProgress((int)milliSecond);
            //录制时间的设定应该与分段录制的时间一起累加，而不是单纯的按照当前分段设定
            recordedSeconds = (int) (ugcRecord.getPartsManager().getDuration() + milliSecond) / 1000;
            int seconds = (int) (ugcRecord.getPartsManager().getDuration() + milliSecond) / 1000;
            progressTime.setText(String.format(Locale.CHINA, "00:%02d", seconds));
        }
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        progressDialog.dismiss();
        recordResult = result;
        TXCLog.i(TAG, "onRecordComplete, result retCode = "
                + result.retCode + ", descMsg = "
                + result.descMsg + ", videoPath + "
                + result.videoPath + ", coverPath = "
                + result.coverPath);

        if (recordResult.retCode < 0) {
            mRecording = false;
            int seconds = ugcRecord.getPartsManager().getDuration() / 1000;

            progressTime.setText(String.format(Locale.CHINA, "00:%02d", seconds));
            Toast.makeText(getApplicationContext(),
                    "录制失败，原因：" + recordResult.descMsg, Toast.LENGTH_SHORT).show();
        } else {
            // The duration sent to the preview is the parts manager's total in milliseconds, taken
            // as a long.
            long duration = ugcRecord.getPartsManager().getDuration();
            Intent intent = new Intent(VideoHeadRecordActivity.this, VideoHeadPreviewActivity.class);
            intent.putExtra("path", recordResult.videoPath);
            intent.putExtra("coverpath",recordResult.coverPath);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(recordResult.videoPath);
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            intent.putExtra("duration",duration);
            // The preview's result goes to whoever started the recorder.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            // mRecording is already false after stopRecord, so going back finishes this screen.
            onBackPressed();
        }
    }

    /**
     * On Android 6.0 and later, collects whichever of CAMERA and RECORD_AUDIO is missing. If any
     * is missing, it requests them with code 100 and returns false. On older versions these
     * permissions are granted at install, so it returns true.
     */
    private boolean checkPermissions()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();

            if (PermissionUtils.checkPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (PermissionUtils.checkPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }

            if (permissions.size() != 0) {
                String[] tempPermissions = permissions.toArray(new String[0]);
                PermissionUtils.requestPermissions(this, tempPermissions, 100);
                return false;
            }
        }
        return true;
    }

    /**
     * 删除最后一段
     */
    private void deleteLastPart() {
        if(true == mRecording && !isPaused) {
            return;
        }
        if (!isSelected)
        {
            isSelected = true;
            recordProgressView.selectLast();
            ToastUtil.showToast("再次点击删除上一次录制内容");
        }
        else
        {
            isSelected = false;
            recordProgressView.deleteLast();
            ugcRecord.getPartsManager().deleteLastPart();
            int seconds = ugcRecord.getPartsManager().getDuration() / 1000;

            progressTime.setText(String.format(Locale.CHINA, "00:%02d", seconds));
            // With no parts left, the screen returns to its pre-recording state: the delete and
            // commit buttons are hidden and the beauty and camera buttons are shown.
            // toggleRecording then starts a new recording because the part list is empty.
            if(ugcRecord.getPartsManager().getPartsPathList().size() <= 0)
            {
                btnDelete.setVisibility(View.INVISIBLE);
                btnCommit.setVisibility(View.INVISIBLE);
                ivBeautiful.setVisibility(View.VISIBLE);
                ivSwitchCamera.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 删除所有段
     */
    @SuppressWarnings("unused")
    private void discardAllParts() {
        ugcRecord.getPartsManager().deleteAllParts();
        progressTime.setText("00:00");
        recordProgressView.setProgress(0);
    }

    @Override
    public void onBackPressed() {
         if(false == mRecording) {
             finish();
         }
         if (isPaused)
         {
             if (ugcRecord != null)
                 ugcRecord.getPartsManager().deleteAllParts();
         }
         else
         {
             if (ugcRecord != null)
                 ugcRecord.pauseRecord();
         }
         finish();
    }
}
