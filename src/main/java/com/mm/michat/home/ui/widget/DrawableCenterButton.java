/*
 * Centres the left drawable and the text as one block by drawing the normal left-aligned layout
 * shifted right by half the spare width.
 */
package com.mm.michat.home.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A button whose left icon and text are centred together, instead of the icon sitting at the
 * left edge.
 */
public class DrawableCenterButton extends TextView {

    public DrawableCenterButton(Context context) {
        this(context, null);
    }

    public DrawableCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Left gravity draws the icon and text from the left padding, which is the position the
        // shift in onDraw is measured from.
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        float textWidth = getPaint().measureText(getText().toString());
        float bodyWidth = textWidth;
        if (left != null) {
            bodyWidth += left.getIntrinsicWidth() + getCompoundDrawablePadding();
        }
        // Only the left drawable counts. Example: width 300, paddings 10 and 10, text 100, icon 24
        // and drawable padding 6 give a body of 130, free space of 150 and a shift of 75; a block
        // wider than the room is drawn unshifted.
        float free = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
        canvas.save();
        if (free > 0) {
            canvas.translate(free / 2, 0);
        }
        super.onDraw(canvas);
        canvas.restore();
    }
}
