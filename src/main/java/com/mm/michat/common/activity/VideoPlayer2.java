/*
 * Full-screen player that plays a remote video from a local cache file in
 * FileUtil.VIDEO_CACHE_DIR, named after the last segment of the URL. initView points the VideoView
 * at that path before the file may exist, and the error listener turns a missing or broken file
 * into a single download with FileDownloader. The new path is then handed back to the VideoView,
 * and onPrepared starts playback. The flags playing and loadFailed, shared by the listeners, tell
 * a file that never played apart from one that did and cap the downloads at one. At completion the
 * start button comes back, and tapping it asks the VideoView to resume.
 */
package com.mm.michat.common.activity;

import com.bumptech.glide.Glide;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Priority;
import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseActivity;
import com.mm.michat.utils.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import unnamed.FileDownloader;
import unnamed.ToastUtil;

public class VideoPlayer2 extends MichatBaseActivity {

    @BindView(R.id.ib_topback)
    public ImageView ibTopback;

    @BindView(R.id.ib_topmore)
    public ImageView ibTopmore;

    @BindView(R.id.videoview)
    public VideoView mVideoView;

    @BindView(R.id.tvcache)
    public TextView tvcache;

    @BindView(R.id.progress)
    public ProgressBar Progress;

    @BindView(R.id.coverImage)
    public ImageView coverImage;

    @BindView(R.id.iv_start)
    public ImageView ivStart;

    private String videoUrl;
    private String localPath;
    private String coverUrl;
    private File file;
    /**
     * True from onPrepared or a start tap until completion, an error or onDestroy; onError uses it
     * to decide whether the cached file is bad.
     */
    private boolean playing = false;
    /**
     * Set once a download has begun, so that a second error closes the screen instead of
     * downloading again.
     */
    private boolean loadFailed = false;

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_playwebvideo;
    }

    @OnClick({R.id.ib_topback, R.id.iv_start, R.id.ib_topmore})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_topback:
                this.finish();
                break;
            case R.id.iv_start:
                // Hides the overlay and asks the VideoView to resume after the stopPlayback done
                // at completion.
                ivStart.setVisibility(View.GONE);
                Progress.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
                playing = true;
                mVideoView.resume();
                break;
        }
    }

    @Override
    protected void initView() {
        Intent data = getIntent();
        videoUrl = data.getStringExtra("url");
        // A URL ending in /v/abc.mp4 maps to VIDEO_CACHE_DIR + "abc.mp4". A URL with no slash uses
        // the whole URL as the file name.
        localPath = FileUtil.VIDEO_CACHE_DIR + videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.length());
        coverUrl = data.getStringExtra("cover");
        Glide.with(this).load(coverUrl).priority(Priority.HIGH).into(coverImage);
        file = new File(localPath);
        // If the file is not cached yet, opening it fails and control passes to onError, which
        // starts the download.
        mVideoView.setVideoURI(Uri.parse(localPath));
        mVideoView.setMediaController(new MediaController(this));

        mVideoView.requestFocus();
        // The spinner stays up until onPrepared hides it.
        Progress.setVisibility(View.VISIBLE);//首次缓冲视频文件

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//播放完成后执行该事件
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinds and stops, so the next tap on the start button replays from the
                // beginning.
                coverImage.setVisibility(View.GONE);
                Progress.setVisibility(View.GONE);
                ivStart.setVisibility(View.VISIBLE);
                mVideoView.seekTo(0);
                stopPlay();
                playing = false;
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {//播放出错后执行该事件
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                try {
                    // A cached file that errors before it ever played is corrupt or partial, e.g.
                    // left by an interrupted download: it goes, and is downloaded again below.
                    if (!playing && file.exists()) {
                        file.delete();
                    }
                    mVideoView.seekTo(0);
                    Progress.setVisibility(View.VISIBLE);
                    stopPlay();
                    playing = false;
                    // The file is still here when the error came after playback had begun, so the
                    // same file is reopened rather than downloaded.
                    if (file.exists()) {
                        mVideoView.setVideoPath(file.getAbsolutePath());
                        mVideoView.requestFocus();
                    } else {
                        // loadFailed limits downloading to one attempt. A later error after a
                        // download that failed or gave an unplayable file just closes the screen.
                        if (!loadFailed) {
                            loadFailed = true;
                            FileDownloader downloader = new FileDownloader(videoUrl, new FileDownloader.DownloadListener() {
                                @Override
                                public void onDownloadStart(int max) {
                                }

                                @Override
                                public void onDownloadFailed(int errCode) {
                                    if (file != null && file.exists()) {
                                        file.delete();
                                    }
                                    loadFailed = true;
                                    ToastUtil.showToast("视频加载失败，请检查网络");
                                    VideoPlayer2.this.finish();
                                }

                                @Override
                                public void onDownloadSuccess(String filePath) {
                                    // On success the downloaded path goes back to the VideoView,
                                    // whose onPrepared then starts playback.
                                    mVideoView.setVideoPath(filePath);
                                    mVideoView.requestFocus();
                                }
                            }, true);
                            // Saving to localPath makes the next open of the same URL find the
                            // cached copy.
                            downloader.setSavePath(localPath);
                            downloader.start();
                        } else {
                            ToastUtil.showToast(VideoPlayer2.this, "视频加载失败，请检查网络");
                            VideoPlayer2.this.finish();
                        }
                    }

                } catch (Exception e) {
                    // Any exception while handling the error removes the cached file and closes
                    // the screen.
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    ToastUtil.showToast(VideoPlayer2.this, "视频下载失败，请检查网络");
                    VideoPlayer2.this.finish();
                }
                // Returning true marks the error as handled, so the VideoView shows no error
                // dialog of its own and does not fire the completion listener.
                return true;
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Marking the file as played keeps a later error from deleting it.
                playing = true;
                Progress.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
                mVideoView.start();
            }
        });
    }

    /**
     * Stops playback and ignores any exception stopPlayback throws.
     */
    private void stopPlay() {
        try {
            mVideoView.stopPlayback();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and rewinds only when playback was running.
        if (playing) {
            mVideoView.seekTo(0);
            stopPlay();
            playing = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name with its suffix must match the one given to onPageEnd in onPause, so that
        // the analytics start and end pair up.
        MobclickAgent.onPageStart(getClass().getSimpleName() + "动态视频播放");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName() + "动态视频播放");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and wires onViewClicked to the clicks listed in @OnClick.
        ButterKnife.bind(this);
    }
}
