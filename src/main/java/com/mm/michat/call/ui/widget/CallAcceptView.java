/*
 * Panel shown for an incoming call, with speaker, quick reply, mute, answer and reject buttons.
 * Every click is forwarded as an OperationType to the registered CallOperationListener. For
 * speaker and mute the icon is then chosen from the CallControl state, so setOnControlListener and
 * setCallControl must both be called before those buttons are used. setCallInfo only stores the
 * call id and option.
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
import com.tencent.callsdk.ILVCallOption;

import unnamed.CallControl;
import unnamed.CallOperationListener;

/**
 * @ClassName: CallAcceptView.java
 * @Function: 音视频-接听UI
 */
public class CallAcceptView extends LinearLayout implements View.OnClickListener {

    private LinearLayout acceptedLayout;
    public ImageView loudspeakerView;
    public ImageView quickReplyView;                        //快捷回复
    public ImageView mutedView;
    private ImageView answerView;
    private ImageView rejectView;

    private CallOperationListener controlListener;
    private CallControl callControl;
    private ILVCallOption callOption;
    private int callId;

    public CallAcceptView(Context context) {
        super(context);
        initView();
    }

    public CallAcceptView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CallAcceptView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates into this view itself, so the lookups below find the layout's children and must
        // run after it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_call_accept_layout, this);

        acceptedLayout = (LinearLayout) findViewById(R.id.ll_accepted_layout);
        loudspeakerView = (ImageView) findViewById(R.id.iv_loudspeaker);
        quickReplyView = (ImageView) findViewById(R.id.iv_quickreply);
        mutedView = (ImageView) findViewById(R.id.iv_muted);
        answerView = (ImageView) findViewById(R.id.iv_answer);
        rejectView = (ImageView) findViewById(R.id.iv_reject);

        // All five buttons share this view's onClick, which tells them apart by id.
        loudspeakerView.setOnClickListener(this);
        quickReplyView.setOnClickListener(this);
        mutedView.setOnClickListener(this);
        answerView.setOnClickListener(this);
        rejectView.setOnClickListener(this);
    }


    public void setCallInfo(int callId, ILVCallOption option) {
        this.callId = callId;
        this.callOption = option;
    }

    /**
     * Must be set before any click, because onClick calls the listener without a null check.
     */
    public void setOnControlListener(CallOperationListener controlListener) {
        this.controlListener = controlListener;
    }

    public void setCallControl(CallControl callControl) {
        this.callControl = callControl;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_loudspeaker:           // 扬声器
                // The listener runs before the icon is picked, so the icon shows the speaker state
                // as the operation left it: on gives the _s icon, off gives the _n icon.
                controlListener.onOperation(OperationType.LoudSpeaker);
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
                // Mirrors the speaker case: an enabled microphone shows the _s icon and a disabled
                // one the _n icon.
                if (callControl.isMicEnabled()) {
                    mutedView.setImageResource(R.drawable.ya_muted_icon_s);
                } else {
                    mutedView.setImageResource(R.drawable.ya_muted_icon_n);
                }
                break;
            // Reject and answer only notify the listener; ending or accepting the call is left to
            // it.
            case R.id.iv_reject:                // 拒绝
                controlListener.onOperation(OperationType.Reject);
                break;
            case R.id.iv_answer:                // 接听
                controlListener.onOperation(OperationType.Accept);
                break;
        }
    }
}
