/*
 * Runs a vibration pattern through the system Vibrator service, fetched from the application
 * context on every call; start cancels any running pattern before it begins, and stop cancels it.
 */
package unnamed;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates for a ringing call: one second on, one off, again and again when repeat, until stop().
 */
public class VibrateHelper {
    /**
     * Wait 0 ms, vibrate 1000 ms, pause 1000 ms. Repeat index 0 loops from the start; -1 plays the
     * pattern once.
     */
    private static final long[] PATTERN = {0L, 1000L, 1000L};

    private static Vibrator vibrator() {
        Context context = AppHelper.getContext();
        return context == null ? null : (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void start(boolean repeat) {
        Vibrator vibrator = vibrator();
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
            vibrator.vibrate(PATTERN, repeat ? 0 : -1);
        }
    }

    public static void stop() {
        Vibrator vibrator = vibrator();
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
