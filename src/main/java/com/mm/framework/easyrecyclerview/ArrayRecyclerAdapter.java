/*
 * Keeps a private list of items and adds one footer row after them, whose kind follows a small
 * state machine: more, no more or error. setMore and setError supply the footer layouts and
 * listeners. Binding the "more" footer posts onLoadMore once, and loadingMore holds back further
 * calls until addAll, stopMore, showErrorLayout, resumeMore or clear resets it. getItemCount,
 * getItemViewType and onCreateViewHolder all read footerType, so the footer's presence and kind
 * change only through that method and a full refresh. Subclasses build item rows in
 * createItemViewHolder and may split them into kinds with getViewType.
 */
package com.mm.framework.easyrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over its own copy of the items, with a footer for paging: while more can come it
 * shows the "more" layout and asks the LoadMoreListener for the next page when that footer comes
 * into view; stopMore ends paging; showErrorLayout shows the error footer, whose tap calls
 * onErrorClick and whose coming into view again (not the first showing) calls onErrorShow;
 * resumeMore goes back to loading. The footer is there only while the list has items.
 */
public abstract class ArrayRecyclerAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface ErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    /**
     * The footer view types sit at the bottom of the int range so they don't collide with the
     * small types getViewType returns; a subclass must not return these two values.
     */
    private static final int TYPE_MORE = Integer.MIN_VALUE;
    private static final int TYPE_ERROR = Integer.MIN_VALUE + 1;
    private static final int FOOTER_MORE = 0;
    private static final int FOOTER_NO_MORE = 1;
    private static final int FOOTER_ERROR = 2;

    protected final Context context;
    private final List<T> objects;
    private int moreLayout;
    private int errorLayout;
    private LoadMoreListener loadMoreListener;
    private ErrorListener errorListener;
    /**
     * Starts in the "more" state, so the first footer bind after setMore asks for the next page.
     */
    private int footer = FOOTER_MORE;
    /**
     * True from the moment a "more" footer is bound until one of the state methods or addAll runs.
     * It stops rebinds of the same footer, as when it scrolls out and back, from firing onLoadMore
     * again. If the caller never answers a load with one of those calls, no further page is
     * requested.
     */
    private boolean loadingMore;
    /**
     * Set by showErrorLayout so that the bind its own refresh causes does not count as the error
     * footer coming back into view.
     */
    private boolean skipErrorShow;

    public ArrayRecyclerAdapter(Context context, List<T> objects) {
        this.context = context;
        // Because of the copy, later changes to the caller's list don't reach the adapter, and a
        // null list starts empty.
        this.objects = objects == null ? new ArrayList<T>() : new ArrayList<>(objects);
    }

    public abstract ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public int getViewType(int position) {
        return 0;
    }

    public void setMore(int layoutRes, LoadMoreListener listener) {
        moreLayout = layoutRes;
        loadMoreListener = listener;
    }

    public void setError(int layoutRes, ErrorListener listener) {
        errorLayout = layoutRes;
        errorListener = listener;
    }

    public void stopMore() {
        footer = FOOTER_NO_MORE;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void showErrorLayout(int layoutRes) {
        if (layoutRes != 0) {
            errorLayout = layoutRes;
        }
        footer = FOOTER_ERROR;
        loadingMore = false;
        skipErrorShow = true;
        notifyDataSetChanged();
    }

    public void resumeMore() {
        footer = FOOTER_MORE;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> items) {
        // Any delivered page, even a null or empty one, ends the current load so the footer can
        // ask again when it is next bound.
        loadingMore = false;
        if (items != null) {
            objects.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        objects.clear();
        footer = FOOTER_MORE;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Out-of-range positions are ignored. Only this row is notified, so the footer and later
        // rows shift up by one without a full rebind.
        if (position >= 0 && position < objects.size()) {
            objects.remove(position);
            notifyItemRemoved(position);
        }
    }

    public T getItem(int position) {
        return objects.get(position);
    }

    /** The number of items, without the footer. */
    public int getCount() {
        return objects.size();
    }

    /**
     * Returns 0 for "no footer": with no items, in the no-more state, or when the layout for the
     * current state was never set. An empty list has no footer, so the first page must be loaded
     * by other means; loading more only starts once items exist.
     */
    private int footerType() {
        if (objects.isEmpty()) {
            return 0;
        }
        if (footer == FOOTER_MORE && moreLayout != 0) {
            return TYPE_MORE;
        }
        if (footer == FOOTER_ERROR && errorLayout != 0) {
            return TYPE_ERROR;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // For example, 10 items in the "more" state with a layout give 11 rows, with the footer at
        // position 10; after stopMore they give 10.
        return objects.size() + (footerType() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Position objects.size() exists only when footerType is not 0, since getItemCount adds
        // that row only then.
        if (position == objects.size()) {
            return footerType();
        }
        return getViewType(position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(moreLayout, parent, false));
        }
        if (viewType == TYPE_ERROR) {
            ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(errorLayout, parent, false));
            // The click listener is set once per created holder and reads errorListener at tap
            // time, so a later setError still takes effect.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (errorListener != null) {
                        errorListener.onErrorClick();
                    }
                }
            });
            return holder;
        }
        // Every other type, including view type 0, goes to the subclass.
        return createItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_MORE) {
            if (!loadingMore && loadMoreListener != null) {
                loadingMore = true;
                // Not while the list lays out: the listener may change the items.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreListener.onLoadMore();
                    }
                });
            }
            return;
        }
        if (type == TYPE_ERROR) {
            // The first error bind after showErrorLayout only clears the flag; each bind after
            // that reports the footer as shown again.
            if (skipErrorShow) {
                skipErrorShow = false;
            } else if (errorListener != null) {
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        errorListener.onErrorShow();
                    }
                });
            }
            return;
        }
        // Footer rows returned above, so here position is always below objects.size() and names a
        // real item.
        holder.setData(getItem(position));
    }
}
