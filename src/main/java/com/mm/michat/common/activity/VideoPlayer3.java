package com.mm.michat.common.activity;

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
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseActivity;

import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * Full-screen player that streams the "url" extra straight from the network (no cache file), with
 * the "cover" extra shown until it plays. At the end the start button replays it; a video that
 * cannot be played closes the screen.
 */
public class VideoPlayer3 extends MichatBaseActivity {

    @BindView(R.id.ib_topback)
    public ImageView ibTopback;

    @BindView(R.id.videoview)
    public VideoView mVideoView;

    @BindView(R.id.progress)
    public ProgressBar progress;

    @BindView(R.id.coverImage)
    public ImageView coverImage;

    @BindView(R.id.iv_start)
    public ImageView ivStart;

    private String videoUrl;

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_playwebvideo;
    }

    @OnClick({R.id.ib_topback, R.id.iv_start})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_topback:
                finish();
                break;
            case R.id.iv_start:
                ivStart.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
                mVideoView.seekTo(0);
                mVideoView.start();
                break;
        }
    }

    @Override
    protected void getIntentData() {
        Intent data = getIntent();
        videoUrl = data.getStringExtra("url");
        String coverUrl = data.getStringExtra("cover");
        if (!StringUtils.isEmpty(coverUrl)) {
            Glide.with(this).load(coverUrl).priority(Priority.HIGH).into(coverImage);
        }
    }

    @Override
    protected void initView() {
        ivStart.setVisibility(View.GONE);
        if (StringUtils.isEmpty(videoUrl)) {
            ToastUtil.showToast(this, "视频地址无效");
            finish();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progress.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
                mVideoView.start();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ivStart.setVisibility(View.VISIBLE);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtil.showToast(VideoPlayer3.this, "视频加载失败，请检查网络");
                finish();
                return true;
            }
        });
        mVideoView.setVideoURI(Uri.parse(videoUrl));
        mVideoView.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.stopPlayback();
    }
}
