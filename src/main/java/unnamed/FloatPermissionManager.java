package unnamed;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the app may draw the floating live window over other apps.
 */
public class FloatPermissionManager {
    private static FloatPermissionManager instance;

    public static synchronized FloatPermissionManager getInstance() {
        if (instance == null) {
            instance = new FloatPermissionManager();
        }
        return instance;
    }

    /** From Android 6.0 the user grants it in the settings; before, the manifest permission does. */
    public boolean hasPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(activity);
        }
        return true;
    }
}
