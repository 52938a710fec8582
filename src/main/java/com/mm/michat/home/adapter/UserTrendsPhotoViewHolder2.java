package com.mm.michat.home.adapter;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mm.framework.easyrecyclerview.ItemViewHolder;
import com.mm.michat.R;
import com.mm.michat.personal.model.TrendsModel;

import unnamed.StringUtils;
import unnamed.TimeFormatter;

/**
 * A picture trend in a trends list: its text, when it was posted, its first three pictures and
 * "共N张" when it has more.
 */
public class UserTrendsPhotoViewHolder2 extends ItemViewHolder<TrendsModel> {
    public static final String PHOTO = "0";

    private final TextView tvContent;
    private final TextView tvTime;
    private final ImageView[] pictures;
    private final TextView tvPicnum;

    /** The fragment manager and source tag of the list are not needed to show a picture trend. */
    public UserTrendsPhotoViewHolder2(ViewGroup parent, FragmentManager fragmentManager, String from) {
        super(parent, R.layout.item_trends_photo);
        tvContent = $(R.id.tv_content);
        tvTime = $(R.id.tv_time);
        pictures = new ImageView[]{$(R.id.iv_pic1), $(R.id.iv_pic2), $(R.id.iv_pic3)};
        tvPicnum = $(R.id.tv_picnum);
    }

    @Override
    public void setData(TrendsModel model) {
        TrendsBinder.bindText(model, tvContent, tvTime);
        int count = model.pictures == null ? 0 : model.pictures.size();
        for (int i = 0; i < pictures.length; i++) {
            if (i < count) {
                TrendsModel.Picture picture = model.pictures.get(i);
                pictures[i].setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(TrendsBinder.thumbnail(picture)).centerCrop()
                        .placeholder(R.drawable.default_img).into(pictures[i]);
            } else {
                pictures[i].setVisibility(View.GONE);
            }
        }
        if (count > pictures.length) {
            tvPicnum.setText("共" + count + "张");
            tvPicnum.setVisibility(View.VISIBLE);
        } else {
            tvPicnum.setVisibility(View.GONE);
        }
    }

    /** What both trend rows show alike. */
    static class TrendsBinder {
        static void bindText(TrendsModel model, TextView content, TextView time) {
            if (!StringUtils.isEmpty(model.statusstr)) {
                content.setText(model.statusstr);
                content.setVisibility(View.VISIBLE);
            } else {
                content.setVisibility(View.GONE);
            }
            long seconds = 0;
            try {
                seconds = Long.parseLong(model.dateline);
            } catch (NumberFormatException ignored) {
            }
            time.setText(seconds > 0 ? TimeFormatter.formatTime(seconds) : "");
        }

        static String thumbnail(TrendsModel.Picture picture) {
            if (!StringUtils.isEmpty(picture.smallurl)) {
                return picture.smallurl;
            }
            if (!StringUtils.isEmpty(picture.midleurl)) {
                return picture.midleurl;
            }
            return picture.url;
        }
    }
}
