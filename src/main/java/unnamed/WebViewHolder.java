/*
 * Keeps one static WebView reference: attach replaces it, get returns it or null, and detach drops
 * it so the closed browser's view is not held.
 */
package unnamed;

import android.webkit.WebView;

/**
 * The page the in-app browser shows now, so the page can be reached while it is open; detached
 * when the browser closes.
 */
public class WebViewHolder {
    private static WebView webView;

    public static void attach(WebView view) {
        webView = view;
    }

    public static WebView get() {
        return webView;
    }

    public static void detach() {
        webView = null;
    }
}
