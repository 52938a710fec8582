// Stand-in for the Tencent iLive SDK (outside code, not available here): one video window of AVRootView; a plain view that renders nothing but knows whose video it holds, and takes taps and drags.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AVVideoView extends View {
    private String identifier;
    private int posLeft = -1;
    private boolean dragable;
    private boolean rotate = true;
    private GestureDetector detector;
    private float downX;
    private float downY;

    public AVVideoView(Context context) {
        super(context);
    }

    /** The user whose video this window shows, null when empty. */
    public String getIdentifier() {
        return identifier;
    }

    void setIdentifier(String identifier) {
        this.identifier = identifier;
        setVisibility(identifier == null ? GONE : VISIBLE);
    }

    public void setPosLeft(int left) {
        posLeft = left;
    }

    /** Applies the position set with setPosLeft. */
    public void autoLayout() {
        ViewGroup.LayoutParams p = getLayoutParams();
        if (posLeft >= 0 && p instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) p;
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.leftMargin = posLeft;
            lp.rightMargin = 0;
            setLayoutParams(lp);
        }
    }

    public void setMirror(boolean mirror) {
        setScaleX(mirror ? -1f : 1f);
    }

    public void setDragable(boolean dragable) {
        this.dragable = dragable;
    }

    /** Whether the picture follows the device rotation. */
    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public void setGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        detector = listener == null ? null : new GestureDetector(getContext(), listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (detector != null) {
            detector.onTouchEvent(event);
        }
        if (dragable) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX() - getTranslationX();
                    downY = event.getRawY() - getTranslationY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    setTranslationX(event.getRawX() - downX);
                    setTranslationY(event.getRawY() - downY);
                    break;
                default:
                    break;
            }
        }
        return detector != null || dragable || super.onTouchEvent(event);
    }
}
