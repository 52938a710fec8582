// Stand-in for AndroidPicker (outside code, not available here): a plain wheel of text items; the centre row is the selection, with divider lines around it; taps above or below move it.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws five rows with the selection in the centre. A finger-up moves the selection by floor((y −
 * h/2 + row/2) / row) rows, and setSelectedIndex clamps the result to the list. For example, with
 * h=500 each row is 100, so a tap at y=380 gives floor(1.8)=1 and moves one row down. A tap at
 * y=120 gives floor(−0.8)=−1 and moves one row up.
 */
public class WheelView extends View {
    static final int VISIBLE_ROWS = 5;

    /** The divider lines around the selected row. */
    public static class DividerConfig {
        float ratio = 1.0F;
        int color = 0xFFDDDDDD;

        /** Share of the wheel's width the lines span, 0..1. */
        public DividerConfig setRatio(float ratio) {
            this.ratio = Math.max(0F, Math.min(1F, ratio));
            return this;
        }

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> items = new ArrayList<>();
    private int selectedIndex;
    private int textColor = Color.GRAY;
    private int highlightTextColor = Color.BLACK;
    private DividerConfig divider = new DividerConfig();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        selectedIndex = Math.max(0, Math.min(selectedIndex, items.size() - 1));
        invalidate();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        invalidate();
    }

    public void setTextColor(int normal, int highlight) {
        textColor = normal;
        highlightTextColor = highlight;
        invalidate();
    }

    public void setDividerConfig(DividerConfig config) {
        divider = config != null ? config : new DividerConfig();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !items.isEmpty()) {
            float row = getHeight() / (float) VISIBLE_ROWS;
            int move = (int) Math.floor((event.getY() - getHeight() / 2f + row / 2f) / row);
            setSelectedIndex(selectedIndex + move);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = getHeight() / (float) VISIBLE_ROWS;
        float centre = getHeight() / 2f;
        for (int offset = -VISIBLE_ROWS / 2; offset <= VISIBLE_ROWS / 2; offset++) {
            int index = selectedIndex + offset;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            paint.setColor(offset == 0 ? highlightTextColor : textColor);
            float baseline = centre + offset * row - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(items.get(index), getWidth() / 2f, baseline, paint);
        }
        paint.setColor(divider.color);
        float half = getWidth() * divider.ratio / 2f;
        float x0 = getWidth() / 2f - half;
        float x1 = getWidth() / 2f + half;
        canvas.drawRect(x0, centre - row / 2f - 1, x1, centre - row / 2f + 1, paint);
        canvas.drawRect(x0, centre + row / 2f - 1, x1, centre + row / 2f + 1, paint);
    }
}
