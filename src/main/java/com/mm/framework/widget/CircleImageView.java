/*
 * Both constructors run RoundImageView's three-argument constructor and then set the circle radius
 * type, so it applies over whatever that constructor set.
 */
package com.mm.framework.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A RoundImageView that is always a circle.
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setRadiusType(TYPE_CIRCLE);
    }
}
