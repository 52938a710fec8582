/*
 * Answers whether a package is installed and whether this app has a screen open, and relaunches
 * the app through its own launcher intent. The running check and the task cleanup both read a copy
 * of MiChatApplication.activities and treat its last entry as the newest screen. restart starts
 * the app from the application context when there is one, so the launch does not depend on the
 * caller's activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.mm.michat.app.MiChatApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the app (or another app) is there and running, and bringing the app to the front: its
 * task when it has one, else a fresh start from the launcher screen. The app's live activities are
 * the ones MiChatApplication.activities holds.
 */
public class AppRestarter {

    /**
     * Finishes the screens left in other tasks of the app, so a fresh start begins with the task
     * of the screen created last (the start screen calling this).
     */
    public static void clearTasks() {
        // Iterates a copy, so the loop is not disturbed if the shared list changes while screens
        // finish.
        List<Activity> activities = new ArrayList<>(MiChatApplication.activities);
        if (activities.isEmpty()) {
            return;
        }
        // The last entry counts as the current task; e.g. with task ids [12, 12, 15] the current
        // task is 15, and both screens of task 12 are finished.
        int currentTask = activities.get(activities.size() - 1).getTaskId();
        for (Activity activity : activities) {
            // Screens already finishing are skipped, so finish is not called on them twice.
            if (activity.getTaskId() != currentTask && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 asks for no extra details because only existence matters; a missing package
            // throws NameNotFoundException, which maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True while a screen of the app is open and not closing. */
    public static boolean isRunning(Context context) {
        for (Activity activity : new ArrayList<>(MiChatApplication.activities)) {
            if (!activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Launches the app as the launcher does: an existing task comes to the front as it is (the
     * start screen finishes itself when it is only brought to the front), else the app starts.
     */
    public static void restart(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package has no launcher entry, so there is nothing to start and the call does
        // nothing.
        if (intent == null) {
            return;
        }
        // NEW_TASK is needed to start from a non-activity context; RESET_TASK_IF_NEEDED makes the
        // start act like a launcher tap on an existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        app.startActivity(intent);
    }

    public static void restart() {
        // Uses the application-wide context, for callers that hold none.
        restart(MiChatApplication.getContext());
    }
}
