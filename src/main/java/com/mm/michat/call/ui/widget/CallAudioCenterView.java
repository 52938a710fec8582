/*
 * Center area of an audio call that shows the partner's avatar, nickname, a call-type icon, one
 * value counter, and state, price and tip texts. bindCallParam fills the profile parts from a
 * SendCallCustomParam and loads the avatar with Glide. The setters update the state and price
 * lines separately, and they draw all text at size 15.
 */
package com.mm.michat.call.ui.widget;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mm.framework.widget.RoundImageView;
import com.mm.michat.R;
import com.mm.michat.call.entity.SendCallCustomParam;

import unnamed.StringUtils;

/**
 * @ClassName: CallAudioCenterView.java
 * @Function: 音频中心头像展示
 */
public class CallAudioCenterView extends RelativeLayout {

    String TAG = getClass().getSimpleName();

    RoundImageView headImage;
    ImageView phoAnimBg;

    TextView tvNickname;
    ImageView callTypeIcon;   // 通话类型
    ImageView valueIcon;
    TextView valueText;
    TextView callStateText;
    TextView callPriceText;
    public TextView systemTipsText;

    public CallAudioCenterView(Context context) {
        super(context);
        initView();
    }

    public CallAudioCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CallAudioCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated into this view, and every child below is looked up from it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_call_video_center, this);
        headImage = (RoundImageView) findViewById(R.id.riv_audiopho);
        phoAnimBg = (ImageView) findViewById(R.id.iv_phoanimbg);
        callTypeIcon = (ImageView) findViewById(R.id.iv_calltype);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);

        valueIcon = (ImageView) findViewById(R.id.iv_value);
        valueText = (TextView) findViewById(R.id.tv_value);
        callStateText = (TextView) findViewById(R.id.tv_call_state);
        callPriceText = (TextView) findViewById(R.id.tv_call_price);

        systemTipsText = (TextView) findViewById(R.id.txt_audio_system_tips);
    }


    public void bindCallParam(SendCallCustomParam sendCallCustomParam) {

        // A null param leaves the view unchanged.
        if (sendCallCustomParam != null) {

            if (!StringUtils.isEmpty(sendCallCustomParam.headpho)) {
                Log.i(TAG, "sendCallCustomParam.headpho = " + sendCallCustomParam.headpho);
                // The avatar skips the memory cache but keeps the source data on disk, loads at
                // high priority and appears without a fade.
                Glide.with(getContext())
                        .load(sendCallCustomParam.headpho)
                        .asBitmap()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate()
                        .priority(Priority.HIGH)
                        .into(headImage);

            } else {
                Log.i(TAG, "sendCallCustomParam.headpho is empty ");
            }
            callTypeIcon.setImageResource(R.drawable.icon_calltype_audio);
            // An empty nickname keeps whatever text the view already shows, and the value texts
            // below behave the same way.
            if (!StringUtils.isEmpty(sendCallCustomParam.nickname)) {
                tvNickname.setText(sendCallCustomParam.nickname);
            }

            // Sex "2" shows the charm icon and charmvalue. Any other value, including empty or
            // e.g. "1", shows the plute icon and plutevalue.
            if (!StringUtils.isEmpty(sendCallCustomParam.sex) && sendCallCustomParam.sex.equals("2")) {
                valueIcon.setImageResource(R.drawable.ic_charmvalue);
                if (!StringUtils.isEmpty(sendCallCustomParam.charmvalue)) {
                    valueText.setText(sendCallCustomParam.charmvalue);
                }
            } else {
                valueIcon.setImageResource(R.drawable.ic_plutevalue);
                if (!StringUtils.isEmpty(sendCallCustomParam.plutevalue)) {
                    valueText.setText(sendCallCustomParam.plutevalue);
                }
            }
        }
    }

    /**
     * There are two overloads, for String and for CharSequence. A String argument binds to the
     * String one, and both set the same size and text.
     */
    public void setCallStatus(CharSequence status) {
        // setTextSize(float) uses scaled pixels, so this is 15sp.
        callStateText.setTextSize(15);
        callStateText.setText(status);

    }

    public void setCallStatus(String status) {
        callStateText.setTextSize(15);
        callStateText.setText(status);
    }

    /**
     * Showing a price also makes the line visible, so it reappears after setCallPriceHide.
     */
    public void setCallPrice(CharSequence price) {
        callPriceText.setTextSize(15);
        callPriceText.setVisibility(VISIBLE);
        callPriceText.setText(price);
    }

    public void setCallPrice(String price) {
        callPriceText.setTextSize(15);
        callPriceText.setVisibility(VISIBLE);
        callPriceText.setText(price);
    }

    /**
     * GONE also frees the line's space in the layout.
     */
    public void setCallPriceHide() {
        callPriceText.setTextSize(15);
        callPriceText.setVisibility(GONE);
    }


}
