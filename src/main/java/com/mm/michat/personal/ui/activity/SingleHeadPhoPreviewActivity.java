/*
 * Shows one image from the url extra in a zoomable PhotoView. initView makes a tap on the image or
 * on the back arrow finish the activity. initData either shows the default head drawable straight
 * away, when there is no url, or shows the spinner and has Glide load the url as a bitmap into the
 * view. The request listener hides the spinner whether the load fails or succeeds, and shows a
 * toast on failure.
 */
package com.mm.michat.personal.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseActivity;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * One head photo full screen, zoomable, with a spinner while it loads. A tap on the photo or the
 * back arrow closes it.
 */
public class SingleHeadPhoPreviewActivity extends MichatBaseActivity {
    /**
     * Intent extra key under which callers put the image url.
     */
    public static final String EXTRA_URL = "url";

    public PhotoView pv;
    public ProgressBar pb;
    public ImageView ivTopback;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_singleheadphopreview;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        ivTopback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A null or empty url makes no request: the spinner stays hidden and the default head
        // drawable is shown.
        if (StringUtils.isEmpty(url)) {
            pb.setVisibility(View.GONE);
            pv.setImageResource(R.drawable.head_default);
            return;
        }
        pb.setVisibility(View.VISIBLE);
        // asBitmap matches the listener's Bitmap type, and dontAnimate puts the bitmap in place
        // without a transition. SOURCE keeps the downloaded original in the disk cache, and the
        // error drawable replaces the image on failure.
        Glide.with(this).load(url).asBitmap().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.head_default)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        pb.setVisibility(View.GONE);
                        ToastUtil.showToast(SingleHeadPhoPreviewActivity.this, "图片加载失败");
                        // Returning false leaves it to Glide to put the error drawable into the
                        // view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        pb.setVisibility(View.GONE);
                        // Returning false lets Glide set the bitmap on pv itself.
                        return false;
                    }
                })
                .into(pv);
    }
}
