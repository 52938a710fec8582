/*
 * Shows a list of SettingItem rows as one of two kinds, picked by each item's type: a row that
 * opens a further page, or a switch row. onCreateViewHolder inflates the layout for the type and
 * gets the holder from one of two factory methods, which a subclass can override to return holder
 * subclasses of its own. onBindViewHolder tells the kinds apart by holder class rather than by
 * view type. Page rows start SystemSettingItemActivity with the item's name and children. Switch
 * rows go through the static bindSwitch, which other adapters also call for their rows.
 */
package com.mm.michat.personal.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mm.framework.widget.SwitchButton;
import com.mm.michat.R;

import java.util.List;

/**
 * A settings list (SystemSettingActivity2, SystemSettingItemActivity): switch rows and rows that
 * open a page of more settings, in the settings page's holders (the item page makes its own).
 */
class SettingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list passed in is kept as is, not copied, so later changes to it show only after a
     * notify call.
     */
    private final List<SettingItem> items;

    SettingListAdapter(List<SettingItem> items) {
        this.items = items;
    }

    /**
     * Factory for page-row holders; SystemSettingItemActivity overrides it (and
     * createButtonHolder) so that its rows use its own holder subclasses.
     */
    SystemSettingActivity2.SettingPageViewHolder createPageHolder(View itemView) {
        return new SystemSettingActivity2.SettingPageViewHolder(itemView);
    }

    SystemSettingActivity2.SettingButtonViewHolder createButtonHolder(View itemView) {
        return new SystemSettingActivity2.SettingButtonViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's own type constant, which is what onCreateViewHolder compares
        // against TYPE_PAGE.
        return items.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every type other than TYPE_PAGE falls through to a switch row, so an item with an
        // unknown type still shows as a switch.
        if (viewType == SettingItem.TYPE_PAGE) {
            return createPageHolder(inflater.inflate(R.layout.item_setting_page, parent, false));
        }
        return createButtonHolder(inflater.inflate(R.layout.item_setting_button, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SettingItem item = items.get(position);
        // Holder subclasses from overridden factories still pass this instanceof test, so one bind
        // path serves both pages.
        if (holder instanceof SystemSettingActivity2.SettingPageViewHolder) {
            SystemSettingActivity2.SettingPageViewHolder page = (SystemSettingActivity2.SettingPageViewHolder) holder;
            page.stvPage.setText(item.name);
            // A new listener is set on every bind, so a recycled row opens the page of the item it
            // now shows, not the one it showed before.
            page.stvPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SystemSettingItemActivity.start(v.getContext(), item.name, item.children);
                }
            });
            return;
        }
        SystemSettingActivity2.SettingButtonViewHolder button = (SystemSettingActivity2.SettingButtonViewHolder) holder;
        // The adapter goes along so that a finished switch change can redraw the whole list.
        bindSwitch(this, item, button.tvButtoname, button.tvHint, button.sbSwitchbutton);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** A switch row of any settings list: its name, what it does, the switch kept in the item. */
    static void bindSwitch(final RecyclerView.Adapter<?> adapter, final SettingItem item, TextView name, TextView hint,
                           SwitchButton button) {
        name.setText(item.name);
        hint.setText(item.getHint());
        // The old listener is removed before setChecked; otherwise putting a recycled row into
        // this item's state would fire the previous item's listener and change that item.
        button.setOnCheckedChangeListener(null);
        button.setChecked(item.isOn());
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The Runnable given to setOn redraws every row of the adapter whenever setOn runs
                // it.
                item.setOn(isChecked, new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
