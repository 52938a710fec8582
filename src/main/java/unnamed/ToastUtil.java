/*
 * Shows short toasts from any thread. The public entry points all go through showToast or
 * showWithIcon, which build the toast inside a Runnable that runOnMain runs at once on the main
 * thread or posts to it otherwise.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread whatever thread asks.
 */
public class ToastUtil {
    /**
     * Bound to the main looper, so it can be created at class load on any thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * show, showToast(String), showWithContext, toast and showOnActivity are aliases that differ
     * only in where the context comes from.
     */
    public static void show(String msg) {
        showToast(AppHelper.getContext(), msg);
    }

    public static void showToast(String msg) {
        showToast(AppHelper.getContext(), msg);
    }

    public static void showWithContext(Context context, String msg) {
        showToast(context, msg);
    }

    public static void toast(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showOnActivity(Activity activity, String msg) {
        showToast(activity, msg);
    }

    public static void showToast(final Context context, final String msg) {
        // A null context or an empty or null text shows nothing.
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so a toast that is still on screen does not hold
                // on to an activity.
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A toast with an icon above the text. */
    public static void showWithIcon(final String msg, final int iconRes) {
        // Unlike showToast, nothing here checks the text or the context.
        final Context context = AppHelper.getContext();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                // ARGB: black at alpha 0xCC, about 80% opaque, with white text below.
                layout.setBackgroundColor(0xCC000000);
                ImageView icon = new ImageView(context);
                icon.setImageResource(iconRes);
                TextView text = new TextView(context);
                text.setText(msg);
                text.setTextColor(0xFFFFFFFF);
                layout.addView(icon);
                layout.addView(text);
                Toast toast = new Toast(context);
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    private static void runOnMain(Runnable task) {
        // Running inline on the main thread keeps the toast order the same as the call order
        // there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
