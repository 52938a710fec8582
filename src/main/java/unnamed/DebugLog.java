/*
 * A static front over Logger. Each alias passes its arguments on unchanged at a fixed Android log
 * level, so the level is chosen only by which method is called.
 */
package unnamed;

import android.util.Log;

/**
 * Debug log of the IM, call and live parts; the same output as Logger, by level.
 */
public class DebugLog {
    /**
     * This field is private and nothing in the class assigns it again, so it stays true. It is
     * read only through isDebug, which Events.setupAnalytics passes on as the analytics debug
     * mode.
     */
    private static boolean debug = true;

    public static boolean isDebug() {
        return debug;
    }

    public static void d(Object... args) {
        Logger.log(Log.DEBUG, args);
    }

    public static void debug(Object... args) {
        Logger.log(Log.DEBUG, args);
    }

    public static void log(Object... args) {
        Logger.log(Log.DEBUG, args);
    }

    /**
     * trace is the only alias that logs at verbose level.
     */
    public static void trace(Object... args) {
        Logger.log(Log.VERBOSE, args);
    }

    public static void info(Object... args) {
        Logger.log(Log.INFO, args);
    }

    public static void logInfo(Object... args) {
        Logger.log(Log.INFO, args);
    }

    public static void logStatus(Object... args) {
        Logger.log(Log.INFO, args);
    }

    public static void record(Object... args) {
        Logger.log(Log.INFO, args);
    }

    public static void warn(Object... args) {
        Logger.log(Log.WARN, args);
    }

    public static void e(Object... args) {
        Logger.log(Log.ERROR, args);
    }

    public static void error(Object... args) {
        Logger.log(Log.ERROR, args);
    }

    public static void logError(Object... args) {
        Logger.log(Log.ERROR, args);
    }
}
