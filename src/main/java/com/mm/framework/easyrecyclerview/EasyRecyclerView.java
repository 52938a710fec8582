/*
 * Stacks a SwipeRefreshLayout holding the RecyclerView, plus the progress, empty and error views,
 * in one FrameLayout, and keeps exactly one of them visible through show. An AdapterDataObserver
 * on the current adapter calls update on full changes, insertions and removals; update picks the
 * list or the empty view from the item count. attach moves that observer when the adapter is
 * replaced, so only the current adapter's changes switch views.
 */
package com.mm.framework.easyrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mm.michat.R;

/**
 * A RecyclerView under pull-to-refresh, with a progress, an empty and an error view in its place
 * (layouts from the attributes layout_progress, layout_empty, layout_error; a plain spinner for
 * progress when none is given). Once an adapter is set, every change of its items shows the list,
 * or the empty view when it has no items.
 */
public class EasyRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout swipeRefresh;
    private final RecyclerView recyclerView;
    private final View progressView;
    private final View emptyView;
    private final View errorView;
    private RecyclerView.Adapter adapter;

    /**
     * Only full changes, inserts and removals are overridden; range changes and moves keep the
     * observer's empty defaults and never switch views.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }
    };

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int progressLayout = 0;
        int emptyLayout = 0;
        int errorLayout = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EasyRecyclerView);
            progressLayout = a.getResourceId(R.styleable.EasyRecyclerView_layout_progress, 0);
            emptyLayout = a.getResourceId(R.styleable.EasyRecyclerView_layout_empty, 0);
            errorLayout = a.getResourceId(R.styleable.EasyRecyclerView_layout_error, 0);
            // Recycling the TypedArray after reading the three ids releases it; each id is 0 when
            // its attribute is absent.
            a.recycle();
        }
        LayoutInflater inflater = LayoutInflater.from(context);

        swipeRefresh = new SwipeRefreshLayout(context);
        // Pull-to-refresh stays off until setRefreshListener enables it.
        swipeRefresh.setEnabled(false);
        recyclerView = new RecyclerView(context);
        // With clipping to padding turned off, rows scroll through the list's padding area instead
        // of being cut off at it.
        recyclerView.setClipToPadding(false);
        swipeRefresh.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (progressLayout != 0) {
            // Inflating with this as parent, but not attached, gives the view FrameLayout layout
            // params from the XML; it is added just below.
            progressView = inflater.inflate(progressLayout, this, false);
        } else {
            ProgressBar bar = new ProgressBar(context);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = android.view.Gravity.CENTER;
            bar.setLayoutParams(lp);
            progressView = bar;
        }
        addView(progressView);
        emptyView = emptyLayout != 0 ? inflater.inflate(emptyLayout, this, false) : null;
        if (emptyView != null) {
            addView(emptyView);
        }
        errorView = errorLayout != 0 ? inflater.inflate(errorLayout, this, false) : null;
        if (errorView != null) {
            addView(errorView);
        }
        // The list is shown first, so before any adapter is set only the empty list is visible.
        showRecycler();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public View getErrorView() {
        return errorView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        attach(adapter);
        // The list shows at once. The empty view appears only after the adapter's first change
        // notification, since update runs only from the observer.
        showRecycler();
    }

    /** Sets the adapter and shows the progress view until its items first change. */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        attach(adapter);
        showProgress();
    }

    private void attach(RecyclerView.Adapter newAdapter) {
        if (adapter != null) {
            // The old adapter must be unregistered, or its later changes would still switch this
            // view's children.
            adapter.unregisterAdapterDataObserver(observer);
        }
        adapter = newAdapter;
        recyclerView.setAdapter(newAdapter);
        if (newAdapter != null) {
            newAdapter.registerAdapterDataObserver(observer);
        }
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefresh.setEnabled(true);
        swipeRefresh.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefresh.setRefreshing(refreshing);
    }

    private void update() {
        // An ArrayRecyclerAdapter is counted without its footer. With no items and an empty view,
        // the empty view shows; with no items and no empty view, the list stays shown. update is
        // only reached through the observer, which is registered only on a non-null adapter.
        int count = adapter instanceof ArrayRecyclerAdapter ? ((ArrayRecyclerAdapter) adapter).getCount()
                : adapter.getItemCount();
        if (count == 0 && emptyView != null) {
            showEmpty();
        } else {
            showRecycler();
        }
    }

    private void show(View visible) {
        // Every switch stops the refresh spinner, so a pull-to-refresh ends when data, an empty
        // state or an error is shown.
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setVisibility(visible == swipeRefresh ? VISIBLE : GONE);
        progressView.setVisibility(visible == progressView ? VISIBLE : GONE);
        if (emptyView != null) {
            emptyView.setVisibility(visible == emptyView ? VISIBLE : GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(visible == errorView ? VISIBLE : GONE);
        }
    }

    public void showProgress() {
        show(progressView);
    }

    public void showRecycler() {
        show(swipeRefresh);
    }

    public void showEmpty() {
        // Without the optional view, empty and error fall back to showing the list.
        show(emptyView != null ? emptyView : swipeRefresh);
    }

    public void showError() {
        show(errorView != null ? errorView : swipeRefresh);
    }
}
