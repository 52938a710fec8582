/*
 * Builds a full-size, centre-cropped image with a play icon centred on top, and loads the image
 * URL with Glide. The icon is visible only when a video URL is given, and the same rule decides
 * the tap: a video URL opens VideoPlayer2, otherwise an image URL opens the full-screen photo
 * preview, and with neither the tap does nothing.
 */
package com.mm.michat.home.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mm.michat.R;
import com.mm.michat.common.activity.VideoPlayer2;
import com.mm.michat.personal.ui.activity.SingleHeadPhoPreviewActivity;

import unnamed.StringUtils;

/**
 * One page of a user's head banner: the photo, or the cover of the video avatar with a play mark.
 * A tap opens the photo full screen, or plays the video.
 */
public class UserHeadPreviewView extends FrameLayout implements View.OnClickListener {
    private final ImageView imageView;
    private final ImageView playView;
    private final String imageUrl;
    private final String videoUrl;

    public UserHeadPreviewView(Context context, String imageUrl, String videoUrl) {
        super(context);
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playView = new ImageView(context);
        playView.setImageResource(R.drawable.ic_head_videoplay);
        addView(playView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playView.setVisibility(StringUtils.isEmpty(videoUrl) ? GONE : VISIBLE);
        // default_img shows while loading and head_default on failure; SOURCE disk caching keeps
        // the original download rather than resized copies.
        Glide.with(context).load(imageUrl).placeholder(R.drawable.default_img).error(R.drawable.head_default)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (!StringUtils.isEmpty(videoUrl)) {
            intent = new Intent(getContext(), VideoPlayer2.class);
            // The image URL goes along as the video's cover.
            intent.putExtra("url", videoUrl);
            intent.putExtra("cover", imageUrl);
        } else if (!StringUtils.isEmpty(imageUrl)) {
            intent = new Intent(getContext(), SingleHeadPhoPreviewActivity.class);
            intent.putExtra(SingleHeadPhoPreviewActivity.EXTRA_URL, imageUrl);
        } else {
            return;
        }
        getContext().startActivity(intent);
    }
}
