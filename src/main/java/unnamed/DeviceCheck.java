/*
 * Decides whether starting a screen from the background is blocked. This is true for every device
 * on API 29 or later, and for earlier devices whose maker name contains one of three listed
 * substrings.
 */
package unnamed;

import android.os.Build;

/**
 * Devices that do not let an app open a screen from the background: from Android 10 on, and the
 * ROMs that block it by default. There an incoming call's screen waits until the app is in front.
 */
public class DeviceCheck {

    public static boolean isRestrictedDevice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        // A null maker becomes an empty string, which matches none of the substrings, so the
        // method returns false instead of throwing.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return maker.contains("xiaomi") || maker.contains("vivo") || maker.contains("oppo");
    }
}
