/*
 * Adds the divider height to the bottom offset of each qualifying child and paints a filled
 * rectangle in that space in onDraw. hasDivider decides for both, so the space and the paint
 * always agree.
 */
package com.mm.framework.easyrecyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap of heightPx in the given colour below every item of a vertical list except the last one
 * (an ArrayRecyclerAdapter's footer gets none either).
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;

    public DividerDecoration(int color, int heightPx) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        this.height = heightPx;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return false;
        }
        // An ArrayRecyclerAdapter is counted without its footer. With 10 items and a footer,
        // positions 0 to 8 get a divider, while 9 and the footer at 10 don't. Children with no
        // adapter position, such as ones being removed, get none.
        int count = adapter instanceof ArrayRecyclerAdapter ? ((ArrayRecyclerAdapter) adapter).getCount() : adapter.getItemCount();
        return position < count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The rectangle starts below the child's bottom margin and follows its translationY,
            // so it moves with animated rows. It spans the list's width inside its left and right
            // padding.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
