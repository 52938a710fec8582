// Stand-in for the AVLoadingIndicatorView widget (outside code, not available here): a plain loading indicator, three dots that pulse in turn while shown.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    static final long FRAME_MS = 250;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private int frame;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (running) {
                frame = (frame + 1) % 3;
                invalidate();
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stub always draws three white pulsing dots and reads nothing from attrs, unlike the
        // library, which reads attributes such as indicatorName and indicatorColor from attrs to
        // choose the animation and its color.
        paint.setColor(Color.WHITE);
    }

    public void show() {
        setVisibility(VISIBLE);
        if (!running) {
            running = true;
            postDelayed(step, FRAME_MS);
        }
    }

    public void hide() {
        running = false;
        removeCallbacks(step);
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = Math.min(getWidth() / 8f, getHeight() / 2f);
        float cy = getHeight() / 2f;
        for (int i = 0; i < 3; i++) {
            paint.setAlpha(i == frame ? 255 : 90);
            canvas.drawCircle(getWidth() * (i + 1) / 4f, cy, r, paint);
        }
    }
}
