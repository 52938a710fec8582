/*
 * Keeps at most one loading fragment in a static field: show always dismisses the previous one
 * first, then shows a new one only on a live FragmentActivity.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

/**
 * The one loading dialog of the app: shows the loading dialog fragment on the given screen;
 * dismiss() closes the one shown last.
 */
public class LoadingDialog {
    private static com.mm.michat.login.ui.fragment.LoadingDialog current;

    public static void show(Activity activity, String message) {
        dismiss();
        // Other activity types and finishing screens get no dialog, and current stays null.
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            current = new com.mm.michat.login.ui.fragment.LoadingDialog();
            current.show(((FragmentActivity) activity).getSupportFragmentManager());
        }
    }

    public static void dismiss() {
        if (current != null) {
            // isAdded skips fragments that are not attached; current is cleared either way.
            if (current.isAdded()) {
                current.dismissAllowingStateLoss();
            }
            current = null;
        }
    }
}
