/*
 * A TextView that centres its text and is clickable by default, so it takes clicks and pressed
 * states without extra attributes; all styling comes from the layout.
 */
package com.mm.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text button; its rounded look comes from the shape drawable the layout gives it.
 */
public class RoundButton extends TextView {

    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}
