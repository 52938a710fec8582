/*
 * Full-screen screen for greeting one user, whose id, nickname and head-photo URL come in as
 * intent extras. initView shows three saved quick replies from the "defaultmessage" prefs, opens a
 * one-to-one ChatService for that id and sends every click to onClick. A typed greeting goes out
 * through that conversation and is pushed to the front of the saved replies. A quick reply or the
 * user's own profile card is handed to the QuickSendServer service in an intent, and then the
 * screen closes. initView relies on userid already being set by getIntentData.
 */
package com.mm.michat.common.activity;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Priority;
import com.google.gson.Gson;
import com.mm.framework.widget.CircleImageView;
import com.mm.framework.widget.RoundButton;
import com.mm.michat.R;
import com.mm.michat.chat.entity.ChatMessage;
import com.mm.michat.chat.service.QuickSendServer;
import com.mm.michat.common.base.MichatBaseActivity;
import com.mm.michat.personal.model.PersonalInfo;
import com.tencent.TIMConversationType;
import com.umeng.analytics.MobclickAgent;

import unnamed.AppConstants;
import unnamed.ApiResult;
import unnamed.BaseHttpApi;
import unnamed.ChatService;
import unnamed.HttpCallback;
import unnamed.Logger;
import unnamed.SharedPrefs;
import unnamed.StringUtils;
import unnamed.TextChatMessage;
import unnamed.ToastUtil;

public class SayHellowActivity extends MichatBaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys that callers use to pass the target user's id, nickname and head-photo
     * URL; getIntentData reads them back.
     */
    public static String userIdKey = "userid";
    public static String nicknameKey = "nickname";
    public static String headPhotoUrlKey = "headphourl";
    /**
     * One-to-one conversation with userid, built in initView and used by both send methods.
     */
    ChatService conversation;
    @BindView(R.id.et_sayhellow)
    public EditText etSayhellow;
    @BindView(R.id.rb_sendmessage)
    public RoundButton rbSendmessage;
    @BindView(R.id.iv_close)
    public ImageView ivClose;
    @BindView(R.id.iv_headpho)
    public CircleImageView ivHeadpho;
    @BindView(R.id.tv_nickname)
    public TextView tvNickname;
    private String userid;
    private String nickname;
    private String headPhotoUrl;
    @BindView(R.id.rb_oftenone)
    public RoundButton rbOftenone;
    @BindView(R.id.rb_oftentwo)
    public RoundButton rbOftentwo;
    @BindView(R.id.rb_oftenthree)
    public RoundButton rbOftenthree;
    /**
     * prefs holds the three quick-reply texts, and defaultOne to defaultThree keep the values
     * shown when the screen opened so that sending can shift them down.
     */
    SharedPrefs prefs;
    String defaultOne, defaultTwo, defaultThree;
    @BindView(R.id.rb_send_card)
    public RoundButton rbSendCard;

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        userid = getIntent().getStringExtra(userIdKey);
        nickname = getIntent().getStringExtra(nicknameKey);
        headPhotoUrl = getIntent().getStringExtra(headPhotoUrlKey);

    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sayhellow;
    }


    @Override
    protected void initView() {
        rbSendCard = (RoundButton) findViewById(R.id.rb_send_card);
        prefs = new SharedPrefs("defaultmessage");
        // An absent key falls back to the same greeting text for all three slots, so a fresh
        // install shows three identical buttons.
        defaultOne = prefs.getString("defaultone", "你好，心中的女神`");
        rbOftenone.setText(defaultOne);
        defaultTwo = prefs.getString("defaulttwo", "你好，心中的女神`");
        rbOftentwo.setText(defaultTwo);
        defaultThree = prefs.getString("defaultthree", "你好，心中的女神`");
        rbOftenthree.setText(defaultThree);
        rbSendCard.setText("把我的资料推送给她");
        // userid must already be set here, since the conversation is bound to it when created.
        conversation = new ChatService(userid, TIMConversationType.C2C);
        rbSendmessage.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        rbOftenone.setOnClickListener(this);
        rbOftentwo.setOnClickListener(this);
        rbOftenthree.setOnClickListener(this);
        rbSendCard.setOnClickListener(this);
        tvNickname.setText(nickname);
        // The head photo is decoded as a bitmap with no fade-in; the default head drawable stands
        // in while it loads.
        Glide.with(this)
                .load(headPhotoUrl)
                .asBitmap()
                .dontAnimate()
                .priority(Priority.HIGH)
                .placeholder(R.drawable.head_default)
                .into(ivHeadpho);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Packs recipient, message type and text into the intent and starts QuickSendServer; the send
     * happens in that service, so this screen never learns whether it worked.
     */
    void sendQuickMessage(String id, int type, String message) {
        Intent i = new Intent(this, QuickSendServer.class);
        i.putExtra(QuickSendServer.EXTRA_USER_ID, id);
        i.putExtra(QuickSendServer.EXTRA_TYPE, type);
        i.putExtra(QuickSendServer.EXTRA_MESSAGE, message);
        startService(i);
    }

    /**
     * Same handoff as sendQuickMessage, but carries a PersonalInfo under EXTRA_CARD; putExtra
     * accepting it means PersonalInfo is Serializable or Parcelable.
     */
    void sendCard(String id, int type, PersonalInfo message) {
        Intent i = new Intent(this, QuickSendServer.class);
        i.putExtra(QuickSendServer.EXTRA_USER_ID, id);
        i.putExtra(QuickSendServer.EXTRA_TYPE, type);
        i.putExtra(QuickSendServer.EXTRA_CARD, message);
        startService(i);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close: {
                finish();
                break;
            }
            case R.id.rb_sendmessage: {
                // An empty field only shows a toast; nothing is saved or sent.
                String content = etSayhellow.getText().toString();
                if (!StringUtils.isEmpty(content)) {
                    // Shifts the saved replies: with A, B, C saved and X typed, the store becomes
                    // X, A, B, and C is dropped. The buttons keep their old text until initView
                    // runs again.
                    prefs.put("defaultone", content);
                    prefs.put("defaulttwo", defaultOne);
                    prefs.put("defaultthree", defaultTwo);
                    sendGreeting(content);
                } else {
                    ToastUtil.showToast("请输入打招呼内容");
                }
                break;
            }
            case R.id.rb_oftenone: {
                // Quick replies send the button text unchanged and leave the saved order as it is.
                String content = rbOftenone.getText().toString();
                sendQuickMessage(userid, QuickSendServer.TYPE_TEXT, content);
                finish();
                break;
            }
            case R.id.rb_oftentwo: {
                String content = rbOftentwo.getText().toString();
                sendQuickMessage(userid, QuickSendServer.TYPE_TEXT, content);
                finish();
                break;
            }
            case R.id.rb_oftenthree: {
                String content = rbOftenthree.getText().toString();
                sendQuickMessage(userid, QuickSendServer.TYPE_TEXT, content);
                finish();
                break;
            }
            case R.id.rb_send_card: {
                // The card is built from the cached user-info JSON in the "michat_systemsetting"
                // prefs. If none is cached, nothing is sent and the screen stays open.
                SharedPrefs sharedPrefs = new SharedPrefs("michat_systemsetting");
                String info = sharedPrefs.getString(AppConstants.Keys.USER_INFO, "");
                if (!StringUtils.isEmpty(info)) {
                    // The cached text is parsed as an API response, and its data part is mapped
                    // onto PersonalInfo with Gson.
                    ApiResult result = BaseHttpApi.parse(info);
                    PersonalInfo personalInfo = new Gson().fromJson(result.getData(), PersonalInfo.class);
                    sendCard(userid, QuickSendServer.TYPE_CARD, personalInfo);
                    finish();
                }
                break;
            }
        }
    }

    //发送消息
    public void sendChatMessage(ChatMessage message) {
        // Sends any ChatMessage through the conversation and closes the screen whether it
        // succeeded or failed.
        conversation.sendChatMessage(message, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((ChatMessage) data);
            }

            public void handleSuccess(ChatMessage msg) {
                ToastUtil.showToast(SayHellowActivity.this, "已发送");
                SayHellowActivity.this.finish();
            }


            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtil.showToast(SayHellowActivity.this, "发送失败");
                SayHellowActivity.this.finish();
            }
        });
    }

    //发送打招呼消息
    public void sendGreeting(String message) {
        // Wraps the text as a TextChatMessage. Unlike sendChatMessage, this only toasts and logs
        // the result, so the screen stays open after a greeting.
        conversation.sendChatMessage(new TextChatMessage(message), new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((ChatMessage) data);
            }

            public void handleSuccess(ChatMessage msg) {
                ToastUtil.showToast(SayHellowActivity.this, "已发送");
                Logger.debug(msg);
            }


            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtil.showToast(SayHellowActivity.this, "发送失败");
                Logger.debug(errMsg);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        isTouchOutside(this, event);
        // A press that lands beyond the window edges plus slop is consumed here; any other event
        // gets the default handling.
        return event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this, event) || super.onTouchEvent(event);
    }

    /**
     * Tests the event point against the decor view's bounds widened by the window touch slop. With
     * a slop of 8 and a width of 720, x = 729 is outside and x = 728 is not.
     */
    private boolean isTouchOutside(Activity activity, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        ViewConfiguration config = ViewConfiguration.get(activity);
        int touchSlop = config.getScaledWindowTouchSlop();
        final View decorView = activity.getWindow().getDecorView();
        return (x < -touchSlop) || (y < -touchSlop) || (x > (decorView.getWidth() + touchSlop))
                || (y > (decorView.getHeight() + touchSlop));
    }
}
