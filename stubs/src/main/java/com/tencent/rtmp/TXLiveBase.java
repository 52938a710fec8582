// Stand-in for the Tencent LiteAV SDK (outside code, not available here): names the SDK build in use, this stand-in.
package com.tencent.rtmp;

public class TXLiveBase {
    private static final String VERSION = "standin-1.0";

    /**
     * A fixed string here; the LiteAV SDK returns the version of its own build.
     */
    public static String getSDKVersionStr() {
        return VERSION;
    }
}
