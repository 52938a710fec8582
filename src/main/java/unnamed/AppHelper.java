/*
 * Static holder for one Context, written by init and read by getContext; getContext returns null
 * until init has run.
 */
package unnamed;

import android.content.Context;

/**
 * Holds the application context for the helpers that have no context of their own.
 * MiChatApplication hands itself over in onCreate.
 */
public class AppHelper {
    private static Context context;

    public static void init(Context ctx) {
        // Prefers the application context so no activity is held statically, and falls back to ctx
        // when it has none.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
