/*
 * Registers one lifecycle listener per MiChatApplication instance and uses it to keep the app's
 * screen list and current screen up to date. A created screen joins the list, a resumed one is
 * stored as a weak reference, and a destroyed one leaves the list and clears the current reference
 * only when that reference still points at it.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mm.michat.app.MiChatApplication;

import java.lang.ref.WeakReference;

/**
 * Follows the app's screens for the Application: each created screen joins
 * MiChatApplication.activities until it is destroyed, and the screen resumed last is the
 * current activity.
 */
public class AppInitializer implements Application.ActivityLifecycleCallbacks {
    /**
     * The application already registered, compared by identity so repeated init calls do not add a
     * second listener.
     */
    private static MiChatApplication registered;
    private final MiChatApplication app;

    private AppInitializer(MiChatApplication app) {
        this.app = app;
    }

    /**
     * Synchronized, so two calls at once cannot both register a listener.
     */
    public static synchronized void init(MiChatApplication app) {
        // once per application (a new process has a new one)
        if (registered != app) {
            app.registerActivityLifecycleCallbacks(new AppInitializer(app));
            registered = app;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        app.addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A WeakReference, so the stored screen does not keep a finished activity alive.
        app.setCurrentActivity(new WeakReference<>(activity));
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removed from the list only: removeActivity would finish it again.
        MiChatApplication.activities.remove(activity);
        WeakReference<Activity> current = app.getCurrentActivity();
        // Destroying an older screen after a newer one has resumed leaves the newer one's
        // reference in place.
        if (current != null && current.get() == activity) {
            app.setCurrentActivity(null);
        }
    }
}
