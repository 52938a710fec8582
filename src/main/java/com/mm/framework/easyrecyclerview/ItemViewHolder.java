/*
 * Wraps one inflated row view for ArrayRecyclerAdapter; subclasses override setData and find their
 * child views with $.
 */
package com.mm.framework.easyrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list row of ArrayRecyclerAdapter: made from a layout, filled with its item by setData (which
 * the adapter calls on every bind; rows override it).
 */
public class ItemViewHolder<M> extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public ItemViewHolder(ViewGroup parent, int layoutRes) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // adds the row itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public void setData(M data) {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // result is assigned; an id not in the row gives null.
        return (T) itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }
}
