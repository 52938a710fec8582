/*
 * Bottom bar of an audio call that switches between the in-call controls and an embedded
 * CallAcceptView. The in-call buttons (speaker, mute, hang up, gifts, collapse) are all looked up
 * inside the control layout. Each forwards an OperationType to one CallOperationListener, which
 * setOnControlListener also hands to the accept panel. The speaker and mute icons are refreshed
 * from CallControl after the listener runs, so setCallControl must come before those clicks.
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

import unnamed.CallControl;
import unnamed.CallOperationListener;

/**
 * @ClassName: CallAudioBottomView.java
 * @Function: 音频通话底部UI
 */
public class CallAudioBottomView extends LinearLayout implements View.OnClickListener {

    private LinearLayout controlLayout;     // 通话中底部
    public LinearLayout minLayout;

    public CallAcceptView acceptView; // 接听布局

    public ImageView loudspeakerView;
    public ImageView mutedView;
    private ImageView hangupView ;
    private ImageView packupView ;
    private ImageView sendGiftsView;

    private CallControl callControl;
    private CallOperationListener controlListener;

    public CallAudioBottomView(Context context) {
        super(context);
        initView();
    }

    public CallAudioBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CallAudioBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_call_audio_bottom, this);

        controlLayout = (LinearLayout) findViewById(R.id.ll_control_layout);
        // Looked up inside controlLayout, so only its subtree is searched and these ids resolve to
        // its buttons.
        loudspeakerView = (ImageView) controlLayout.findViewById(R.id.iv_loudspeaker);
        mutedView = (ImageView) controlLayout.findViewById(R.id.iv_muted);
        hangupView = (ImageView) controlLayout.findViewById(R.id.iv_hangup);
        sendGiftsView = (ImageView) controlLayout.findViewById(R.id.iv_sendgifts);
        minLayout = (LinearLayout) controlLayout.findViewById(R.id.min_layout);
        packupView = (ImageView) controlLayout.findViewById(R.id.iv_packup);


        loudspeakerView.setOnClickListener(this);
        mutedView.setOnClickListener(this);
        hangupView.setOnClickListener(this);
        sendGiftsView.setOnClickListener(this);
        packupView.setOnClickListener(this);

        // The accept panel is a CallAcceptView in the inflated layout, and its own buttons keep
        // their own click handling.
        acceptView = (CallAcceptView) findViewById(R.id.callAcceptView);


    }


    public void prepareView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_loudspeaker:           // 扬声器
                controlListener.onOperation(OperationType.LoudSpeaker);
                // The icon is picked after the listener has run: speaker on gives the _s icon, off
                // gives the _n icon.
                if (callControl.isSpeakerOn()) {
                    loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_s);
                } else {
                    loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_n);
                }
                break;

            case R.id.iv_quickreply:            // 快捷回复
                controlListener.onOperation(OperationType.QuickReply);
                break;

            case R.id.iv_muted:                 // 静音
                controlListener.onOperation(OperationType.Muted);
                // An enabled microphone shows the _s icon and a disabled one the _n icon, read
                // after the Muted operation is sent.
                if (callControl.isMicEnabled()) {
                    mutedView.setImageResource(R.drawable.ya_muted_icon_s);
                } else {
                    mutedView.setImageResource(R.drawable.ya_muted_icon_n);
                }
                break;

            case R.id.iv_reject:                // 拒绝
                controlListener.onOperation(OperationType.Reject);
                break;

            // Gift, collapse and hang-up clicks only report their operation, and the listener
            // decides what happens.
            case R.id.iv_sendgifts:             // 礼物
                controlListener.onOperation(OperationType.SendGift);
                break;

            case R.id.iv_packup:                // 收起小窗口
                controlListener.onOperation(OperationType.Packup);
                break;

            case R.id.iv_hangup:                // 挂断
                controlListener.onOperation(OperationType.Hangup);
                break;
        }
    }

    /**
     * Shows the in-call controls and hides the accept panel; restoreControlLayout sets the same
     * two visibilities.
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

    /**
     * Used only to read the speaker and microphone state for the icons.
     */
    public void setCallControl(CallControl callControl) {
        this.callControl = callControl;
    }

    /**
     * Also passes the listener to the accept panel, so its clicks reach the same handler as this
     * bar's.
     */
    public void setOnControlListener(CallOperationListener controlListener) {
        this.controlListener = controlListener;
        acceptView.setOnControlListener(controlListener);
    }
}
