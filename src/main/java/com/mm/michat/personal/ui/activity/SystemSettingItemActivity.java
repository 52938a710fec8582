/*
 * Shows a list of settings rows that arrive through the intent, under a title of its own. start
 * puts the title and the items into the intent, getIntentData reads the list back, and initView
 * shows it in a SettingListAdapter. That adapter's factory methods are overridden to return this
 * class's holder subclasses, which have their own ButterKnife binders. A page row in this list
 * starts this same activity again with its children, so pages can nest to any depth.
 */
package com.mm.michat.personal.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.framework.easyrecyclerview.EasyRecyclerView;
import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseActivity;

import java.util.ArrayList;
import java.util.List;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import unnamed.SystemSettingItemActivitySettingButtonViewHolderBinding;
import unnamed.SystemSettingItemActivitySettingPageViewHolderBinding;

/**
 * A page of settings rows (switches and further pages) opened from a settings row.
 */
public class SystemSettingItemActivity extends MichatBaseActivity {
    /**
     * Private keys: start is the only place that builds this activity's intent.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_ITEMS = "items";

    public EasyRecyclerView easyrectclerview;
    public ImageView ivback;
    public TextView tvtitle;
    public RelativeLayout rltitle;

    /**
     * Starts empty, so a missing or wrong extra shows an empty list instead of failing.
     */
    private List<SettingItem> items = new ArrayList<>();

    /**
     * The list goes in as a Serializable extra, so the opened page gets its own copy of the items,
     * not the caller's list.
     */
    static void start(Context context, String title, ArrayList<SettingItem> items) {
        Intent intent = new Intent(context, SystemSettingItemActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_ITEMS, items);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_systemsettingitem;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void getIntentData() {
        Object extra = getIntent().getSerializableExtra(EXTRA_ITEMS);
        // Any extra that is not an ArrayList, including a missing one, leaves the empty list in
        // place.
        if (extra instanceof ArrayList) {
            items = (ArrayList<SettingItem>) extra;
        }
    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // Without a title extra, a fixed default title is used.
        tvtitle.setText(title == null ? "设置" : title);
        easyrectclerview.setLayoutManager(new LinearLayoutManager(this));
        // Only the holder factories change; binding still works because both subclasses extend the
        // settings page's holders and so pass its instanceof check.
        easyrectclerview.setAdapter(new SettingListAdapter(items) {
            @Override
            SystemSettingActivity2.SettingPageViewHolder createPageHolder(View itemView) {
                return new SettingPageViewHolder(itemView);
            }

            @Override
            SystemSettingActivity2.SettingButtonViewHolder createButtonHolder(View itemView) {
                return new SettingButtonViewHolder(itemView);
            }
        });
    }

    /**
     * Finishes this page, returning to whichever page opened it.
     */
    public void onViewClicked() {
        finish();
    }

    /** A switch row, as on the settings page. */
    public static class SettingButtonViewHolder extends SystemSettingActivity2.SettingButtonViewHolder {
        /**
         * Same fields and ButterKnife.bind call as the parent class, but bound through the binder
         * nested in this activity.
         */
        public SettingButtonViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** A row that opens a page of more settings, as on the settings page. */
    public static class SettingPageViewHolder extends SystemSettingActivity2.SettingPageViewHolder {
        public SettingPageViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * ButterKnife binders for this activity's two holder subclasses; each returns its generated
     * binding as the Unbinder.
     */
    public static final class SettingButtonViewHolder_ViewBinder implements ViewBinder<SettingButtonViewHolder> {
        @Override
        public Unbinder bind(Finder finder, SettingButtonViewHolder target, Object source) {
            return new SystemSettingItemActivitySettingButtonViewHolderBinding<>(target, finder, source);
        }
    }

    public static final class SettingPageViewHolder_ViewBinder implements ViewBinder<SettingPageViewHolder> {
        @Override
        public Unbinder bind(Finder finder, SettingPageViewHolder target, Object source) {
            return new SystemSettingItemActivitySettingPageViewHolderBinding<>(target, finder, source);
        }
    }
}
