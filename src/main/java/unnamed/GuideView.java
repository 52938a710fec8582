/*
 * Shows a list of guide pages in one overlay added to android.R.id.content. show adds the layer
 * and fires onShowed, then the tap handler set in showPage goes through showNextOrRemove to the
 * next page. After the last page, remove takes the layer off and fires onRemoved. The page list is
 * copied on construction and current holds the shown index.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The shown guide mask: a full-size layer over the activity's content that shows the pages one
 * after another. A tap on a page's dismiss ids (or anywhere, for a cancelable page) goes to the
 * next page; after the last one the layer is removed. Taps never reach the screen below.
 */
public class GuideView {
    private final Activity activity;
    private final List<GuideOptions> pages;
    private final GuideListener listener;
    private FrameLayout layer;
    private int current = -1;

    GuideView(Activity activity, List<GuideOptions> pages, GuideListener listener) {
        this.activity = activity;
        this.pages = new ArrayList<>(pages);
        this.listener = listener;
    }

    void show() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        layer = new FrameLayout(activity);
        layer.setBackgroundColor(Color.TRANSPARENT);
        // A clickable layer consumes taps even with no listener, so on a non-cancelable page a tap
        // outside the dismiss ids does nothing and reaches nothing below.
        layer.setClickable(true);
        content.addView(layer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onShowed(this);
        }
        // Needs at least one page: pages.get(0) runs after the layer is added and onShowed has
        // fired.
        showPage(0);
    }

    private void showPage(int index) {
        current = index;
        // Drops the previous page's view together with the click listeners set on it.
        layer.removeAllViews();
        final GuideOptions page = pages.get(index);
        // Inflated with attachToRoot false so the layout's root params are resolved against the
        // layer, then added by hand.
        View view = LayoutInflater.from(activity).inflate(page.layoutRes, layer, false);
        layer.addView(view);
        View.OnClickListener next = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextOrRemove();
            }
        };
        layer.setOnClickListener(page.cancelable ? next : null);
        for (int id : page.dismissIds) {
            View target = view.findViewById(id);
            // Ids not found in this page's layout are skipped.
            if (target != null) {
                target.setOnClickListener(next);
            }
        }
        // Called after the dismiss clicks are set, so the caller can give a view its own click.
        if (page.inflatedListener != null) {
            page.inflatedListener.onLayoutInflated(view, this);
        }
    }

    private void showNextOrRemove() {
        if (current + 1 < pages.size()) {
            showPage(current + 1);
        } else {
            remove();
        }
    }

    void remove() {
        // Makes remove idempotent: a second call finds layer null, so onRemoved fires only once.
        if (layer == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) layer.getParent();
        if (parent != null) {
            parent.removeView(layer);
        }
        layer = null;
        if (listener != null) {
            listener.onRemoved(this);
        }
    }
}
