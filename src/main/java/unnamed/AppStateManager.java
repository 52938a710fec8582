/*
 * Counts the started activities of one registered application to tell the foreground from the
 * background. It also holds the last resumed activity through a weak reference, so that activity
 * is not kept alive. The first start after zero reports true to
 * VideoCallManager.foregroundCallback, and the last stop down to zero reports false. Every state
 * change is synchronized on the one shared instance.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Whether the app is in the background (none of its activities started) and which activity is in
 * front; follows the activities once registered with the application (ImSdkInitializer.start), and
 * tells the call manager when the app goes to the background or comes to the front.
 */
public class AppStateManager implements Application.ActivityLifecycleCallbacks {
    private static AppStateManager instance;
    /**
     * Activities between onActivityStarted and onActivityStopped; the guard in onActivityStopped
     * keeps it from going below zero.
     */
    private int started;
    private Application registered;
    /**
     * Weak, so remembering the top activity does not stop it from being collected.
     */
    private WeakReference<Activity> top = new WeakReference<>(null);

    public static synchronized AppStateManager getInstance() {
        if (instance == null) {
            instance = new AppStateManager();
        }
        return instance;
    }

    public synchronized void register(Application application) {
        // follows one application: a new one (a new process) starts with none of its activities started
        if (registered != application) {
            // Registering the same application twice would deliver each callback twice and double
            // the count, hence the identity check.
            application.registerActivityLifecycleCallbacks(this);
            registered = application;
            started = 0;
        }
    }

    public synchronized boolean isBackground() {
        return started <= 0;
    }

    /** The activity last resumed and not yet destroyed, or null. */
    public synchronized Activity getTopActivity() {
        return top.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        // Post-increment means only the 0 to 1 step reports the foreground; e.g. a second activity
        // starting while one is already started reports nothing.
        if (started++ == 0) {
            VideoCallManager.foregroundCallback.onResult(true);
        }
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        top = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // The started > 0 guard stops an unmatched stop, such as one right after register reset
        // the count, from going negative; only the 1 to 0 step reports the background.
        if (started > 0 && --started == 0) {
            VideoCallManager.foregroundCallback.onResult(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Clears the reference only when the destroyed activity is still the recorded top, so an
        // activity resumed later is kept.
        if (top.get() == activity) {
            top = new WeakReference<>(null);
        }
    }
}
