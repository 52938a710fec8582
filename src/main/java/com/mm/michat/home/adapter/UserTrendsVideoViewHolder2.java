package com.mm.michat.home.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mm.framework.easyrecyclerview.ItemViewHolder;
import com.mm.michat.R;
import com.mm.michat.common.activity.VideoPlayer2;
import com.mm.michat.personal.model.TrendsModel;

import unnamed.StringUtils;

/**
 * A video trend in a trends list: its text, when it was posted and the video's cover; a tap on the
 * cover plays the video in VideoPlayer2.
 */
public class UserTrendsVideoViewHolder2 extends ItemViewHolder<TrendsModel> {
    public static final String VIDEO_TYPE = "1";

    private final TextView tvContent;
    private final TextView tvTime;
    private final ImageView ivCover;
    private final ImageView ivPlay;

    /** The fragment manager and source tag of the list are not needed to show a video trend. */
    public UserTrendsVideoViewHolder2(ViewGroup parent, FragmentManager fragmentManager, String from) {
        super(parent, R.layout.item_trends_video);
        tvContent = $(R.id.tv_content);
        tvTime = $(R.id.tv_time);
        ivCover = $(R.id.iv_cover);
        ivPlay = $(R.id.iv_play);
    }

    @Override
    public void setData(TrendsModel model) {
        UserTrendsPhotoViewHolder2.TrendsBinder.bindText(model, tvContent, tvTime);
        final TrendsModel.Picture video = model.pictures == null || model.pictures.isEmpty() ? null : model.pictures.get(0);
        if (video == null || StringUtils.isEmpty(video.videourl)) {
            ivCover.setImageResource(R.drawable.default_img);
            ivPlay.setVisibility(View.GONE);
            ivCover.setOnClickListener(null);
            return;
        }
        Glide.with(getContext()).load(UserTrendsPhotoViewHolder2.TrendsBinder.thumbnail(video)).centerCrop()
                .placeholder(R.drawable.default_img).into(ivCover);
        ivPlay.setVisibility(View.VISIBLE);
        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), VideoPlayer2.class);
                intent.putExtra("url", video.videourl);
                intent.putExtra("cover", StringUtils.isEmpty(video.midleurl) ? video.url : video.midleurl);
                getContext().startActivity(intent);
            }
        });
    }
}
