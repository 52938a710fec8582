package com.mm.michat.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.heepay.plugin.activity.HeepayPayActivity;
import com.heepay.plugin.api.HeepayPlugin;
import com.mm.michat.common.activity.WebActivity;
import com.mm.michat.home.ui.activity.FastActivity;
import com.mm.michat.home.ui.activity.FastVipActivity;
import com.mm.michat.personal.entity.VipPricesBean;
import com.mm.michat.personal.entity.VipProductsBean;
import com.mm.michat.personal.ui.activity.VipPayActivity;
import com.mm.michat.testing.AppTestRunner;
import com.mm.michat.testing.Peer;
import com.mm.michat.testing.Session;
import com.mm.michat.testing.Wait;
import com.mm.michat.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import unnamed.UrlRouter;

/** P1-P3: the quick-pay sheet, the quick-VIP preview and the VIP pay screen; billing answers unpaid. */
@RunWith(AppTestRunner.class)
public class PayTest {

    // P1
    @Test
    public void fastPayFromThePaymentPageOrdersAndShowsTheUnpaidResult() {
        // The signed-in Peer is kept so its userid can be used to read the server's order list
        // afterwards.
        Peer me = Session.signIn("1");
        // The sheet is opened from the link payment.php actually serves, not from a hand-written
        // URL, so the page and the sheet are tested together.
        FastActivity sheet = open(Pages.link("payment.php", "in://fastpay"), FastActivity.class);
        assertEquals("充值", sheet.tvTitle.getText().toString());
        assertEquals("60聊币", sheet.tvName.getText().toString());
        assertEquals("300聊币", sheet.tvName2.getText().toString());
        assertEquals("98", sheet.tvPrice3.getText().toString());

        // paying with no product chosen
        sheet.rbCommitpay.performClick();
        // With no product checked, the submit only toasts; the later size check of 1 shows that it
        // placed no order.
        assertEquals("支付异常", ShadowToast.getTextOfLatestToast());

        // rbVip2 is the second product, which the order below records as coin_300 with price id
        // 12.
        sheet.rbVip2.performClick();
        sheet.rbAlipay.performClick();
        sheet.rbCommitpay.performClick();
        // The payment result arrives asynchronously, so the test waits for the failure toast
        // before reading the server's orders.
        Wait.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray orders = orders(me);
        // Exactly one order: the first, product-less submit added none.
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        assertEquals("coin_300", order.get("productid").getAsString());
        assertEquals("12", order.get("priceid").getAsString());
        assertEquals("alipay", order.get("paymode").getAsString());
        // The server keeps the order unpaid, matching the failure toast.
        assertFalse(order.get("paid").getAsBoolean());
    }

    /** P1, WeChat: not installed is said; installed, WeChat's unpaid answer comes back through its entry screen. */
    @Test
    public void wechatPayAsksForWeChatAndShowsItsUnpaidAnswer() {
        Session.signIn("1");
        FastActivity sheet = open(Pages.link("payment.php", "in://fastpay"), FastActivity.class);
        sheet.rbVip1.performClick();
        sheet.rbWxpay.performClick();
        sheet.rbCommitpay.performClick();
        // Without the package installed the app refuses with this toast; Wait.until is needed
        // because the toast comes after an asynchronous step.
        Wait.until(() -> "没有安装微信,或版本太低".equals(ShadowToast.getTextOfLatestToast()));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering a PackageInfo for com.tencent.mm makes the installed check pass on the next
        // submit.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        sheet.rbCommitpay.performClick();
        Intent[] answer = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda stores it in the
        // one-element array for the checks below.
        Wait.until(() -> (answer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), answer[0].getComponent().getClassName());
        // Setting up the entry screen with that intent is what delivers the unpaid answer, which
        // the screen shows as a toast.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    // P2
    @Test
    public void fastVipFromTheVipPageShowsTheChosenProductAndMode() {
        Session.signIn("1");
        // The preview's product names and prices come from the vip.php link's data, not from
        // values set in the test.
        FastVipActivity preview = open(Pages.link("vip.php", "in://fastvip"), FastVipActivity.class);
        assertEquals("一个月会员", preview.tvName.getText().toString());
        assertEquals("78", preview.tvPrice2.getText().toString());
        assertEquals("一年会员", preview.tvName3.getText().toString());

        preview.rbVip3.performClick();
        preview.rbWxpay.performClick();
        preview.rbCommitpay.performClick();
        // Submitting on this screen only toasts: first the chosen product's name, then the pay
        // mode, so showedToast checks the earlier toast and the latest one is the mode.
        assertTrue(ShadowToast.showedToast("一年会员"));
        assertEquals("wxpay", ShadowToast.getTextOfLatestToast());

        preview.more.performClick();
        // more starts WebActivity on fastvip.php and finishes the preview.
        Intent more = shadowOf(preview).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), more.getComponent().getClassName());
        assertTrue(more.getStringExtra("URI").endsWith("/views/clientpage/fastvip.php"));
        assertTrue(preview.isFinishing());

        // one product with no pay modes: submit shows only what the list has
        FastVipActivity one = open("in://fastvip?data=" + Base64.getEncoder().encodeToString(
                "[{\"name\":\"半个月会员\",\"price\":\"18\"}]".getBytes(StandardCharsets.UTF_8)), FastVipActivity.class);
        // The one-entry list has nothing for rbVip2, and no pay modes for alipay; the assertion
        // only reads the latest toast, shown after rbVip1 is chosen and submitted again.
        one.rbVip2.performClick();
        one.rbAlipay.performClick();
        one.rbCommitpay.performClick();
        one.rbVip1.performClick();
        one.rbCommitpay.performClick();
        assertEquals("半个月会员", ShadowToast.getTextOfLatestToast());
    }

    /**
     * P3: nothing in the app starts the VIP pay screen (the VIP list page that would hand it a
     * product and one of its prices is not in the code), so it runs from the intent its extras
     * imply. The price offers WeChat only and is paid through the Heepay plugin, whose answer
     * (result code 4128) the screen reads: unpaid, and paid only under the plugin's test hook.
     */
    @Test
    public void vipPayOffersThePriceModesAndReadsTheHeepayAnswer() {
        Peer me = Session.signIn("1");
        // The beans hold just the fields the screen reads and go in under the screen's own extra
        // keys.
        VipProductsBean product = new VipProductsBean();
        product.productid = "vip_12m";
        product.name_next = "每日免费私信";
        product.hint = "开通即表示同意会员协议";
        VipPricesBean price = new VipPricesBean();
        price.priceid = "21";
        price.name = "一年会员";
        price.name_color = "#f15757";
        // The title holds HTML; the screen renders it, so the assertion below expects the text
        // without tags.
        price.title = "<b>258元</b>/年";
        // modes lists only wxpay, so only the WeChat row is VISIBLE and the other two are GONE.
        price.modes = "wxpay";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipPayActivity.class)
                .putExtra(VipPayActivity.EXTRA_VIP_PRODUCTS, product).putExtra(VipPayActivity.EXTRA_VIP_PRICES, price);
        VipPayActivity pay = Robolectric.buildActivity(VipPayActivity.class, intent).setup().get();
        assertEquals("一年会员", pay.tvName.getText().toString());
        assertEquals("258元/年", pay.tvTitle.getText().toString());
        assertEquals("每日免费私信", pay.tvNamenext.getText().toString());
        assertEquals(View.GONE, pay.stvZhifubao.getVisibility());
        assertEquals(View.VISIBLE, pay.stvWeixin.getVisibility());
        assertEquals(View.GONE, pay.stvYinhangka.getVisibility());

        pay.stvWeixin.performClick();
        // The WeChat row leads through the Heepay plugin: payThroughHeepay asserts that the
        // started activity is HeepayPayActivity.
        payThroughHeepay(pay);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The first order is this VIP one, with the product id and price id taken from the beans.
        JsonObject order = orders(me).get(0).getAsJsonObject();
        assertEquals("vip_12m", order.get("productid").getAsString());
        assertEquals("21", order.get("priceid").getAsString());
        assertFalse(order.get("paid").getAsBoolean());

        // The plugin's test switch is set through a static call, so finally turns it off again and
        // later tests don't get paid answers.
        HeepayPlugin.setPaidForTests(true);
        try {
            // The second click starts a new order and a new plugin start, which payThroughHeepay
            // picks up again.
            pay.stvWeixin.performClick();
            payThroughHeepay(pay);
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        } finally {
            HeepayPlugin.setPaidForTests(false);
        }
    }

    /** Waits for the screen to start the plugin, runs the plugin and hands its answer back. */
    private static void payThroughHeepay(Activity screen) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The screen starts the plugin only after an asynchronous step, and
        // getNextStartedActivityForResult removes what it returns, so the entry is caught in the
        // array.
        Wait.until(() -> (started[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        assertEquals(HeepayPayActivity.class.getName(), started[0].intent.getComponent().getClassName());
        // Only the end of the plugin's params string is checked: it must end in ",30".
        assertTrue(started[0].intent.getStringExtra(HeepayPayActivity.EXTRA_PARAMS).endsWith(",30"));
        // The plugin activity runs under Robolectric with the screen's own intent, and its setup
        // sets the result code and intent read on the next line.
        Activity plugin = Robolectric.buildActivity(HeepayPayActivity.class, started[0].intent).setup().get();
        // receiveResult passes the plugin's result to the screen's onActivityResult under the
        // request code the screen used, which is how the screen reads the answer.
        shadowOf(screen).receiveResult(started[0].intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
    }

    /** Routes url from a screen of the app and opens the screen it starts. */
    static <T extends Activity> T open(String url, Class<T> screen) {
        // A plain Activity gives UrlRouter a context that can start activities, and its shadow
        // records what was started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.handleUrl(url, host);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        // The routed start is also queued as a plain start; taking it here keeps it from turning
        // up in a later getNextStartedActivity.
        shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The host never really launches the target, so the screen is built here from the recorded
        // intent.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static JsonArray orders(Peer user) {
        // The orders come from the test server's own records for the user id, not from the app.
        return new JsonParser().parse(AppTestRunner.server().ordersJson(user.userid)).getAsJsonArray();
    }
}
