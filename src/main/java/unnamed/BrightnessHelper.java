/*
 * Static helpers for a call screen's window: flags that keep it on and show it over the lock
 * screen, a clamped brightness override, a dark override, and one shared proximity wake lock.
 * start and stop are synchronized around that single static lock. Repeated start calls keep one
 * lock, and stop may be called when no lock is held.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

/**
 * The screen of a call: kept on (also over the lock screen), its window brightness, dark while
 * the phone is at the ear (window brightness and the proximity wake lock).
 */
public class BrightnessHelper {
    private static final String TAG = "BrightnessHelper";
    private static PowerManager.WakeLock proximityLock;

    /** Keeps the call screen on and shows it over the lock screen. */
    public static void attach(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /** Window brightness from 0 to 1 (the system's value / 255). */
    public static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Clamped to 0.01-1; e.g. 1.4 becomes 1 and 0 becomes 0.01, so this method never fully
        // darkens the window, which is left to darken.
        lp.screenBrightness = Math.max(0.01F, Math.min(1.0F, brightness));
        activity.getWindow().setAttributes(lp);
    }

    /** The phone is at the ear: the window goes dark. */
    public static void darken(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The override only takes effect once the changed attributes are set back on the window.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
        activity.getWindow().setAttributes(lp);
    }

    /** Lets the proximity sensor turn the screen off during the call. */
    public static synchronized void start() {
        if (proximityLock != null) {
            return;
        }
        PowerManager pm = (PowerManager) AppHelper.getContext().getSystemService(Context.POWER_SERVICE);
        // isWakeLockLevelSupported exists only from API 21; on older systems, or where the level
        // is unsupported, no lock is taken.
        if (pm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || !pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            return;
        }
        proximityLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
        // Held without a timeout until stop releases it.
        proximityLock.acquire();
    }

    public static synchronized void stop() {
        if (proximityLock != null) {
            // Releasing a lock that is not held throws, hence the isHeld check.
            if (proximityLock.isHeld()) {
                proximityLock.release();
            }
            proximityLock = null;
        }
    }
}
