/*
 * A TextView that centres its content both ways and is clickable by default. The icon and the word
 * come from layout attributes; the class adds no drawing or state.
 */
package com.mm.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One action of a bottom bar: its icon (the layout's drawableTop) above its word.
 */
public class BottomTabView extends TextView {

    public BottomTabView(Context context) {
        this(context, null);
    }

    public BottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}
