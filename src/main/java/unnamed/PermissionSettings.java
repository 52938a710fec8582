/*
 * Opens system settings pages for notifications, app permissions, drawing over other apps, and
 * auto-start. Newer pages are chosen by SDK level, and anything else uses the app details page.
 * open() starts through PageNavigator and retries once with the app details page when the system
 * has no activity for the intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The system pages where the user grants what the app needs (in://power): notifications, the
 * app's permissions (microphone, camera), drawing over other apps, starting on its own.
 */
public class PermissionSettings {

    public static void openNoticeSettings(Context context) {
        Intent intent;
        // The per-app notification page exists from Android O (API 26); older systems get the app
        // details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = appDetails(context);
        }
        open(context, intent);
    }

    /** The app's permissions page, where the microphone (and the camera) are allowed. */
    public static void openSoundSettings(Context context) {
        open(context, appDetails(context));
    }

    public static void openWindowSettings(Context context) {
        Intent intent;
        // The overlay permission page exists from Android M (API 23); before that, drawing over
        // apps needs no runtime grant, so the details page is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
        } else {
            intent = appDetails(context);
        }
        open(context, intent);
    }

    /** Starting on its own has no common system page; the app's page is where vendors put it. */
    public static void openStartSettings(Context context) {
        open(context, appDetails(context));
    }

    static Intent appDetails(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    /** The app's own page when the device has no such page. */
    static void open(Context context, Intent intent) {
        try {
            PageNavigator.start(context, intent);
        } catch (RuntimeException e) {
            Logger.e("PermissionSettings", "no page for " + intent.getAction());
            if (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction())) {
                PageNavigator.start(context, appDetails(context));
            }
        }
    }
}
