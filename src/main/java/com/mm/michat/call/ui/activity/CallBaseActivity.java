/*
 * Base for the call screens: reads the call's parties, type, id and invite list from the launching
 * Intent, closes itself when the application's call maps hold this call id mapped to this friend,
 * and plays gift animations over the whole window. Gift chat messages from the partner go through
 * Glide and EventBus and come back as GiftEvents that the same activity consumes on the main
 * thread. Each finished animation view is then removed through hideGiftView. hostId and callId are
 * static, so every instance shares them and the latest getIntentData wins.
 */
package com.mm.michat.call.ui.activity;

import org.greenrobot.eventbus.Subscribe;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mm.michat.app.MiChatApplication;
import com.mm.michat.chat.entity.ChatMessage;
import com.mm.michat.chat.entity.CustomMessage;
import com.mm.michat.chat.view.ChatGiftAnimation;
import com.mm.michat.chat.view.GiftAnimationView;
import com.mm.michat.common.base.MichatBaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActionCallback;
import unnamed.CallControl;
import unnamed.VibrateHelper;
import unnamed.ChatEvents;
import unnamed.ChatMessageEvent;
import unnamed.MessageCodeResolver;
import unnamed.SoundPlayer;

/**
 * @ClassName: CallBaseActivity.java
 * @Function: 通话界面基类
 */
public abstract class CallBaseActivity extends MichatBaseActivity {

    protected static String hostId;     // 发起方userId
    protected String acceptUserInfo;    // 接听方用户信息
    protected String makeUserInfo;      // 发起方用户信息
    protected int mCallType;            // 通话类型

    protected List<String> callNumbers = null;  // 邀请列表

    public static int callId;           // 通话id
    protected CallControl callControl;
    protected ChatGiftAnimation giftAnimation;

    public String friendId = "";        // 通话对方的userId
    /**
     * Side of the screen for the next gift animation: true for events of type 1, false otherwise.
     */
    boolean giftOnLeft = true;

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Intent intent = getIntent();
        hostId = intent.getStringExtra("HostId");
        acceptUserInfo = intent.getStringExtra("AcceptUserInfo");
        makeUserInfo = intent.getStringExtra("MakeUserInfo");
        // Missing extras fall back to call type 1 and call id 0, while the string extras and the
        // invite list stay null when absent.
        mCallType = intent.getIntExtra("CallType", 1);
        callId = intent.getIntExtra("CallId", 0);
        friendId = intent.getStringExtra("FriendID");
        callNumbers = intent.getStringArrayListExtra("CallNumbers");

        // Both maps must be non-empty before the lookup. callId is boxed to Integer, so a key
        // matches only when it is an Integer with the same value and its mapped friend equals
        // friendId.
        if (MiChatApplication.getInstance().callRequestMap.size() != 0 && MiChatApplication.getInstance().callFriendMap.size() != 0) {
            // the call has already been ended for this friend: close the screen
            for (Object key : MiChatApplication.getInstance().callFriendMap.keySet()) {
                if (key.equals(callId) && (MiChatApplication.getInstance().callFriendMap.get(key)).equals(friendId)) {
                    // Resets the status, stops the sound player and the vibration
                    // before finishing, so nothing keeps running after the screen closes.
                    MiChatApplication.callStatus = 0;
                    SoundPlayer.stop();
                    VibrateHelper.stop();
                    finish();
                    return;
                }
            }
        }
    }

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        super.beforeCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        setImmersive(getResources().getColor(android.R.color.transparent),false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(ChatEvents.GiftEvent event) {
        Log.i("CallBaseActivity", "onEventBus");
        int type = event.getType();
        String giftCount = event.getGiftCount();
        String classname = event.getClassName();
        final Bitmap bitmap = event.getBitmap();

        // Events carry a class name, so only the screen whose class matches animates them, and a
        // null bitmap is ignored.
        if (classname.equals(this.getClass().getName()) && bitmap != null) {
            // A missing count means one gift; any other count must be an integer string, because
            // Integer.parseInt reads it below.
            if (TextUtils.isEmpty(giftCount)) {
                giftCount = "1";
            }
            if (type == 1) {
                giftOnLeft = true;
            } else {
                giftOnLeft = false;
            }
            // Counts up to 1 use the single-gift ChatGiftAnimation. Larger counts, e.g. "5", go to
            // GiftAnimationView with a count of 5.
            if (Integer.parseInt(giftCount) <= 1) {
                final ChatGiftAnimation giftAnim = new ChatGiftAnimation(this);
                giftAnim.setGiftResource(event.getBitmap());
                giftAnim.callback = new ActionCallback() {
                    @Override
                    public void onAction(int action, Object data) {
                        // Action 1 from the animation is treated as its end.
                        if (action == 1) {
                            hideGiftView(giftAnim);
                        }
                    }
                };
                // The start is queued on the UI thread, so it runs after addContentView has
                // attached the view.
                giftAnim.post(new Runnable() {
                    @Override
                    public void run() {
                        giftAnim.startAnimation(giftOnLeft);
                    }
                });
                // The -1 sizes are MATCH_PARENT, so the animation overlays the whole content area.
                this.addContentView(giftAnim, new FrameLayout.LayoutParams(-1, -1));
                return;
            }
            final GiftAnimationView animView = new GiftAnimationView(this, bitmap, Integer.parseInt(giftCount), giftOnLeft);
            animView.setAnimationListener(new GiftAnimationView.AnimationListener() {
                @Override
                public void onAnimationEnd() {
                    hideGiftView(animView);
                }
            });
            animView.post(new Runnable() {
                @Override
                public void run() {
                    animView.start();
                }
            });
            this.addContentView(animView, new FrameLayout.LayoutParams(-1, -1));
        }
    }

    /** A gift the partner sent during the call is animated as a GiftEvent of the other side (type 0). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftMessage(ChatMessageEvent event) {
        ChatMessage msg = event.getChatMessage();
        // Only messages from the current partner whose code resolves to a gift pass.
        if (msg == null || !msg.getSender().equals(friendId)
                || MessageCodeResolver.resolveCode(msg.getMessage()) != CustomMessage.TYPE_GIFT) {
            return;
        }
        final String count = MessageCodeResolver.readString(msg.getMessage(), "gift_count");
        // Glide loads the gift image asynchronously. When the bitmap is ready it is reposted as a
        // type 0 event with this class name, so onEventBus takes it and sets giftOnLeft to false.
        Glide.with(getApplicationContext()).load(MessageCodeResolver.readString(msg.getMessage(), "gift_url")).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        EventBus.getDefault().post(new ChatEvents.GiftEvent(0, count, CallBaseActivity.this.getClass().getName(), bitmap));
                    }
                });
    }

    /**
     * Removes the gift view whose animation ended. Detaches the callback before removing the view,
     * so the removed view stops calling back into this activity.
     */
    private void hideGiftView(View view) {
        // Any view that is not a ChatGiftAnimation is cast to GiftAnimationView, the only other
        // type onEventBus adds.
        if (view instanceof ChatGiftAnimation)
            ((ChatGiftAnimation) view).callback = null;
        else
            ((GiftAnimationView) view).setAnimationListener(null);
        ((ViewGroup) getWindow().findViewById(android.R.id.content)).removeView(view);
    }
}
