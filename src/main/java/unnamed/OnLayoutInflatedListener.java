/*
 * Callback for a guide page: it receives the inflated view and its GuideView.
 */
package unnamed;

import android.view.View;

/**
 * A guide page's layout was inflated; the caller fills its views and may replace their clicks.
 */
public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, GuideView guideView);
}
