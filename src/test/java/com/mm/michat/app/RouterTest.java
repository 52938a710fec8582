/*
 * Checks the app's URL router and in-app browser under Robolectric, with a signed-in user and a
 * blank host activity. Each check hands a link to UrlRouter.handleUrl, takes the next started
 * intent through StartTest.next, and reduces it with describe to a short string. That lets a whole
 * table of routes be compared with expected strings. The browser test builds WebActivity from the
 * router's own intent and drives its WebViewClient through tap, which sets a hit test result
 * before each override. Screens opened through StartTest.open go into StartTest's shared list, so
 * closeAll must destroy them after every test.
 */
package com.mm.michat.app;

import static com.mm.michat.app.StartTest.install;
import static com.mm.michat.app.StartTest.keep;
import static com.mm.michat.app.StartTest.next;
import static com.mm.michat.app.StartTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.mm.michat.R;
import com.mm.michat.common.activity.WebActivity;
import com.mm.michat.home.ui.activity.HomeActivity;
import com.mm.michat.testing.AppTestRunner;
import com.mm.michat.testing.Peer;
import com.mm.michat.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import unnamed.QrCodeShareDialog;
import unnamed.UrlRouter;
import unnamed.VipNavigator;

/** S10 the in-app browser and S11 the URL router. */
@RunWith(AppTestRunner.class)
public class RouterTest {
    /**
     * The signed-in peer whose id and password the router and browser read from the kept session.
     */
    Peer me;
    /**
     * A bare activity used only as the context every route starts from.
     */
    Activity screen;
    /**
     * Root of the client pages on the test server, ending in a slash so a page name appends
     * directly, e.g. base + "help.php".
     */
    String base;

    /**
     * Registers a sex "1" peer and keeps it with its IM signature, so every route sees a complete
     * logged-in session before the host activity is built.
     */
    @Before
    public void signedIn() {
        me = Peer.register("1");
        keep(me, "1", true);
        screen = open(Activity.class, null).get();
        // Built from the test server's host so the expected page URLs match the ones the app
        // derives from its own server address.
        base = "http://" + AppTestRunner.server().getHost() + "/views/clientpage/";
    }

    /**
     * Must run after each test: open records controllers in StartTest's static list, and a screen
     * left alive would still be on the event bus during the next test.
     */
    @After
    public void closeAll() {
        StartTest.closeOpened();
    }

    static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Two products; the fastpay check below expects exactly two entries in the started intent, so
     * adding a product here changes that count.
     */
    static final String PRODUCTS = "[{\"productid\":\"coin_60\",\"pricesid\":\"11\",\"name\":\"60聊币\",\"price\":\"6\"},"
            + "{\"productid\":\"coin_300\",\"pricesid\":\"12\",\"name\":\"300聊币\",\"price\":\"30\"}]";

    /** The started screen in short: its class (or action), page, tab, userid and data. */
    static String describe(Intent i) {
        // The greedy pattern strips everything up to the last dot, so
        // com.mm.michat.common.activity.WebActivity becomes "WebActivity"; implicit intents such
        // as settings pages have no component and show their action instead.
        StringBuilder d = new StringBuilder(i.getComponent() != null
                ? i.getComponent().getClassName().replaceAll(".*\\.", "") : i.getAction());
        // Only the text after the last slash is kept, query included, so base +
        // "ranking.php?datatype=fuhao&timetype=week" shows as
        // "ranking.php?datatype=fuhao&timetype=week".
        String uri = i.getStringExtra("URI");
        if (uri != null) {
            d.append(' ').append(uri.substring(uri.lastIndexOf('/') + 1));
        }
        // The tab is added only when the extra exists, so the -1 default never shows.
        if (i.hasExtra(HomeActivity.EXTRA_TAB)) {
            d.append(" tab=").append(i.getIntExtra(HomeActivity.EXTRA_TAB, -1));
        }
        if (i.getStringExtra("userid") != null) {
            d.append(' ').append(i.getStringExtra("userid"));
        }
        if (i.getData() != null) {
            d.append(' ').append(i.getData());
        }
        return d.toString();
    }

    /**
     * Each call consumes exactly one started intent; a route that started two screens would leave
     * the second for the next row and fail it.
     */
    static void routesTo(String url, Context from, String expected) {
        UrlRouter.handleUrl(url, from);
        Intent started;
        try {
            // next throws an AssertionError when nothing starts within its wait; it is rethrown
            // with the link so the failing route is named.
            started = next();
        } catch (AssertionError e) {
            throw new AssertionError(url + " started nothing");
        }
        assertEquals(url, expected, describe(started));
    }

    /**
     * S11: every in:// screen route opens its screen (the pages the app has no screen of open in
     * the in-app browser), the main tabs, the system pages of in://power, web:// and goto://,
     * interface:// ids by what the server says, and in://sendmsg through the user's profile.
     */
    @Test
    public void routesOpenTheirScreens() {
        // A second user, the target of the routes that take a userid.
        Peer other = Peer.register("2");
        // Each row is a link and the exact describe string it must give, parts in describe's
        // order: screen, page, tab, userid, data.
        String[][] routes = {
                {"in://livingcheck", "WebActivity livingcheck.php"},
                {"in://real_name_auth", "AddIdentityVerifyActivity"},
                {"in://mytrends", "TrendsActivity " + me.userid},
                {"in://usertrend?userid=" + other.userid, "TrendsActivity " + other.userid},
                {"in://myphotos", "WebActivity myphotos.php"},
                {"in://addphoto", "WebActivity myphotos.php"},
                {"in://about", "AboutActivity"},
                {"in://feedback", "WebActivity feedback.php"},
                {"in://Feedback", "WebActivity feedback.php"},
                {"in://visitorrecord", "WebActivity visitorrecord.php"},
                {"in://buyvip", "WebActivity vip.php"},
                {"in://vip_pay", "WebActivity vip.php"},
                {"in://set_price", "WebActivity setprice.php?type=sound"},
                {"in://addtrend", "WebActivity addtrend.php"},
                {"in://sendgift?userid=" + other.userid, "WebActivity giftstore.php?userid=" + other.userid + "&channel=store&alertchannel=store"},
                {"in://payment", "WebActivity payment.php"},
                {"in://money_pay", "WebActivity payment.php"},
                {"in://ranking?datatype=fuhao&timetype=week", "WebActivity ranking.php?datatype=fuhao&timetype=week"},
                {"in://ranking", "WebActivity ranking.php?datatype=nvshen&timetype=day"},
                {"in://settings", "SystemSettingActivity2"},
                {"in://setmyinfo", "WebActivity setmyinfo.php"},
                {"in://userinfo?userid=" + other.userid, "OtherUserInfoActivity"},
                {"in://main", "HomeActivity tab=0"},
                {"in://trendlist", "HomeActivity tab=1"},
                {"in://ranklist", "HomeActivity tab=2"},
                {"in://video_chat", "HomeActivity tab=2"},
                {"in://message", "HomeActivity tab=3"},
                {"in://myself", "HomeActivity tab=4"},
                {"in://fastpay?data=" + b64(PRODUCTS) + "&title=充值", "FastActivity"},
                {"in://fastvip?data=" + b64(PRODUCTS) + "&title=开通会员", "FastVipActivity"},
                {"in://power?type=notice", "android.settings.APP_NOTIFICATION_SETTINGS"},
                {"in://power?type=window", "android.settings.action.MANAGE_OVERLAY_PERMISSION package:com.mm.michat"},
                {"in://power?type=sound", "android.settings.APPLICATION_DETAILS_SETTINGS package:com.mm.michat"},
                {"in://power?type=camera", "android.settings.APPLICATION_DETAILS_SETTINGS package:com.mm.michat"},
                {"in://power?type=start", "android.settings.APPLICATION_DETAILS_SETTINGS package:com.mm.michat"},
                {"web://" + base + "help.php", RuntimeEnvironment.getApplication().getPackageName() + ".intent.action.webActivity help.php"},
                {"goto://http://example.org/page", "android.intent.action.VIEW http://example.org/page"},
                {"interface://vip", "FastVipActivity"},
                {"interface://help", RuntimeEnvironment.getApplication().getPackageName() + ".intent.action.webActivity help.php"},
                {"in://sendmsg?userid=" + other.userid, "MiChatActivity " + other.userid},
        };
        // Rows run in order against the same host, each consuming its own started intent.
        for (String[] route : routes) {
            routesTo(route[0], screen, route[1]);
        }
        // the quick-pay sheet gets the products of the link
        UrlRouter.handleUrl("in://fastpay?data=" + b64(PRODUCTS), screen);
        assertEquals(2, next().getParcelableArrayListExtra("fastinfo").size());

        // what has nothing to open: a route kept for later, an id the server does not know, a notice
        UrlRouter.handleUrl("in://match", screen);
        UrlRouter.handleUrl("interface://nothing", screen);
        UrlRouter.handleUrl("interface://notice", screen);
        // Waiting for the notice toast first gives the asynchronous routes time to finish before
        // the empty start queue is asserted.
        Wait.until(() -> "暂无新的通知".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * S11: the actions: the pre-call check before a video or voice call (a user who is not online
     * is refused with the server's text), share to QQ, the share link as a code or a copy.
     */
    @Test
    public void routeActions() {
        Peer online = Peer.register("2");
        // Polling its inbox is what lets this user pass the pre-call check; the freshly registered
        // user below, who never polls, is refused.
        online.poll("im");
        UrlRouter.handleUrl("in://video?userid=" + online.userid, screen);
        Intent call = next();
        assertEquals("CallVideoActivity", describe(call));
        // The call screen is started with 1800 as maxCallTime.
        assertEquals(1800, call.getIntExtra("maxCallTime", 0));
        UrlRouter.handleUrl("in://voice?userid=" + Peer.register("2").userid, screen);
        Wait.until(() -> "对方不在线，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

        // The QQ package must exist, or the share has no target to send to.
        install("com.tencent.mobileqq");
        // The whole parameter list after the "?" is one Base64 string rather than plain key=value
        // pairs.
        UrlRouter.handleUrl("in://share?" + b64("chunnels=qqgroup&appids=1100000001&appkey=k&title=来聊天&body=新朋友在等你&img=&url=http://example.org/s"), screen);
        Intent share = next();
        assertEquals("android.intent.action.SEND", share.getAction());
        assertEquals("com.tencent.mobileqq", share.getPackage());
        // Only the end of the shared text is fixed by the link; what comes before it is not
        // checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://example.org/s"));

        // linkqrcode shows the code dialog with the URL under it, while linkcopy below puts the
        // URL on the clipboard and opens nothing.
        UrlRouter.handleUrl("in://sharelink?" + b64("chunnels=linkqrcode&url=http://example.org/q"), screen);
        assertTrue(ShadowDialog.getLatestDialog() instanceof QrCodeShareDialog);
        assertEquals("http://example.org/q", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_qrcode_url)).getText().toString());
        UrlRouter.handleUrl("in://sharelink?" + b64("chunnels=linkcopy&url=http://example.org/c"), screen);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.org/c", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A tap on a link (a WebView gives no hit test result for redirects). */
    static boolean tap(WebView view, String url) {
        // An anchor-type hit test result makes the client treat the load as a user tap; the return
        // value is shouldOverrideUrlLoading's, true when the client took the load over itself.
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, url));
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /**
     * S10: web:// opens the in-app browser on its page with the user's headers; links: http(s) and
     * web:// load in place with the headers (none to another host), in:// is routed, goto:// is
     * swallowed, mqqwpa:// needs QQ; back, reload after an error, the right title link;
     * in://bindtixianid binds WeChat for withdrawals and reloads the page.
     */
    @Test
    public void inAppBrowser() {
        UrlRouter.handleUrl("web://" + base + "payment.php", screen);
        Intent intent = next();
        assertEquals(WebActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0).activityInfo.name);
        // The router's intent is made explicit so the built activity receives its extras as they
        // were.
        WebActivity web = open(WebActivity.class, intent.setClass(screen, WebActivity.class)).get();
        WebView view = web.webView;
        ShadowWebView shadow = shadowOf(view);
        assertEquals(base + "payment.php", shadow.getLastLoadedUrl());
        // The first load carries the kept session's user id and password as headers.
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        assertEquals(me.userid, headers.get("X-API-USERID"));
        assertEquals(me.pwd, headers.get("X-API-PASSWORD"));

        assertTrue(tap(view, base + "vip.php"));
        assertEquals(base + "vip.php", shadow.getLastLoadedUrl());
        // a page on another host gets no user headers
        assertTrue(tap(view, "http://example.org/page"));
        assertEquals("http://example.org/page", shadow.getLastLoadedUrl());
        assertNull(shadow.getLastAdditionalHttpHeaders().get("X-API-PASSWORD"));
        assertTrue(tap(view, "web://" + base + "help.php"));
        assertEquals(base + "help.php", shadow.getLastLoadedUrl());
        assertEquals(me.userid, shadow.getLastAdditionalHttpHeaders().get("X-API-USERID"));
        assertTrue(tap(view, "in://fastpay?data=" + b64(PRODUCTS) + "&title=充值"));
        assertEquals("FastActivity", describe(next()));
        assertTrue(tap(view, "goto://http://example.org/out"));
        // With QQ not installed in this test, the QQ chat link only shows a toast.
        assertTrue(tap(view, "mqqwpa://im/chat?chat_type=wpa&uin=10000"));
        Wait.until(() -> "本机未安装QQ应用".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // With an unknown hit test result, which is what a redirect gives, the same page returns
        // false and is left to the WebView.
        shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(view, base + "vip.php"));

        // While history exists, the back button steps back instead of finishing.
        shadow.setCanGoBack(true);
        web.ivTitleGoback.performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        // A failed sub-resource load is enough to show the reload button.
        shadow.getWebViewClient().onReceivedError(view, new SubResourceRequest(), null);
        assertEquals(View.VISIBLE, web.ivReload.getVisibility());
        // A looper turn must pass before the next click, as ButterKnife's listener takes one tap
        // per turn.
        Wait.idle(50);
        web.ivReload.performClick();
        assertEquals(1, shadow.getReloadInvocations());
        assertEquals(View.GONE, web.ivReload.getVisibility());

        // the withdrawal account: WeChat's answer is traded for the binding, then the page reloads
        install("com.tencent.mm");
        assertTrue(tap(view, "in://bindtixianid"));
        LoginTest.answerSignIn("微信身份", DialogInterface.BUTTON_POSITIVE);
        LoginTest.weChatAnswers();
        Wait.until(() -> shadow.getReloadInvocations() == 2);
        // The server now holds a WeChat binding for this user.
        assertFalse(LoginTest.account(me.userid).get("wxBound").getAsString().isEmpty());

        // With no history left, back finishes the browser.
        shadow.setCanGoBack(false);
        Wait.idle(50);
        web.ivTitleGoback.performClick();
        assertTrue(web.isFinishing());

        // a page with a link at the right of its title, and the close button
        VipNavigator.openUrl("规则", "帮助", base + "help.php", screen, base + "vip.php");
        WebActivity help = open(WebActivity.class, next()).get();
        assertEquals("帮助", help.tvTitle.getText().toString());
        assertEquals("规则", help.tvReghttitle.getText().toString());
        help.tvReghttitle.performClick();
        assertEquals(base + "vip.php", shadowOf(help.webView).getLastLoadedUrl());
        Wait.idle(50);
        // The close button finishes the screen even though the page has history of its own.
        help.ivTitleClose.performClick();
        assertTrue(help.isFinishing());
    }

    /** A failed load of a sub-resource's request (not the page itself). */
    static class SubResourceRequest implements WebResourceRequest {
        public Uri getUrl() {
            return Uri.parse("http://example.org/x.png");
        }

        public boolean isForMainFrame() {
            return false;
        }

        public boolean isRedirect() {
            return false;
        }

        public boolean hasGesture() {
            return false;
        }

        public String getMethod() {
            return "GET";
        }

        public Map<String, String> getRequestHeaders() {
            return null;
        }
    }
}
