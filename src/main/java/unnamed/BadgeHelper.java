/*
 * Sends a badge-count broadcast that names this package and its launcher activity class.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/** The unread count on the app icon, for launchers that take the badge broadcast. */
public class BadgeHelper {
    static final String ACTION_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setBadgeCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        // Without a launcher component there is no class name to send, so nothing is broadcast.
        if (component == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BADGE);
        // Negative counts are sent as 0; e.g. -3 becomes 0.
        intent.putExtra("badge_count", Math.max(0, count));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
