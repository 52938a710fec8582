package com.mm.michat.common.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mm.framework.widget.CircleImageView;
import com.mm.michat.R;
import com.mm.michat.chat.entity.ChatMessage;
import com.mm.michat.common.widget.BaseCenterDialog;
import com.tencent.TIMConversationType;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatService;
import unnamed.HttpCallback;
import unnamed.SharedPrefs;
import unnamed.StringUtils;
import unnamed.TextChatMessage;
import unnamed.ToastUtil;

/**
 * Greets a user in one tap: shows the user and the stored quick greetings; the one tapped is sent
 * to that user as a text message.
 */
public class SayHellowDialog extends BaseCenterDialog {
    private static final String ARG_USERID = "userid";
    private static final String ARG_NICKNAME = "nickname";
    private static final String ARG_HEADPHO = "headpho";
    private static final String DEFAULT_GREETING = "你好，很高兴认识你~";

    private boolean sending = false;

    public SayHellowDialog() {
    }

    public SayHellowDialog(String userid, String nickname, String headpho) {
        Bundle args = new Bundle();
        args.putString(ARG_USERID, userid);
        args.putString(ARG_NICKNAME, nickname);
        args.putString(ARG_HEADPHO, headpho);
        setArguments(args);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_sayhellow;
    }

    @Override
    public void initViews(View view) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final String userid = args.getString(ARG_USERID);
        CircleImageView head = (CircleImageView) view.findViewById(R.id.iv_sayhello_head);
        TextView name = (TextView) view.findViewById(R.id.tv_sayhello_name);
        ImageView close = (ImageView) view.findViewById(R.id.iv_sayhello_close);
        LinearLayout greetings = (LinearLayout) view.findViewById(R.id.ll_sayhello_greetings);

        name.setText(StringUtils.isEmpty(args.getString(ARG_NICKNAME)) ? "" : args.getString(ARG_NICKNAME));
        Glide.with(this).load(args.getString(ARG_HEADPHO)).asBitmap().dontAnimate()
                .placeholder(R.drawable.head_default).error(R.drawable.head_default).into(head);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        for (final String text : greetings()) {
            TextView item = (TextView) inflater.inflate(R.layout.item_sayhello_greeting, greetings, false);
            item.setText(text);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    send(userid, text);
                }
            });
            greetings.addView(item);
        }
    }

    /** The three quick greetings the say-hello screen keeps (from the server, then the user's own). */
    private List<String> greetings() {
        SharedPrefs prefs = new SharedPrefs("defaultmessage");
        List<String> list = new ArrayList<>();
        for (String key : new String[]{"defaultone", "defaulttwo", "defaultthree"}) {
            String text = prefs.getString(key, "");
            if (!StringUtils.isEmpty(text) && !list.contains(text)) {
                list.add(text);
            }
        }
        if (list.isEmpty()) {
            list.add(DEFAULT_GREETING);
        }
        return list;
    }

    private void send(String userid, String text) {
        if (sending || StringUtils.isEmpty(userid)) {
            return;
        }
        sending = true;
        new ChatService(userid, TIMConversationType.C2C).sendChatMessage(new TextChatMessage(text), new HttpCallback<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage data) {
                ToastUtil.show("已发送");
                dismissAllowingStateLoss();
            }

            @Override
            public void onFail(int error, String msg) {
                sending = false;
                ToastUtil.show("发送失败");
            }
        });
    }
}
