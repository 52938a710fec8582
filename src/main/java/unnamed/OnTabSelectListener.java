/*
 * Callback pair for tab taps, which tells a tap on a new tab from a tap on the one already shown.
 */
package unnamed;

/**
 * Taps on a CommonTabLayout: onTabSelect for another tab, onTabReselect for the current one.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
