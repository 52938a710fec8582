/*
 * A singleton that checks the permission to draw over other apps. On request, it opens the system
 * settings page and polls on the main looper until the permission is granted or the wait runs out.
 * requestFloatPermission stores one waiting callback, check re-posts itself every CHECK_MS, and
 * release cancels the poll and drops the callback. A new request replaces the old one without
 * calling the old callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * The permission to draw the floating call window over other apps. Asking opens the system page;
 * the grant is noticed while the user is there (checked twice a second for two minutes).
 */
public class FloatWindowManager {
    private static final long CHECK_MS = 500L;
    /**
     * 240 checks at 500 ms each make the two-minute limit.
     */
    private static final int MAX_CHECKS = 240;
    private static FloatWindowManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FloatPermissionCallback waiting;
    /**
     * The application context is kept rather than the activity, so polling does not hold on to the
     * screen that made the request.
     */
    private Context waitingContext;
    private int checks;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (waiting == null) {
                return;
            }
            if (hasFloatPermission(waitingContext)) {
                // The callback is taken before release clears it and is called afterwards, so a
                // new request made from onGranted is not cancelled.
                FloatPermissionCallback callback = waiting;
                release();
                callback.onGranted();
            } else if (++checks < MAX_CHECKS) {
                handler.postDelayed(this, CHECK_MS);
            } else {
                // On time-out the callback is dropped without being called, so a caller hears
                // nothing when the user does not grant the permission.
                release();
            }
        }
    };

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /** Before Android 6.0 the manifest permission is enough. */
    public boolean hasFloatPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public void requestFloatPermission(Activity activity, FloatPermissionCallback callback) {
        if (hasFloatPermission(activity)) {
            // If the permission is already granted, the callback is called at once on the caller's
            // thread and no settings page is opened.
            callback.onGranted();
            return;
        }
        // Cancels any earlier wait before the new callback takes its place.
        release();
        waiting = callback;
        waitingContext = activity.getApplicationContext();
        checks = 0;
        PermissionUtils.openOverlaySettings(activity);
        handler.postDelayed(check, CHECK_MS);
    }

    /** Stops waiting for a grant. */
    public void release() {
        handler.removeCallbacks(check);
        waiting = null;
        waitingContext = null;
    }
}
