package unnamed;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class WebViewConfigurator {

    public WebView webView;
    public WebViewClient webViewClient;
    public WebSettings webSettings = null;

    public WebViewConfigurator(WebView webView) {
        this.webView = webView;
        webSettings = webView.getSettings();
    }

    /**
     * initWebView sets LOAD_DEFAULT, so a mode set before it is overwritten; call this afterwards
     * to keep a different mode.
     */
    public void setCacheMode(int mode) {
        webSettings.setCacheMode(mode);
    }

    public void initWebView() {
        webSettings.setUserAgentString(BaseHttpApi.getUserAgent());
        webSettings.setJavaScriptEnabled(true);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);
        // setting default zoom
        webSettings.setLoadWithOverviewMode(true);
        //设置缩放
        webSettings.setSupportZoom(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Open local file resources.
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // Kept in a public field so callers can reach the client after initWebView; it is null
        // until then.
        webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.logEvent("onPageStarted", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.logEvent("onPageFinished", url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (!StringUtils.isEmpty(url)) {

                    if (url.startsWith("http://")) {

                        // The map stays empty for other hosts, so those pages load with no extra
                        // headers.
                        Map<String, String> extraHeaders = new HashMap<>();
                        // the user's id and password go to the app's own backend only
                        if (ServerConfig.isOwnUrl(url)) {
                            extraHeaders.put("X-API-PASSWORD", UserSession.getPassword());
                            extraHeaders.put("X-API-USERID", UserSession.getUserid());
                        }

                        view.loadUrl(url, extraHeaders);
                        //已在本webView中带着请求头加载，返回true，不让webView再加载一次
                        return true;
                    } else if (url.startsWith("goto://")) {

                        return true;

                    } else if (url.startsWith("in://")) {
                        // The WebView's context is what UrlRouter later casts to Activity on
                        // several routes.
                        UrlRouter.handleUrl(url, webView.getContext());
                        return true;
                    }
                }

                //其他的交给系统
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.logEvent("onReceivedError", errorCode);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.logEvent("onReceivedSslError", error.toString());
            }

            // Only logs: returning null lets the WebView fetch the resource itself.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Logger.logEvent("shouldInterceptRequest", url);
                return null;
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The request-object overload adds no logging and keeps the default behaviour.
                return super.shouldInterceptRequest(view, request);
            }
        };

        webView.setWebViewClient(webViewClient);


    }
}
