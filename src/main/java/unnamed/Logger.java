/*
 * Thin wrapper over android.util.Log: each public method picks one priority and forwards its
 * varargs to log, which builds the tag and a space-joined message. init(false) silences only
 * levels below WARN, so error output is always printed.
 */
package unnamed;

import android.util.Log;

/**
 * App log. With one argument the message goes under the tag "michat"; with more, the first is
 * the tag and the rest make the message.
 */
public class Logger {
    private static final String TAG = "michat";
    private static boolean enabled = true;

    public static void init(boolean enable) {
        enabled = enable;
    }

    static void log(int priority, Object... args) {
        // When disabled, VERBOSE, DEBUG and INFO are dropped; WARN and ERROR still print.
        if (!enabled && priority < Log.WARN) {
            return;
        }
        String tag = TAG;
        StringBuilder msg = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            // Example: d("Chat", "sent", 3) logs tag "Chat" with message "sent 3", while d("sent")
            // logs tag "michat" with "sent". A null first argument becomes the tag "null".
            if (i == 0 && args.length > 1) {
                tag = String.valueOf(args[0]);
                continue;
            }
            if (msg.length() > 0) {
                msg.append(' ');
            }
            msg.append(args[i]);
        }
        Log.println(priority, tag, msg.toString());
    }

    public static void d(Object... args) {
        log(Log.DEBUG, args);
    }

    public static void debug(Object... args) {
        log(Log.DEBUG, args);
    }

    public static void i(Object... args) {
        log(Log.INFO, args);
    }

    public static void e(Object... args) {
        log(Log.ERROR, args);
    }

    public static void error(Object... args) {
        log(Log.ERROR, args);
    }

    public static void trace(Object... args) {
        log(Log.VERBOSE, args);
    }

    public static void logTag(Object... args) {
        log(Log.DEBUG, args);
    }

    public static void logEvent(Object... args) {
        log(Log.INFO, args);
    }

    /**
     * value is wrapped as a single argument, so it always goes under the michat tag.
     */
    public static void print(Object value) {
        log(Log.DEBUG, value);
    }
}
