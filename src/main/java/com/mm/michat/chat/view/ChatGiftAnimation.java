package com.mm.michat.chat.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import unnamed.ActionCallback;
import unnamed.DimenUtils;

/**
 * One gift flying over the screen: it comes in from the left or the right, grows in the middle and
 * fades out. At the end callback hears action 1 (the view can go). A new gift picture ends the
 * gift shown before.
 */
public class ChatGiftAnimation extends FrameLayout {
    public static final int ACTION_END = 1;

    public ActionCallback callback;
    private final ImageView giftView;
    private AnimatorSet running;
    private boolean quietCancel;

    public ChatGiftAnimation(Context context) {
        super(context);
        giftView = new ImageView(context);
        giftView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int size = DimenUtils.dp2px(context, 120);
        addView(giftView, new LayoutParams(size, size, Gravity.CENTER));
        giftView.setAlpha(0F);
    }

    public void setGiftResource(Bitmap bitmap) {
        if (running != null) {
            // the earlier gift ends now
            running.cancel();
        }
        giftView.setImageBitmap(bitmap);
    }

    /** From the left when left, else from the right. */
    public void startAnimation(boolean left) {
        if (running != null) {
            quietCancel = true;
            running.cancel();
            quietCancel = false;
        }
        int width = getWidth() > 0 ? getWidth() : DimenUtils.getScreenWidth(getContext());
        float from = left ? -width / 2F - giftView.getWidth() : width / 2F + giftView.getWidth();
        giftView.setTranslationX(from);
        giftView.setScaleX(1F);
        giftView.setScaleY(1F);
        giftView.setAlpha(1F);

        ObjectAnimator in = ObjectAnimator.ofFloat(giftView, "translationX", from, 0F).setDuration(500);
        AnimatorSet grow = new AnimatorSet();
        grow.playTogether(ObjectAnimator.ofFloat(giftView, "scaleX", 1F, 1.5F),
                ObjectAnimator.ofFloat(giftView, "scaleY", 1F, 1.5F));
        grow.setDuration(400);
        ObjectAnimator out = ObjectAnimator.ofFloat(giftView, "alpha", 1F, 0F).setDuration(400);
        out.setStartDelay(800);
        final AnimatorSet set = new AnimatorSet();
        set.playSequentially(in, grow, out);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (running != set) {
                    return;
                }
                running = null;
                giftView.setAlpha(0F);
                if (!quietCancel && callback != null) {
                    callback.onAction(ACTION_END, null);
                }
            }
        });
        running = set;
        set.start();
    }
}
