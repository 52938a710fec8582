/*
 * Bottom bar of a video call that switches between the in-call controls and an embedded
 * CallAcceptView, and holds a beauty settings panel with two seek bars. At inflation it shows
 * either the beauty button or the gift button, depending on the session user's sex. Each in-call
 * click forwards an OperationType to one CallOperationListener, which is also given to the accept
 * panel. The speaker, mute and camera icons are then redrawn from CallControl, so both setters
 * must run before those buttons are clicked.
 */
package com.mm.michat.call.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.michat.R;
import com.mm.michat.call.entity.OperationType;
import com.mm.michat.common.widget.instructseekbar.BubbleSeekBar;

import unnamed.CallControl;
import unnamed.CallOperationListener;
import unnamed.UserSession;

public class CallVideoBottomView extends LinearLayout implements View.OnClickListener {

    private LinearLayout controlLayout;            // 通话中底部
    public LinearLayout minLayout;
    public LinearLayout beautyLayout;
    public LinearLayout sendGiftsLayout;
    /**
     * Public together with the two seek bars below; this class does not change their visibility or
     * read them.
     */
    public LinearLayout beautySettingLayout; // 美颜设置布局

    public CallAcceptView acceptView; // 接听布局

    public BubbleSeekBar beautySeekBar;
    public BubbleSeekBar whiteningSeekBar;

    public ImageView loudspeakerView;
    public ImageView beautyView;
    public ImageView sendGiftsView;
    public ImageView mutedView;
    public ImageView packupView;
    public ImageView hangupView;
    public ImageView changeCameraView;


    private CallControl callControl;
    private CallOperationListener controlListener;

    public CallVideoBottomView(Context context) {
        super(context);
        initView();
    }

    public CallVideoBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CallVideoBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_call_video_bottom, this);

        beautySettingLayout = (LinearLayout) findViewById(R.id.ll_beauty_setting);
        beautySeekBar = (BubbleSeekBar) findViewById(R.id.sb_beauty_progress);
        whiteningSeekBar = (BubbleSeekBar) findViewById(R.id.sb_Whitening_progress);

        controlLayout = (LinearLayout) findViewById(R.id.ll_control_layout);
        beautyLayout = (LinearLayout) findViewById(R.id.ll_beauty);
        sendGiftsLayout = (LinearLayout) findViewById(R.id.ll_sendgifts);

        // Looked up inside controlLayout, so only its subtree is searched and these ids resolve to
        // its buttons.
        loudspeakerView = (ImageView) controlLayout.findViewById(R.id.iv_loudspeaker);
        beautyView = (ImageView) controlLayout.findViewById(R.id.iv_beauty);
        sendGiftsView = (ImageView) controlLayout.findViewById(R.id.iv_sendgifts);
        mutedView = (ImageView) controlLayout.findViewById(R.id.iv_muted);
        packupView = (ImageView) controlLayout.findViewById(R.id.iv_packup);
        hangupView = (ImageView) controlLayout.findViewById(R.id.iv_hangup);
        minLayout = (LinearLayout) controlLayout.findViewById(R.id.min_layout);
        changeCameraView = (ImageView) controlLayout.findViewById(R.id.iv_changecamera);
        // Session sex "2" shows the beauty button and hides gifts; any other value, e.g. "1",
        // shows gifts and hides beauty. getSex() must not return null here.
        if (UserSession.getSex().equals("2")) {

            sendGiftsLayout.setVisibility(View.GONE);
            beautyLayout.setVisibility(View.VISIBLE);
        } else {

            sendGiftsLayout.setVisibility(View.VISIBLE);
            beautyLayout.setVisibility(View.GONE);
        }

        loudspeakerView.setOnClickListener(this);
        beautyView.setOnClickListener(this);
        sendGiftsView.setOnClickListener(this);
        mutedView.setOnClickListener(this);
        packupView.setOnClickListener(this);
        hangupView.setOnClickListener(this);
        changeCameraView.setOnClickListener(this);

        // The accept panel's clicks are wired by CallAcceptView itself, and this bar only passes
        // it the listener.
        acceptView = (CallAcceptView) findViewById(R.id.callAcceptView);
    }

    /**
     * Shows the in-call controls and hides the accept panel; restoreControlLayout sets the same
     * visibilities.
     */
    public void showControlLayout() {
        controlLayout.setVisibility(View.VISIBLE);
        acceptView.setVisibility(View.GONE);
    }

    public void restoreControlLayout() {
        controlLayout.setVisibility(View.VISIBLE);
        acceptView.setVisibility(View.GONE);
    }

    /**
     * The reverse of showControlLayout: only the accept panel is visible.
     */
    public void showAcceptView() {
        controlLayout.setVisibility(View.GONE);
        acceptView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_loudspeaker:           // 扬声器
                // The listener runs first and the icon is read afterwards, so it matches the
                // speaker state the operation left: on gives _s, off gives _n.
                controlListener.onOperation(OperationType.LoudSpeaker);
                if (callControl.isSpeakerOn()) {
                    loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_s);
                } else {
                    loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_n);
                }
                break;

            case R.id.iv_muted:                 // 静音
                controlListener.onOperation(OperationType.Muted);
                // An enabled microphone shows the _s icon and a disabled one the _n icon, read
                // after Muted is reported.
                if (callControl.isMicEnabled()) {
                    mutedView.setImageResource(R.drawable.ya_muted_icon_s);
                } else {
                    mutedView.setImageResource(R.drawable.ya_muted_icon_n);
                }
                break;
            // Gift, collapse, hang-up and beauty clicks only report the operation, and the beauty
            // panel is not toggled here.
            case R.id.iv_sendgifts:             // 礼物
                controlListener.onOperation(OperationType.SendGift);
                break;
            case R.id.iv_packup:
                controlListener.onOperation(OperationType.Packup);
                break;

            case R.id.iv_hangup:
                controlListener.onOperation(OperationType.Hangup);
                break;

            case R.id.iv_beauty:
                controlListener.onOperation(OperationType.Beauty);
                break;

            case R.id.iv_changecamera:
                // The front camera gives the _s icon and the back camera the _n icon, checked
                // after the ChangeCamera operation has been sent.
                controlListener.onOperation(OperationType.ChangeCamera);
                if (callControl.isFrontCamera()) {
                    changeCameraView.setImageResource(R.drawable.ya_video_changecamera_s);
                } else {
                    changeCameraView.setImageResource(R.drawable.ya_video_changecamera_n);
                }

                break;
        }

    }


    /**
     * Read only for the speaker, microphone and camera icons.
     */
    public void setCallControl(CallControl callControl) {
        this.callControl = callControl;
    }

    /**
     * Also handed to the accept panel, so its answer, reject and other clicks reach the same
     * handler.
     */
    public void setOnControlListener(CallOperationListener controlListener) {
        this.controlListener = controlListener;
        acceptView.setOnControlListener(controlListener);

    }
}
