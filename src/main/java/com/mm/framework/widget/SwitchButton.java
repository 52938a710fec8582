/*
 * Measures itself to a default 50 by 30dp plus padding and draws everything in onDraw from
 * isChecked and isEnabled. CompoundButton supplies the toggle on click and the change callback.
 * The default button drawable and background are removed so only this drawing shows.
 */
package com.mm.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track with a round thumb, left when off and right when on. A tap
 * toggles it and reaches the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {
    private static final int COLOR_ON = 0xFFFF5B8A;
    private static final int COLOR_OFF = 0xFFD9D9D9;
    private static final int COLOR_THUMB = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
        setButtonDrawable((Drawable) null);
        setBackground(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the default unless the parent fixes the size or allows less. At
        // density 2, the requested size is 100 by 60px plus padding.
        int width = resolveSize((int) (50 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (30 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float radius = track.height() / 2;
        paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        if (!isEnabled()) {
            // The alpha only dims the track: the setColor for the thumb sets alpha back to full,
            // and the next draw starts again from setColor.
            paint.setAlpha(120);
        }
        canvas.drawRoundRect(track, radius, radius, paint);
        // At a 60px track height, the radius is 30, the inset 6 and the thumb radius 24, leaving a
        // 6px ring of track around the thumb.
        float inset = track.height() / 10;
        float thumbRadius = radius - inset;
        // The thumb's centre sits one track radius in from the left or right end, so it lines up
        // with the rounded cap.
        float cx = isChecked() ? track.right - radius : track.left + radius;
        paint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, track.centerY(), thumbRadius, paint);
    }
}
