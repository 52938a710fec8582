package com.mm.michat.common.widget.instructseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A 0..100 seek bar that shows the value in a bubble over the thumb while it is dragged, and
 * reports progress, drag start and drag end to one listener.
 */
public class BubbleSeekBar extends SeekBar {

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressFloat);

        void onStartTrackingTouch(int progress, float progressFloat);

        void onStopTrackingTouch(int progress, float progressFloat);
    }

    private OnProgressChangedListener listener;
    private boolean tracking;
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubble = new RectF();

    public BubbleSeekBar(Context context) {
        super(context);
        init();
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setMax(100);
        bubblePaint.setColor(Color.rgb(255, 91, 138));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 11);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(progress, progressFloat());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
                invalidate();
                if (listener != null) {
                    listener.onStartTrackingTouch(getProgress(), progressFloat());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch(getProgress(), progressFloat());
                }
            }
        });
    }

    private float progressFloat() {
        return getMax() == 0 ? 0F : getProgress() * 100F / getMax();
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!tracking || getMax() == 0) {
            return;
        }
        float track = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + track * getProgress() / getMax();
        float half = textPaint.getTextSize() * 1.2F;
        bubble.set(x - half, 0, x + half, Math.min(getPaddingTop(), half * 1.6F));
        if (bubble.height() <= 0) {
            return;
        }
        canvas.drawRoundRect(bubble, half / 2, half / 2, bubblePaint);
        canvas.drawText(String.valueOf(getProgress()), x, bubble.centerY() + textPaint.getTextSize() / 3, textPaint);
    }
}
