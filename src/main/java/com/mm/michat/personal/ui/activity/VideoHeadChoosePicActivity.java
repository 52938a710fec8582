/*
 * Lets the user pick one of the sampled video frames as a cover and then sets a head video.
 * initView asks TXVideoInfoReader for 10 sample frames of the file passed in the intent.
 * sampleProcess stores them in bitmaps and the DiscreteScrollView carousel, and the large cover
 * preview follows the current item. Commit saves the selected frame to a file in the background
 * and uploads it as an image. It then uploads the video and calls setHeadVideo with the three
 * image URLs and the video URL. The URL fields carry results from one step to the next.
 */
package com.mm.michat.personal.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.luck.picture.lib.ugc.shortvideo.choose.TCVideoFileInfo;
import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseActivity;
import com.mm.michat.personal.widget.discretescrollview.DiscreteScrollView;
import com.mm.michat.utils.FileUtil;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Task;
import unnamed.ConfirmDialog;
import unnamed.CoverFrameAdapter;
import unnamed.DimenUtils;
import unnamed.HttpCallback;
import unnamed.ImageUrls;
import unnamed.ItemScaleTransformer;
import bolts.Continuation;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.ToastUtil;
import unnamed.UploadApi;
import unnamed.UserRegisterApi;

public class VideoHeadChoosePicActivity extends MichatBaseActivity implements DiscreteScrollView.ScrollStateListener<RecyclerView.ViewHolder>, DiscreteScrollView.ItemChangedListener<RecyclerView.ViewHolder>, TXVideoInfoReader.OnSampleProgrocess {
    /**
     * Request code under which callers can start this screen.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * Key of the int extra read into videoSource; it defaults to 0 when absent.
     */
    public static final String VIDEO_SOURCE_EXTRA = "video_source";
    private int videoSource;
    private TCVideoFileInfo videoFileInfo;
    private CoverFrameAdapter coverAdapter;
    private TXVideoInfoReader videoInfoReader;
    @BindView(R.id.cover)
    public ImageView cover;
    @BindView(R.id.coverpic)
    public DiscreteScrollView coverpic;
    @BindView(R.id.iv_close)
    public ImageView ivClose;
    @BindView(R.id.iv_commit)
    public TextView ivCommit;
    @BindView(R.id.rl_bottom_controller)
    public RelativeLayout rlBottomController;
    @BindView(R.id.rl_top_controller)
    public RelativeLayout rlTopController;
    @BindView(R.id.rl_videview)
    public RelativeLayout rlVideview;
    String TAG = getClass().getSimpleName();
    /**
     * Index into bitmaps; onCurrentItemChanged updates it, and commit reads it.
     */
    private int selectedIndex = 0;
    private List<Bitmap> bitmaps = new ArrayList<>();
    UploadApi uploadApi;
    /**
     * Stay empty until the image upload succeeds.
     */
    private String imageUrl = "";
    private String imageMiddleUrl = "";
    private String imageSmallUrl = "";
    private String videoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        // Fullscreen without a title; requestWindowFeature must run before the content view is
        // set, which is why this is in beforeCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_headvideochoosepic;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // The "single_video" extra must be present, because initView reads its file path.
        this.videoFileInfo = (TCVideoFileInfo) getIntent().getSerializableExtra("single_video");
        this.videoSource = getIntent().getIntExtra(VIDEO_SOURCE_EXTRA, 0);
    }

    @Override
    protected void initData() {
        super.initData();
        this.uploadApi = new UploadApi();
    }

    @Override
    protected void initView() {
        super.initView();
        if (this.videoInfoReader == null) {
            this.videoInfoReader = TXVideoInfoReader.getInstance();
        }
        // The preview is square: screen width for both width and height.
        RelativeLayout.LayoutParams squareParams = new RelativeLayout.LayoutParams(DimenUtils.getScreenWidth(this), DimenUtils.getScreenWidth(this));
        this.cover.setLayoutParams(squareParams);
        // Asks for 10 frames, delivered to sampleProcess one index at a time.
        this.videoInfoReader.getSampleImages(10, this.videoFileInfo.getFilePath(), this);
        this.coverAdapter = new CoverFrameAdapter(this.bitmaps, this);
        this.coverpic.setSlideOnFling(true);
        this.coverpic.setAdapter(this.coverAdapter);
        this.coverpic.addScrollStateListener(this);
        this.coverpic.addItemChangedListener(this);
        this.coverpic.scrollToPosition(0);
        // Items away from the centre shrink to as little as 80% of their size.
        this.coverpic.setItemTransformer(new ItemScaleTransformer.Builder().setMinScale(0.8f).build());
    }

    @Override
    public void sampleProcess(int index, Bitmap bitmap) {
        // Frame 0 starts a new set, so old frames are dropped and the preview shows it at once.
        // add(index, …) needs index no larger than the list size, so frames must arrive in order:
        // after frames 0 to 2 the size is 3, and frame 3 goes at the end.
        if (index == 0) {
            this.bitmaps.clear();
            this.cover.setImageBitmap(bitmap);
        }
        this.bitmaps.add(index, bitmap);
        this.coverAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollStart(@Nullable RecyclerView.ViewHolder vh, int adapterPosition) {
    }

    @Override
    public void onScrollEnd(@NonNull RecyclerView.ViewHolder vh, int adapterPosition) {
    }

    @Override
    public void onCurrentItemChanged(@NonNull RecyclerView.ViewHolder vh, int adapterPosition) {
        // Before any frame arrives there is nothing to show, so selectedIndex keeps its old value.
        if (this.bitmaps.size() != 0) {
            this.cover.setImageBitmap(this.bitmaps.get(adapterPosition));
            this.selectedIndex = adapterPosition;
        }
    }

    @Override
    public void onScroll(float position, int currentIndex, int newIndex, @Nullable RecyclerView.ViewHolder currentHolder, @Nullable RecyclerView.ViewHolder newHolder) {
    }

    @OnClick({R.id.iv_close, R.id.iv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                return;
            case R.id.iv_commit:
                // The failure branches dismiss the dialog, as does the final success in
                // uploadVideo.
                LoadingDialog.show(this, "上传中");
                // save the selected frame to a file in the background, then upload it as the cover
                Task.call(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        // The file name is the current time in whole seconds; for example,
                        // 12345678 ms gives "12345".
                        String path = FileUtil.saveBitmap(VideoHeadChoosePicActivity.this.bitmaps.get(VideoHeadChoosePicActivity.this.selectedIndex), String.valueOf(System.currentTimeMillis() / 1000));
                        // A null path becomes an empty string, so the continuation always gets a
                        // String result.
                        return path == null ? "" : path;
                    }
                }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<String, Void>() {
                    @Override
                    public Void then(Task<String> task) throws Exception {
                        if (task.isCompleted() && !task.isFaulted()) {
                            File file = FileUtil.getFile(task.getResult());
                            VideoHeadChoosePicActivity.this.uploadApi.uploadFile("image", file, "Y", new HttpCallback<ImageUrls>() {
                                @Override
                                public void onSuccess(ImageUrls imageUrls) {
                                    // The flow continues only when updateStatus is empty or "1".
                                    // The image URLs are kept for uploadVideo, which uploads the
                                    // video next.
                                    if (imageUrls.updateStatus.equals("") || imageUrls.updateStatus.equals("1")) {
                                        VideoHeadChoosePicActivity.this.imageUrl = imageUrls.url;
                                        // The middle and small URLs are passed to setHeadVideo in
                                        // this order.
                                        VideoHeadChoosePicActivity.this.imageMiddleUrl = imageUrls.middleUrl;
                                        VideoHeadChoosePicActivity.this.imageSmallUrl = imageUrls.smallUrl;
                                        VideoHeadChoosePicActivity.this.uploadVideo();
                                    } else if (imageUrls.updateStatus.equals("0")) {
                                        LoadingDialog.dismiss();
                                        // Status "0" stops the chain with a prompt to use your own
                                        // portrait; the user can pick another frame and commit
                                        // again.
                                        ConfirmDialog dialog = new ConfirmDialog(VideoHeadChoosePicActivity.this, R.style.CustomDialog, "请选择本人头像作为封面?", null).init();
                                        dialog.setTitle("请选择本人头像作为封面");
                                        dialog.setConfirmText("确定");
                                        dialog.show();
                                    }
                                }

                                @Override
                                public void onFail(int errCode, String errMsg) {
                                    LoadingDialog.dismiss();
                                    ToastUtil.showToast(errMsg);
                                }
                            });
                            return null;
                        } else if (!task.isFaulted()) {
                            return null;
                        } else {
                            // Reached when saving the bitmap threw. For example, with no frames
                            // sampled yet, bitmaps.get(0) throws and the save fails.
                            LoadingDialog.dismiss();
                            ToastUtil.showToast("图片获取失败");
                            return null;
                        }
                    }
                });
                return;
            default:
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Second step of the commit flow. It relies on imageUrl, imageMiddleUrl and imageSmallUrl already being
     * set by the image upload.
     */
    void uploadVideo() {
        // The same video file that the frames were sampled from.
        File file = FileUtil.getFile(this.videoFileInfo.getFilePath());
        this.uploadApi.uploadFile("video", file, "N", new HttpCallback<ImageUrls>() {
            @Override
            public void onSuccess(ImageUrls imageUrls) {
                // The video upload returns the same ImageUrls type; only its url is used.
                VideoHeadChoosePicActivity.this.videoUrl = imageUrls.url;
                // The arguments are the full, middle and small cover URLs, then the video URL.
                new UserRegisterApi().setHeadVideo(VideoHeadChoosePicActivity.this.imageUrl, VideoHeadChoosePicActivity.this.imageMiddleUrl, VideoHeadChoosePicActivity.this.imageSmallUrl, VideoHeadChoosePicActivity.this.videoUrl, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String info) {
                        Logger.d(VideoHeadChoosePicActivity.this.TAG, info);
                        ToastUtil.showToast(info);
                        LoadingDialog.dismiss();
                        // RESULT_OK is set only after both uploads and setHeadVideo have
                        // succeeded. Every failure path keeps this screen open.
                        VideoHeadChoosePicActivity.this.setResult(RESULT_OK);
                        VideoHeadChoosePicActivity.this.finish();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        Logger.d(VideoHeadChoosePicActivity.this.TAG, errMsg);
                        ToastUtil.showToast(errMsg);
                        LoadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A failed video upload leaves the cover image uploaded; a new commit uploads both
                // again.
                LoadingDialog.dismiss();
                ToastUtil.showToast(errMsg);
            }
        });
    }
}
