// Stand-in for the Tencent iLive SDK (outside code, not available here): the SDK's log, written to the Android log.
package com.tencent.ilivesdk.core;

import android.util.Log;

public class ILiveLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
