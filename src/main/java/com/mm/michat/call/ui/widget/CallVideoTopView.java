/*
 * Inflates its layout into itself and keeps references to the head image, nickname, status text
 * and follow button for the call screen to update. The state methods only toggle visibility and
 * set status text, and setCallStatus replaces the text with whatever the caller passes.
 * bindCallParam fills the nickname and photo from the call's parameters.
 */
package com.mm.michat.call.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mm.michat.R;
import com.mm.michat.call.entity.SendCallCustomParam;

import unnamed.StringUtils;

/**
 * Top bar of the video call screen: the partner's photo and nickname, the call's state or time,
 * and the follow button (public, the screen binds it).
 */
public class CallVideoTopView extends RelativeLayout {
    private ImageView headImage;
    private TextView nicknameText;
    private TextView statusText;
    public View followButton;

    public CallVideoTopView(Context context) {
        super(context);
        initView();
    }

    public CallVideoTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CallVideoTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's views here, so the findViewById
        // lookups that follow search them; each constructor calls this exactly once.
        LayoutInflater.from(getContext()).inflate(R.layout.view_call_video_top, this);
        headImage = (ImageView) findViewById(R.id.iv_top_headpho);
        nicknameText = (TextView) findViewById(R.id.tv_top_nickname);
        statusText = (TextView) findViewById(R.id.tv_top_call_status);
        followButton = findViewById(R.id.tv_top_follow);
    }

    /** Dialling: waiting for the partner to answer. */
    public void showCallingState() {
        // The calling and incoming states make the same two views visible, and neither changes the
        // status text.
        statusText.setVisibility(VISIBLE);
        headImage.setVisibility(VISIBLE);
    }

    /** Ringing here: the screen shows the centre view instead, the bar keeps the partner. */
    public void showIncomingState() {
        statusText.setVisibility(VISIBLE);
        headImage.setVisibility(VISIBLE);
    }

    /** Connected: the state line shows the call time from now on. */
    public void showConnectedState() {
        statusText.setVisibility(VISIBLE);
        // Fixed status text; later setCallStatus calls replace it.
        statusText.setText("通话中");
    }

    public void setCallStatus(String status) {
        statusText.setText(status);
    }

    public void bindCallParam(SendCallCustomParam param) {
        // A null param changes nothing, and an empty nickname or photo keeps whatever is already
        // shown.
        if (param == null) {
            return;
        }
        if (!StringUtils.isEmpty(param.nickname)) {
            nicknameText.setText(param.nickname);
        }
        if (!StringUtils.isEmpty(param.headpho)) {
            // Loads the photo URL with the same drawable as placeholder and error image, caches
            // the downloaded source on disk, and skips the fade so the image appears at once.
            Glide.with(getContext())
                    .load(param.headpho)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontAnimate()
                    .placeholder(R.drawable.callvideo_headpho)
                    .error(R.drawable.callvideo_headpho)
                    .into(headImage);
        }
    }
}
