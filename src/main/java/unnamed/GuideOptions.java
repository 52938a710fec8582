/*
 * Builder-style settings for one guide page; each setter returns the same object so calls chain,
 * and GuideView reads the fields directly.
 */
package unnamed;

/**
 * One page of a guide mask: its layout, the ids in it whose tap dismisses the page, whether a tap
 * anywhere else dismisses it too, and who fills the inflated layout.
 */
public class GuideOptions {
    int layoutRes;
    int[] dismissIds = new int[0];
    boolean cancelable = true;
    OnLayoutInflatedListener inflatedListener;

    public static GuideOptions create() {
        return new GuideOptions();
    }

    public GuideOptions setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public GuideOptions setLayout(int layoutRes, int... dismissIds) {
        this.layoutRes = layoutRes;
        // A null array becomes empty so GuideView can loop over the ids without a check; a call
        // with only the layout also yields an empty array.
        this.dismissIds = dismissIds == null ? new int[0] : dismissIds;
        return this;
    }

    public GuideOptions setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.inflatedListener = listener;
        return this;
    }
}
