/*
 * Builds each tab in code as a FrameLayout holding a centred icon-over-title column and a badge
 * TextView, and finds those children again by the tags "icon", "title" and "badge". setTabData
 * rebuilds every tab and then applies the selection. setCurrentTab and tab taps go through
 * updateTabSelection, which repaints every tab's icon and title colour from its TabEntity.
 * showBadge and hideBadge reach the badge through getBadgeView. Tabs share the bar's width equally
 * through weight 1.
 */
package com.mm.framework.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.OnTabSelectListener;
import unnamed.TabEntity;

/**
 * A bottom tab bar: one tab per TabEntity (icon over title), the current tab drawn with its
 * selected icon and colour, taps reported to an OnTabSelectListener, and a red badge per tab for
 * unread counts (a number, or a dot for a count of 0).
 */
public class CommonTabLayout extends LinearLayout {
    /**
     * Title colours for selected and unselected tabs, used only by updateTabSelection.
     */
    private static final int TEXT_SELECT_COLOR = Color.parseColor("#FF5B8A");
    private static final int TEXT_UNSELECT_COLOR = Color.parseColor("#999999");

    private final ArrayList<TabEntity> tabEntities = new ArrayList<>();
    /**
     * Parallel to tabEntities: index i in both lists is the same tab, which updateTabSelection
     * relies on.
     */
    private final ArrayList<View> tabViews = new ArrayList<>();
    private int currentTab = 0;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Replaces the tabs; the current tab stays at its index when it still exists, else 0.
     */
    public void setTabData(List<? extends TabEntity> data) {
        // Null or empty data throws before anything is cleared, so the old tabs stay.
        if (data == null || data.isEmpty()) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        tabEntities.clear();
        tabEntities.addAll(data);
        removeAllViews();
        tabViews.clear();
        for (int i = 0; i < tabEntities.size(); i++) {
            View tab = createTab(i, tabEntities.get(i));
            tabViews.add(tab);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // For example, with 5 tabs and tab 4 current, new data with 3 tabs moves the selection to
        // 0; with 4 or more tabs it stays on 4.
        if (currentTab >= tabEntities.size()) {
            currentTab = 0;
        }
        updateTabSelection(currentTab);
    }

    public void setCurrentTab(int currentTab) {
        // The index isn't checked: a value outside the tabs leaves every tab unselected, and no
        // listener is called.
        this.currentTab = currentTab;
        updateTabSelection(currentTab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the badge of tab position: the count (99 and more as "99+"), or a small dot for 0 or less.
     */
    public void showBadge(int position, int num) {
        TextView badge = getBadgeView(position);
        if (badge == null) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) badge.getLayoutParams();
        // A count of 0 or less becomes an empty 8dp dot. A positive count becomes a 16dp-high
        // pill, at least 16dp wide, that grows with the text. By the code, 100 and above read
        // "99+" and 99 itself reads "99".
        if (num <= 0) {
            badge.setText("");
            // The minimum width left by an earlier count is cleared before the view shrinks to the
            // dot.
            badge.setMinWidth(0);
            lp.width = dp(8);
            lp.height = dp(8);
        } else {
            badge.setText(num > 99 ? "99+" : String.valueOf(num));
            badge.setMinWidth(dp(16));
            lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            lp.height = dp(16);
        }
        // The changed params must be set again for the new size to take effect.
        badge.setLayoutParams(lp);
        badge.setVisibility(VISIBLE);
    }

    public void hideBadge(int position) {
        TextView badge = getBadgeView(position);
        if (badge != null) {
            badge.setVisibility(GONE);
        }
    }

    /** The badge of tab position, or null when there is no such tab. */
    public TextView getBadgeView(int position) {
        if (position < 0 || position >= tabViews.size()) {
            return null;
        }
        // Also null when the tab has no view tagged "badge"; tabs from createTab always have one.
        return (TextView) tabViews.get(position).findViewWithTag("badge");
    }

    private View createTab(final int position, TabEntity entity) {
        FrameLayout tab = new FrameLayout(getContext());

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        icon.setTag("icon");
        // LayoutParams here is this class's LinearLayout params, matching the vertical content
        // column.
        content.addView(icon, new LayoutParams(dp(24), dp(24)));
        TextView title = new TextView(getContext());
        title.setTag("title");
        title.setText(entity.getTabTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setGravity(Gravity.CENTER);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = dp(2);
        content.addView(title, titleLp);
        tab.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        TextView badge = new TextView(getContext());
        badge.setTag("badge");
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable dot = new GradientDrawable();
        dot.setColor(Color.parseColor("#F23B3B"));
        // With a 16dp height, the 8dp corner radius rounds the ends fully, giving a pill shape.
        dot.setCornerRadius(dp(8));
        badge.setBackgroundDrawable(dot);
        badge.setVisibility(GONE);
        FrameLayout.LayoutParams badgeLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // With centre-horizontal gravity, the left margin shifts the badge right of the tab's
        // centre. Its centre lies 22dp right of the tab's centre, past the 24dp icon's right edge
        // at 12dp.
        badgeLp.leftMargin = dp(22);
        badgeLp.topMargin = dp(2);
        tab.addView(badge, badgeLp);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed when the tab is built and is compared with the current tab at
                // tap time. A new tab is selected and drawn before onTabSelect runs; a tap on the
                // current tab only reports onTabReselect.
                if (currentTab != position) {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
        return tab;
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            boolean selected = i == position;
            View tab = tabViews.get(i);
            TabEntity entity = tabEntities.get(i);
            ImageView icon = (ImageView) tab.findViewWithTag("icon");
            TextView title = (TextView) tab.findViewWithTag("title");
            // Icons and colours are set for every tab each time, so the previous selection is
            // undone without being tracked.
            icon.setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            title.setTextColor(selected ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
            tab.setSelected(selected);
        }
    }

    private int dp(float value) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 2dp at density 1.75 is 3.5, and
        // adding 0.5 gives 4px instead of 3.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
