/*
 * Draws the row's text normally, then paints a ">" near the right edge in onDraw with the
 * TextView's own paint, borrowing its colour and restoring it afterwards. The constructor sets
 * padding, minimum height and gravity, and adds a pressed-state background only when the layout
 * gave none.
 */
package com.mm.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A settings-style row: its text on the left, a ">" on the right, at least 50dp high, greyed while
 * pressed. Clickable.
 */
public class SuperTextView extends TextView {

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dp(15);
        // The 30dp right padding keeps the text clear of the ">" drawn 15dp from the right edge.
        setPadding(padding, 0, dp(30), 0);
        setMinHeight(dp(50));
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        setClickable(true);
        // A background from XML is kept, and only an absent one gets the white row that turns grey
        // while pressed. The state with no conditions must come last, since StateListDrawable uses
        // the first match.
        if (getBackground() == null) {
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#EEEEEE")));
            background.addState(new int[0], new ColorDrawable(Color.WHITE));
            setBackground(background);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ">" at the right end.
        Paint paint = getPaint();
        int color = paint.getColor();
        paint.setColor(Color.parseColor("#BFBFBF"));
        float x = getWidth() - dp(15) - paint.measureText(">");
        // Ascent is negative, so this centres the glyph vertically. For example, height 100,
        // ascent -20 and descent 5 give a baseline of 57.5, putting the text between 37.5 and
        // 62.5.
        float y = (getHeight() - paint.descent() - paint.ascent()) / 2;
        canvas.drawText(">", x, y, paint);
        // This is the paint the TextView draws its text with, so the colour must be restored or
        // the next text draw would use the arrow's colour.
        paint.setColor(color);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
