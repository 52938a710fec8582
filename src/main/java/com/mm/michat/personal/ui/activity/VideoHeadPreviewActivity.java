/*
 * Full-screen preview of a locally recorded video, read from the intent's "path" extra, with its
 * cover image from "coverpath". The file plays through a TXLivePlayer on a square TCVideoView,
 * loops at the end, and can be paused, resumed and scrubbed. The flags isPlaying and isPaused are
 * shared by the click handler, startPlayback and stopPlayback, and decide whether the play button
 * starts, pauses or resumes. The seekbar listener and onPlayEvent share isSeeking and
 * lastProgressUpdate, so player progress does not overwrite the bar during or just after a drag.
 * Close and delete discard the file; a RESULT_OK from VideoHeadChoosePicActivity also removes it
 * and passes RESULT_OK back.
 */
package com.mm.michat.personal.ui.activity;

import com.bumptech.glide.Glide;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.luck.picture.lib.ugc.common.activity.videopreview.TCVideoView;
import com.luck.picture.lib.ugc.shortvideo.choose.TCVideoFileInfo;
import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseActivity;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;

import java.io.File;
import java.util.Locale;

import unnamed.DimenUtils;

/**
 * 播放视频
 */

public class VideoHeadPreviewActivity extends MichatBaseActivity implements ITXLivePlayListener {

    /**
     * Uses the "errorMsg" argument as its title, so arguments must be set before it is shown, as
     * showErrorDialog does. Its only button dismisses the dialog and finishes the host activity.
     */
    public static class ErrorDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String title = getArguments().getString("errorMsg");
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.ConfirmDialogStyle)
                    .setCancelable(true)
                    .setTitle(title)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    })
                    .create();
            // Overrides the builder's setCancelable(true), so back and outside touches cannot
            // close the dialog; only the button can.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            return alertDialog;
        }
    }

    @BindView(R.id.btn_delete)
    public ImageView btnDelete;
    @BindView(R.id.btn_commit)
    public ImageView btnCommit;
    @BindView(R.id.iv_close)
    public ImageView ivClose;
    @BindView(R.id.iv_play)
    public ImageView ivPlay;
    @BindView(R.id.progress_time)
    public TextView progressTime;
    @BindView(R.id.seekbar)
    public SeekBar seekbar;
    @BindView(R.id.rl_top_controller)
    public RelativeLayout rlTopController;
    @BindView(R.id.rl_bottom_controller)
    public RelativeLayout rlBottomController;
    @BindView(R.id.cover)
    public ImageView ivCover;

    @BindView(R.id.video_view)
    public TCVideoView videoView;
    @BindView(R.id.rl_videview)
    public RelativeLayout rlVideview;

    /**
     * One instance is created in initView and reused for every error; showErrorDialog's isAdded
     * check stops it being added twice.
     */
    private ErrorDialogFragment errorDialog;
    private String mVideoPath;

    private String coverPath;
    private int videoDuration;
    /**
     * Matched in onActivityResult to recognise the reply from VideoHeadChoosePicActivity.
     */
    private int videoRequestCode = 1101;

    private TXLivePlayer player = null;
    private TXLivePlayConfig playConfig = null;
    /**
     * isPlaying is true from a successful startPlay until stopPlayback. isPaused only matters
     * while isPlaying is true, and stopPlayback resets both.
     */
    boolean isPlaying = false;
    boolean isPaused = false;
    boolean isPendingStart = false;

    /**
     * isSeeking is true while the user drags the bar. lastProgressUpdate holds the time of the
     * last accepted progress update or seek, used for the 500 ms gate in onPlayEvent.
     */
    private boolean isSeeking = false;
    private long lastProgressUpdate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        // Android applies these window settings only if they come before the content view is set;
        // requestWindowFeature throws if called after it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置页面全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_headvideopreview;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        mVideoPath = getIntent().getStringExtra("path");
        coverPath = getIntent().getStringExtra("coverpath");
        // Read as a long and narrowed to int; it defaults to 0 when the extra is absent.
        videoDuration = (int) getIntent().getLongExtra("duration", 0);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        errorDialog = new ErrorDialogFragment();
        // Cover and video view both get a square of screen width by screen width, so the cover
        // sits exactly where the video will render.
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(DimenUtils.getScreenWidth(this), DimenUtils.getScreenWidth(this));
        RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(DimenUtils.getScreenWidth(this), DimenUtils.getScreenWidth(this));
        ivCover.setLayoutParams(coverParams);
        videoView.setLayoutParams(videoViewParams);

        if (coverPath != null && !coverPath.isEmpty()) {
            // The cover is loaded only for a non-empty path; otherwise the ImageView shows
            // whatever the layout gives it.
            Glide.with(this).load(Uri.fromFile(new File(coverPath))).centerCrop().into(ivCover);
        }

        // Created once here; startPlayback reapplies the view, listener and config on every start.
        player = new TXLivePlayer(this);
        playConfig = new TXLivePlayConfig();
        videoView.disableLog(true);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressTime != null) {
                    // Fires for user drags and for setProgress calls from onPlayEvent, and formats
                    // minutes and seconds against the bar's max. For example, progress 75 with max
                    // 130 gives "01:15/02:10".
                    progressTime.setText(String.format(Locale.CHINA, "%02d:%02d/%02d:%02d", progress / 60, progress % 60, seekBar.getMax() / 60, seekBar.getMax() % 60));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    // The bar's value comes from the player's own progress events, so seeking to
                    // it uses the player's units.
                    player.seek(seekBar.getProgress());
                }
                // Stamping the time makes onPlayEvent ignore progress for the next 500 ms, so an
                // event reported before the seek took effect cannot pull the bar back.
                lastProgressUpdate = System.currentTimeMillis();
                isSeeking = false;

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops playback whenever the screen is hidden. Because isPlaying is then false, the play
        // button starts the video afresh instead of resuming it.
        stopPlayback(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlayback(false);
    }

    @OnClick({R.id.iv_close, R.id.btn_commit, R.id.iv_play, R.id.btn_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // Close and delete both discard the recording. deleteVideoFile sets
                // RESULT_CANCELED only if the file still exists.
                deleteVideoFile();
                finish();
                break;
            case R.id.btn_commit:
                // Hands the same file on, wrapped in a TCVideoFileInfo with video_source 1; the
                // reply arrives in onActivityResult under videoRequestCode.
                Intent intent = new Intent(this, VideoHeadChoosePicActivity.class);
                TCVideoFileInfo info = new TCVideoFileInfo();
                info.setFilePath(mVideoPath);
                intent.putExtra("single_video", info);
                intent.putExtra("video_source", 1);
                startActivityForResult(intent, videoRequestCode);
                break;
            case R.id.iv_play:
                // Three cases: playing and not paused pauses, playing and paused resumes, and not
                // playing starts from the beginning.
                if (isPlaying) {
                    if (!isPaused) {
                        player.pause();
                        ivPlay.setBackgroundResource(R.drawable.icon_record_start);
                        isPaused = true;
                    } else {
                        player.resume();
                        ivPlay.setBackgroundResource(R.drawable.icon_record_pause);
                        isPaused = false;
                    }
                } else {
                    startPlayback();
                }
                break;
            case R.id.btn_delete:
                deleteVideoFile();
                finish();
                break;
        }
    }

    private boolean startPlayback() {
        boolean bPlaying = true;
        ivPlay.setBackgroundResource(R.drawable.icon_record_pause);
        // Reapplied on every start because stopPlayback detaches the listener; without it,
        // progress and end events would stop arriving after the first loop.
        player.setPlayerView(videoView);
        player.setPlayListener(this);
        player.enableHardwareDecode(false);
        player.setRenderRotation(0);
        player.setRenderMode(1);
        player.setConfig(playConfig);
        int result = player.startPlay(mVideoPath, TXLivePlayer.PLAY_TYPE_LOCAL_VIDEO);
        // startPlay returns 0 on success. Any other value restores the start icon and leaves
        // isPlaying false, so the next tap tries again.
        if (result != 0) {
            ivPlay.setBackgroundResource(R.drawable.icon_record_start);
            bPlaying = false;
        } else {
            // The cover is hidden once playback starts and nothing here shows it again, so the
            // video view shows from then on.
            ivCover.setVisibility(View.GONE);
            isPlaying = true;
        }
        return bPlaying;
    }

    private void deleteVideoFile() {
        File file = new File(mVideoPath);
        if (file.exists()) {
            file.delete();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    protected void stopPlayback(boolean isNeedClearLastImg) {
        if (player != null) {
            // Detaching the listener first means that no event produced while stopping reaches
            // onPlayEvent.
            player.setPlayListener(null);
            player.stopPlay(isNeedClearLastImg);
            isPlaying = false;
            isPaused = false;
            ivPlay.setBackgroundResource(R.drawable.icon_record_start);
        }
    }

    protected void showErrorDialog(String errorMsg) {
        // Skips the dialog if it is already showing or the activity is finishing.
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved.
        if (!errorDialog.isAdded() && !isFinishing()) {
            Bundle bundle = new Bundle();
            bundle.putString("errorMsg", errorMsg);
            errorDialog.setArguments(bundle);
            errorDialog.setCancelable(false);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(errorDialog, "loading");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        if (videoView != null) {
            videoView.setLogText(null, bundle, event);
        }
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            if (!isSeeking) {
                // Example: progress 75 and duration 130 set the bar to 75 of max 130 and the label
                // to "01:15/02:10".
                int progress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
                int duration = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION);

                long curTS = System.currentTimeMillis();
                // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
                if (Math.abs(curTS - lastProgressUpdate) >= 500) {
                    lastProgressUpdate = curTS;
                    if (seekbar != null) {
                        seekbar.setProgress(progress);
                    }
                    if (progressTime != null) {
                        progressTime.setText(String.format(Locale.CHINA, "%02d:%02d/%02d:%02d", progress / 60, progress % 60, duration / 60, duration % 60));
                    }
                    if (seekbar != null) {
                        // The max is refreshed from the event's duration on each accepted update,
                        // not taken from the duration intent extra.
                        seekbar.setMax(duration);
                    }
                }
            }
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            // The dialog's only button finishes the activity, so this error ends the preview.
            showErrorDialog("网络异常，请检查网络");
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // Playback finished, restart from the beginning
            if (progressTime != null) {
                progressTime.setText(String.format(Locale.CHINA, "%s", "00:00/00:00"));
            }
            if (seekbar != null) {
                seekbar.setProgress(0);
            }
            // Stopping and then starting again replays the file from the start, giving a
            // continuous loop while the screen is visible.
            stopPlayback(false);
            startPlayback();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to videoRequestCode removes the local recording and forwards
        // RESULT_OK; other replies leave this screen open.
        if (resultCode == RESULT_OK && requestCode == videoRequestCode) {
            setResult(RESULT_OK);
            new File(mVideoPath).delete();
            finish();
        }
    }
}
