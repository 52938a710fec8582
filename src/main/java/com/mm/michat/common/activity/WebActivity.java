/*
 * Hosts a web page in a WebView under a custom title bar whose back, close, reload and right-title
 * controls follow the WebView's history and load errors. Intent extras supply the title, the start
 * URL and a right-hand link. initView then configures the WebView, attaches ViewClient and
 * ChromeClient, and loads the URL, adding the user's id and password headers only for the app's
 * own backend. ViewClient routes clicked links by scheme, and both clients share the pageLoaded
 * flag that controls the close button and title updates. EventBus events drive a status update and
 * a Wx account binding that reloads the page when it succeeds.
 */
package com.mm.michat.common.activity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseActivity;
import com.mm.michat.login.entity.WxOpenInfo;
import com.mm.michat.login.entity.WxUserInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppRestarter;
import unnamed.BaseHttpApi;
import unnamed.CommonEvent;
import unnamed.Events;
import unnamed.HttpCallback;
import unnamed.Logger;
import unnamed.SharedPrefs;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UrlRouter;
import unnamed.UserRegisterApi;
import unnamed.UserSession;
import unnamed.ResultCode;
import unnamed.ServerConfig;
import unnamed.WxApi;
import unnamed.WebViewHolder;

public class WebActivity extends MichatBaseActivity {

    @BindView(R.id.iv_title_goback)
    public ImageView ivTitleGoback;
    @BindView(R.id.iv_title_close)
    public ImageView ivTitleClose;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_reghttitle)
    public TextView tvReghttitle;
    @BindView(R.id.webview)
    public WebView webView;
    @BindView(R.id.webview_progress)
    public ProgressBar webviewprogress;
    @BindView(R.id.rl_webview_title)
    public RelativeLayout rlWebviewTitle;
    @BindView(R.id.iv_reload)
    public ImageView ivReload;

    Map<String, String> pageTitles;
    Map<String, String> headers;

    private String title = "";
    private String uri;
    private String rightTitle = "";
    private String rightUrl = "";
    private boolean pageLoaded = true;

    /**
     * Reads the extras by key; getStringExtra returns null for a missing extra, so an absent
     * title, right title or right URL replaces the empty-string defaults with null.
     */
    @Override
    protected void getIntentData() {
        title = getIntent().getStringExtra("title");
        uri = getIntent().getStringExtra("URI");
        rightTitle = getIntent().getStringExtra("righttitle");
        rightUrl = getIntent().getStringExtra("righturl");
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a destroyed activity stops receiving
        // ResultCode and CommonEvent posts.
        EventBus.getDefault().unregister(this);

        webView.destroy();
        // Detaches the WebView that initView attached to WebViewHolder, but only when the holder
        // still holds one.
        if (WebViewHolder.get() != null) {
            WebViewHolder.detach();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(title);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(title);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initView() {
        setImmersive(getResources().getColor(R.color.colorPrimary), true);
        // The header map is built once from the session; headersFor passes it only to pages of the
        // app's own backend.
        headers = new HashMap<>();
        pageTitles = new HashMap<>();
        headers.put("X-API-PASSWORD", UserSession.getPassword());
        headers.put("X-API-USERID", UserSession.getUserid());

        ivTitleGoback.setVisibility(View.VISIBLE);
        // Right after inflation the WebView has no history, so the close button starts hidden and
        // the right title, if any, starts visible.
        updateCloseButton(webView.canGoBack());

        if (!StringUtils.isEmpty(rightTitle)) {
            tvReghttitle.setText(rightTitle);
            updateRightTitle(webView.canGoBack());
        } else {
            tvReghttitle.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText("");
        }
        configureWebSettings(webView);

        webView.setWebViewClient(new ViewClient());
        webView.setWebChromeClient(new ChromeClient());
        WebViewHolder.attach(webView);

        if (!StringUtils.isEmpty(uri)) {
            if (uri.contains("web://")) {
                uri = uri.replace("web://", "");
            }
            webView.loadUrl(uri, headersFor(uri));
        }
    }

    /** The user's headers for a page of the app's own backend; a page on any other host gets none. */
    private Map<String, String> headersFor(String url) {
        return ServerConfig.isOwnUrl(url) ? headers : new HashMap<String, String>();
    }

    /**
     * 配置WebView属性
     *
     * @param webView WebView
     */
    private void configureWebSettings(WebView webView) {
        // Enables JavaScript, DOM storage, file access and script-opened windows, and uses the
        // user-agent string that BaseHttpApi supplies.
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(BaseHttpApi.getUserAgent());
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        try {
            webView.getSettings().setDomStorageEnabled(true);
            // Mixed-content modes exist only from Lollipop (API 21), hence the version check; any
            // exception here is printed and the settings applied above stay in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler, then registers for the @Subscribe
        // methods below; onDestroy undoes the registration.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

    }

    /**
     * Content of the last CommonEvent of type add with non-empty content; a later success event
     * with equal content triggers the status update.
     */
    private String pendingCode = "";

    @OnClick({R.id.iv_title_goback, R.id.iv_reload, R.id.iv_title_close, R.id.tv_reghttitle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_goback:
                // Back steps through WebView history first and closes the screen only when none is
                // left, matching the hardware back key in onKeyDown.
                if (webView.canGoBack())
                    webView.goBack();
                else
                    finish();
                break;
            case R.id.iv_reload:
                // Hides the reload icon before reloading; onPageStarted also hides it, and
                // onReceivedError shows it again if the reload fails.
                ivReload.setVisibility(View.GONE);
                webView.reload();
                break;
            case R.id.iv_title_close:
                finish();
                break;
            case R.id.tv_reghttitle:
                if (!StringUtils.isEmpty(rightUrl)) {
                    rightUrl = rightUrl.replace("web://", "");
                    webView.loadUrl(rightUrl, headersFor(rightUrl));
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commonEven(CommonEvent event) {
        if (event != null) {
            // An add event only stores its content. A success event whose content matches reports
            // status "8" for the current user with source client and ignores the reply, so the add
            // has to arrive first.
            if (event.getType().equals("add")) {
                if (!StringUtils.isEmpty(event.getContent())) {
                    pendingCode = event.getContent();
                }
            } else if (event.getType().equals("success")) {
                if (!StringUtils.isEmpty(event.getContent())) {
                    if (event.getContent().equals(pendingCode)) {
                        new UserRegisterApi().updateStatus(UserSession.getUserid(), "8", "client", new HttpCallback<String>() {
                            @Override
                            public void onSuccess(String s) {

                            }

                            @Override
                            public void onFail(int errCode, String message) {

                            }
                        });
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setWxCodeEvent(ResultCode e) {
        if (e != null) {
            // A ResultCode event carries a code that starts the Wx binding chain: requestWxToken,
            // then bindWxAccount, then a page reload.
            String code = e.getCode();
            requestWxToken(code);
        }
    }

    private void requestWxToken(String code) {
        // The app id and secret come from the sys_setting preferences, with Events defaults as
        // fallback; when either is empty the code is dropped without any message.
        String appId = new SharedPrefs("sys_setting").getString("wxtixianappid", Events.DEFAULT_WX_TIXIAN_APPID);
        String appSecret = new SharedPrefs("sys_setting").getString("wxtixianappsecret", Events.DEFAULT_WX_TIXIAN_APPSECRET);
        if (!StringUtils.isEmpty(appId) && !StringUtils.isEmpty(appSecret)) {
            WxApi wxApi = new WxApi();
            wxApi.getAccessTokenByAppId(code, appId, appSecret, new HttpCallback<WxOpenInfo>() {
                @Override
                public void onSuccess(WxOpenInfo openInfo) {
                    handleOpenInfo(openInfo);
                }

                // A null openInfo ends the chain silently; otherwise its openid and access token
                // feed bindWxAccount.
                public void handleOpenInfo(WxOpenInfo openInfo) {
                    if (openInfo != null) {
                        bindWxAccount(openInfo);
                    }
                }

                @Override
                public void onFail(int errCode, String message) {
                    showShortToast("微信绑定失败");
                }
            });
        }

    }


    /**
     * Fetches the Wx user profile with the openid and token, then sends openid, token and nickname
     * to UserRegisterApi.bindWechat. Success reloads the current page, and a failure at either
     * step shows a toast.
     */
    private void bindWxAccount(final WxOpenInfo openInfo) {
        WxApi wxApi = new WxApi();
        wxApi.getWxUserInfo(openInfo.openid, openInfo.accessToken, new HttpCallback<WxUserInfo>() {
            @Override
            public void onSuccess(WxUserInfo info) {
                handleUserInfo(info);
            }

            public void handleUserInfo(WxUserInfo info) {
                new UserRegisterApi().bindWechat(openInfo.openid, openInfo.accessToken,
                        info.nickname, new HttpCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                webView.reload();
                            }

                            @Override
                            public void onFail(int errCode, String message) {
                                // errCode -1 gets a fixed connection-failure toast; any other code
                                // shows the server's message.
                                if (errCode == -1) {
                                    ToastUtil.showToast("网络连接失败，请重试");
                                } else {
                                    ToastUtil.showToast(message);
                                }
                            }
                        });
            }

            @Override
            public void onFail(int errCode, String message) {
                showShortToast("微信绑定失败");
            }
        });
    }

    public class ViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Logger.d("shouldOverrideUrlLoading:---------" + url);
            boolean consumeEvent = true;
            // Only navigations with a known hit-test type are handled here; for UNKNOWN_TYPE the
            // method returns false, so the WebView loads the URL itself without the custom
            // headers.
            if (webView.getHitTestResult().getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
                if (!StringUtils.isEmpty(url)) {
                    // Http and https links are loaded again through loadUrl so headersFor can add
                    // the session headers for own-backend URLs; the method still returns true
                    // because this call already started the load.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        webView.loadUrl(url, headersFor(url));
                    } else {
                        if (url.startsWith("goto://")) {
                            // goto:// links are consumed without further handling
                        } else if (url.startsWith("in://")) {
                            UrlRouter.handleUrl(url, WebActivity.this);
                        } else if (url.startsWith("web://")) {
                            url = url.replace("web://", "");
                            WebActivity.this.webView.loadUrl(url, headersFor(url));
                        } else if (url.startsWith("mqqwpa://")) {
                            boolean qqInstalled = AppRestarter.isAppInstalled(WebActivity.this, "com.tencent.mobileqq");
                            if (qqInstalled) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } else {
                                showShortToast("本机未安装QQ应用");
                            }

                        } else {
                            UrlRouter.handleUrl(url, WebActivity.this);
                        }
                    }
                }
            } else {
                consumeEvent = false;
            }
            return consumeEvent;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.d("nicaia", "onPageFinished--------------" + url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            // Once the new page is visible its back history is known, so the right title and close
            // button are re-evaluated, and the progress bar is hidden even if progress never
            // reached 100.
            updateRightTitle(view.canGoBack());
            updateCloseButton(view.canGoBack());
            webviewprogress.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // the handler is neither proceeded nor cancelled
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Marks the load as failed, so updateCloseButton keeps the close icon hidden and
            // ChromeClient ignores titles until the next onPageStarted.
            pageLoaded = false;
            ivTitleClose.setVisibility(View.GONE);
            ivReload.setVisibility(View.VISIBLE);
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.d("nicaia", "onPageStarted--------------" + url);
            // Each new load resets the failure flag and hides the reload icon that onReceivedError
            // showed.
            pageLoaded = true;
            ivReload.setVisibility(View.GONE);
        }
    }


    public class ChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles are ignored after a load error, so the error page's title does not replace
            // the label.
            if (pageLoaded) {
                // After this put the map holds the current URL with this title, so the size check
                // always passes and every loop branch writes the same text; the label ends up
                // showing the new title.
                pageTitles.put(view.getUrl(), title);
                if (pageTitles.size() > 0) {
                    for (Map.Entry<String, String> entry : pageTitles.entrySet()) {
                        if (view.getUrl().equals(entry.getKey())) {
                            tvTitle.setText(entry.getValue());
                        } else {
                            tvTitle.setText(title);
                        }
                    }
                } else {
                    tvTitle.setText(title);
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; below 100 it is shown again if hidden, so each new load makes
            // it reappear with its first progress report.
            if (newProgress == 100) {
                webviewprogress.setVisibility(View.GONE);
            } else {
                if (webviewprogress.getVisibility() == View.GONE) {
                    webviewprogress.setVisibility(View.VISIBLE);
                }
                webviewprogress.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Shows the close icon only when there is back history and the last load did not fail; with no
     * history it is always hidden.
     */
    public void updateCloseButton(boolean visible) {
        if (visible) {
            if (pageLoaded) {
                ivTitleClose.setVisibility(View.VISIBLE);
            }
        } else {
            ivTitleClose.setVisibility(View.GONE);
        }
    }

    /**
     * The right title works the other way round: it is hidden once the WebView has back history
     * and shown again on the first page when rightTitle is non-null.
     */
    public void updateRightTitle(boolean visible) {
        if (visible) {
            tvReghttitle.setVisibility(View.GONE);
        } else {
            if (rightTitle != null) {
                tvReghttitle.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first steps through WebView history and consumes the key; with no history it
            // finishes the activity and still passes the key to super.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }

        }

        return super.onKeyDown(keyCode, event);
    }
}
