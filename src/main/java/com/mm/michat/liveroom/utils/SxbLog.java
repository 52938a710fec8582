/*
 * Passes each call straight to android.util.Log at debug or info level, with tag and message
 * unchanged.
 */
package com.mm.michat.liveroom.utils;

import android.util.Log;

/**
 * Log lines of the live room code.
 */
public class SxbLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
