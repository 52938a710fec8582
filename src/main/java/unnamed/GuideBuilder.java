/*
 * A fluent builder for a guide mask. with starts a builder, the setters and addPage collect
 * options, and show uses a stored flag to decide whether to display a GuideView. The flag's key is
 * "guide_shown_" plus the label, in the default prefs file. Guides with the same label therefore
 * share one flag, including guides that keep the empty default label.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a guide mask over an activity: its pages, a label under which "already shown" is kept,
 * and whether it shows again every time (alwaysShow) or only the first time.
 */
public class GuideBuilder {
    private static final String SHOWN_PREFIX = "guide_shown_";
    private final Activity activity;
    private final List<GuideOptions> pages = new ArrayList<>();
    private String label = "";
    private boolean alwaysShow = false;
    private GuideListener listener;

    private GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GuideBuilder with(Activity activity) {
        return new GuideBuilder(activity);
    }

    public GuideBuilder setLabel(String label) {
        // Null becomes empty, so the flag key never ends in "null".
        this.label = label == null ? "" : label;
        return this;
    }

    public GuideBuilder setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public GuideBuilder addPage(GuideOptions page) {
        pages.add(page);
        return this;
    }

    public GuideBuilder setGuideListener(GuideListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the mask and returns its controller, or null when it was shown before under this
     * label and alwaysShow is off (or there is no page).
     */
    public GuideView show() {
        if (pages.isEmpty()) {
            return null;
        }
        SharedPrefs prefs = new SharedPrefs(SharedPrefs.DEFAULT_FILE);
        // With alwaysShow on, the flag is ignored, but it is still written below.
        if (!alwaysShow && prefs.getBoolean(SHOWN_PREFIX + label)) {
            return null;
        }
        // The guide is marked as shown before the mask is displayed, so it counts as shown even if
        // displaying it fails.
        prefs.put(SHOWN_PREFIX + label, true);
        GuideView guideView = new GuideView(activity, pages, listener);
        guideView.show();
        return guideView;
    }
}
