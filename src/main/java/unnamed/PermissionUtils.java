/*
 * Checks, requests and explains Android runtime permissions, and opens the system page for the
 * overlay permission. hasPermissions builds on checkPermission. The rationale variant of
 * requestPermissions goes through ActivityCompat only after the user accepts the explanation, and
 * only when some permission was refused before. The answer to any request comes back to the
 * activity's onRequestPermissionsResult with the given request code. None of the methods keep
 * state.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions: check, ask (with an explanation first when the user refused before), and
 * the system page for the overlay (floating window) permission.
 */
public class PermissionUtils {

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this app.
     */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * True only when every listed permission is granted. The loop returns false at the first one
     * that is not. An empty argument list returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks straight away, with no rationale, even when the user refused before.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Asks for the permissions; when the user refused before, the rationale is shown first. */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
                                          final String... permissions) {
        // Becomes true if the system advises a rationale for at least one permission.
        boolean explain = false;
        for (String permission : permissions) {
            // The |= does not stop early, but the result is the same as any-match. For example,
            // with two permissions where only the second was refused before, explain ends true.
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        // Nothing was refused before, or the user chose not to be asked again, so the system
        // dialog comes up directly.
        if (!explain) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return;
        }
        // The request waits for the positive button. The negative button has no listener, so it
        // only closes the dialog; nothing is requested and onRequestPermissionsResult is not
        // called.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Opens the system page where the user allows this app to draw over other apps. */
    public static void openOverlaySettings(Activity activity) {
        Intent intent;
        // From Android M on, the overlay page for this package opens. Below M, this app's details
        // page opens instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivity(intent);
    }
}
