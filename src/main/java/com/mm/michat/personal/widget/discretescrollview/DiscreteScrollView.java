/*
 * Builds on RecyclerView with a horizontal LinearLayoutManager and a snap helper that picks the
 * child nearest the centre. onLayout pads both sides so the end items can reach the centre. One
 * scroll listener drives the rest: a drag start calls onScrollStart, idle updates the current item
 * and calls onScrollEnd, and each scroll step runs the transformer and onScroll. currentPosition
 * is the shared state: updateCurrent is the only method that writes it, and it notifies only on a
 * change. The other callbacks read it to find the current holder.
 */
package com.mm.michat.personal.widget.discretescrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal list that always comes to rest with one item in its centre, the current item.
 * Listeners hear when scrolling starts and ends, how far it has gone between two items, and when
 * the current item changes (also for the first item once the list has items). With slide on
 * fling a fling may pass several items, else it moves one at a time.
 */
public class DiscreteScrollView extends RecyclerView {

    /**
     * onScrollStart can get a null holder when no item is current yet or the current one is off
     * screen; onScrollEnd always gets a holder. In onScroll, scrollPosition stays within -1 to 1.
     */
    public interface ScrollStateListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentIndex, int newIndex, T currentHolder, T newCurrent);
    }

    /**
     * Called only when the centred position differs from the last one reported, including once for
     * the first item found.
     */
    public interface ItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    private final LinearLayoutManager layoutManager;
    /**
     * Swapped by setSlideOnFling; the constructor sets it, so centerView can use it without a null
     * check.
     */
    private SnapHelper snapHelper;
    private final List<ScrollStateListener> scrollStateListeners = new ArrayList<>();
    private final List<ItemChangedListener> itemChangedListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer transformer;
    /**
     * NO_POSITION until updateCurrent first finds a centred child.
     */
    private int currentPosition = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        // Children must still be drawn in the side padding added in onLayout, or the items next to
        // the centre one would be clipped.
        setClipToPadding(false);
        setSlideOnFling(false);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // SETTLING is ignored, so a fling after a drag gets no second start, and a scroll
                // that never drags reports only its end.
                if (newState == SCROLL_STATE_DRAGGING) {
                    notifyScrollStart();
                } else if (newState == SCROLL_STATE_IDLE) {
                    notifyScrollEnd();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyTransform();
                notifyScroll();
            }
        });
    }

    /**
     * The old helper is detached first so only one handles flings. PagerSnapHelper stops a fling
     * at the next item, while LinearSnapHelper lets it run on and snaps wherever it stops.
     */
    public void setSlideOnFling(boolean slideOnFling) {
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
        }
        snapHelper = slideOnFling ? new LinearSnapHelper() : new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.transformer = transformer;
        // Applies at once to the children already laid out, without waiting for a scroll.
        applyTransform();
    }

    public void addScrollStateListener(ScrollStateListener<?> listener) {
        scrollStateListeners.add(listener);
    }

    public void addItemChangedListener(ItemChangedListener<?> listener) {
        itemChangedListeners.add(listener);
    }

    public int getCurrentItem() {
        // NO_POSITION before the first centred item is found.
        return currentPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        // super only brings the item into view. One frame later the snap view is moved to the
        // exact centre and the current item updated. Example: left 300, width 200 and list width
        // 1080 give scrollBy(-140), which moves the item's centre from 400 to 540.
        super.scrollToPosition(position);
        post(new Runnable() {
            @Override
            public void run() {
                View center = centerView();
                if (center != null) {
                    scrollBy(center.getLeft() + center.getWidth() / 2 - getWidth() / 2, 0);
                }
                updateCurrent();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Room on both sides so the first and the last item can reach the centre.
        if (getChildCount() > 0) {
            // Based on the first child's width. Example: list 1080 wide, item 600 wide, padding
            // 240 on each side.
            int side = Math.max(0, (getWidth() - getChildAt(0).getWidth()) / 2);
            // setPadding asks for another layout, so it is called only when the padding differs,
            // which keeps layout from repeating forever.
            if (getPaddingLeft() != side || getPaddingRight() != side) {
                setPadding(side, getPaddingTop(), side, getPaddingBottom());
            }
        }
        super.onLayout(changed, l, t, r, b);
        applyTransform();
        // Also handles a current position left past the end after items were removed. The Runnable
        // is posted so the snap view is looked up after this layout has finished.
        if (currentPosition == NO_POSITION || (getAdapter() != null && currentPosition >= getAdapter().getItemCount())) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateCurrent();
                }
            });
        }
    }

    private View centerView() {
        // The snap helper decides which child counts as centred, so the current item always
        // matches where a snap would stop.
        return getChildCount() == 0 ? null : snapHelper.findSnapView(layoutManager);
    }

    /**
     * Distance from the centre in item widths. Example: list width 1080 puts the centre at 540; a
     * child from 700 to 1300 has its centre at 1000, giving 460 / 600 = 0.77. Width is at least 1,
     * so a zero-width child cannot cause a division by zero.
     */
    private float offsetOf(View child) {
        float center = getWidth() / 2f;
        float childCenter = (child.getLeft() + child.getRight()) / 2f;
        float width = Math.max(1, child.getWidth());
        return Math.max(-1f, Math.min(1f, (childCenter - center) / width));
    }

    private void applyTransform() {
        if (transformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            transformer.transformItem(child, offsetOf(child));
        }
    }

    @SuppressWarnings("unchecked")
    private void updateCurrent() {
        View center = centerView();
        int position = center == null ? NO_POSITION : getChildAdapterPosition(center);
        // A same position, or no centred child, gives no callbacks, so each new position is
        // reported only once.
        if (position == NO_POSITION || position == currentPosition) {
            return;
        }
        currentPosition = position;
        ViewHolder holder = getChildViewHolder(center);
        // The listener list is copied so a listener can add or remove listeners while being called
        // without a ConcurrentModificationException.
        for (ItemChangedListener listener : new ArrayList<>(itemChangedListeners)) {
            listener.onCurrentItemChanged(holder, position);
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyScrollStart() {
        ViewHolder holder = currentPosition == NO_POSITION ? null : findViewHolderForAdapterPosition(currentPosition);
        for (ScrollStateListener listener : new ArrayList<>(scrollStateListeners)) {
            listener.onScrollStart(holder, currentPosition);
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyScrollEnd() {
        // The current item is updated first, so onScrollEnd reports the item the list stopped on;
        // when it has no holder on screen, no end is reported at all.
        updateCurrent();
        ViewHolder holder = currentPosition == NO_POSITION ? null : findViewHolderForAdapterPosition(currentPosition);
        if (holder == null) {
            return;
        }
        for (ScrollStateListener listener : new ArrayList<>(scrollStateListeners)) {
            listener.onScrollEnd(holder, currentPosition);
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyScroll() {
        // Skipped when nobody listens or no item is current yet.
        if (scrollStateListeners.isEmpty() || currentPosition == NO_POSITION) {
            return;
        }
        ViewHolder current = findViewHolderForAdapterPosition(currentPosition);
        if (current == null) {
            return;
        }
        float offset = offsetOf(current.itemView);
        // A negative offset means the current item has moved left of the centre, so the next item
        // (index + 1) is coming in. Example: offset -0.3 gives newIndex current + 1 and
        // scrollPosition 0.3. next is null when that index is past either end or not laid out.
        int newIndex = offset < 0 ? currentPosition + 1 : offset > 0 ? currentPosition - 1 : currentPosition;
        ViewHolder next = findViewHolderForAdapterPosition(newIndex);
        // Positive when moving on to the next item, negative towards the previous one.
        float scrollPosition = -offset;
        for (ScrollStateListener listener : new ArrayList<>(scrollStateListeners)) {
            listener.onScroll(scrollPosition, currentPosition, newIndex, current, next);
        }
    }
}
