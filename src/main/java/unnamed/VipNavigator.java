/*
 * Builds intents for the user's own pages and starts them. Most routes become a client-page
 * address under the server base URL and open in WebActivity through openUrl, which passes title
 * and address as extras. A few routes open native screens directly. The first-step flows put the
 * main screen beneath the step, so leaving the step lands on the main screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mm.michat.app.MiChatApplication;
import com.mm.michat.common.activity.WebActivity;
import com.mm.michat.personal.ui.activity.AddIdentityVerifyActivity;
import com.mm.michat.personal.ui.activity.SetUserLikeLabelActivity;
import com.mm.michat.personal.ui.activity.SetUserLikeLabelActivity2;
import com.mm.michat.personal.ui.activity.SystemSettingActivity2;
import com.mm.michat.personal.ui.activity.VideoHeadRecordActivity;

/**
 * Opens the user's own pages: the first steps after registering, verification, settings, and the
 * backend's client pages (in the in-app browser) for the pages the app has no screen of.
 */
public class VipNavigator {

    /** The address of a client page of the backend, e.g. "vip.php". */
    public static String clientPage(String page) {
        // Joins the base URL for the application's host, "/views/clientpage/" and page. For
        // example, "vip.php" gives base + "/views/clientpage/vip.php". page is not escaped here,
        // so callers encode query values themselves.
        return ServerConfig.baseUrl(MiChatApplication.HOST) + "/views/clientpage/" + page;
    }

    static void openClientPage(Context context, String title, String page) {
        // Client pages have no right-side link, so both right arguments are null.
        openUrl(null, title, clientPage(page), context, null);
    }

    /**
     * The in-app browser on url with title; rightTitle and rightUrl, when set, are the link at the
     * right of its title bar.
     */
    public static void openUrl(String rightTitle, String title, String url, Context context, String rightUrl) {
        // A null context or an empty url makes the call do nothing, without reporting an error.
        if (context == null || StringUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("URI", url);
        // The right-side extras are added only when non-empty, so the browser can test whether
        // they are present.
        if (!StringUtils.isEmpty(rightTitle)) {
            intent.putExtra("righttitle", rightTitle);
        }
        if (!StringUtils.isEmpty(rightUrl)) {
            intent.putExtra("righturl", rightUrl);
        }
        PageNavigator.start(context, intent);
    }

    /**
     * A lady's first step (or the step again while her profile has no video head): the main
     * screen, with the video head recording on top of it. fromApp true opens the recording alone
     * over the screen that asks.
     */
    public static void startFemaleFlow(Activity activity, boolean fromApp) {
        Intent record = new Intent(activity, VideoHeadRecordActivity.class);
        if (fromApp) {
            activity.startActivity(record);
        } else {
            // startActivities stacks the intents in array order: the recording shows on top, and
            // back returns to the main screen. 0 is passed to mainIntent as it stands.
            activity.startActivities(new Intent[]{PageNavigator.mainIntent(activity, 0), record});
        }
    }

    /**
     * A man's first step when the server offers labels: the main screen, with the labels of the
     * ladies he likes on top of it (commit or skip returns to it). fromApp true opens the profile
     * form of that page alone. The callers' tag is always "": the page is the same for every tag.
     */
    public static void startMaleFlow(Activity activity, boolean fromApp, String tag) {
        if (fromApp) {
            activity.startActivity(new Intent(activity, SetUserLikeLabelActivity2.class));
        } else {
            // Same stacking as the female flow: the label page on top, the main screen under it.
            activity.startActivities(new Intent[]{PageNavigator.mainIntent(activity, 0),
                    new Intent(activity, SetUserLikeLabelActivity.class)});
        }
    }

    /** The VIP offers (in://buyvip, in://vip_pay, "more" of the quick-pay sheet). */
    public static void openVip(Context context) {
        openClientPage(context, "开通会员", "vip.php");
    }

    /** The quick VIP offers ("more" of the quick sheets). */
    public static void openFastVip(Context context) {
        openClientPage(context, "快速开通会员", "fastvip.php");
    }

    /** Posting a trend; the result comes back to activity with requestCode. */
    public static void openAddTrends(Activity activity, int requestCode) {
        // Built here instead of through openUrl because the result needs startActivityForResult on
        // an Activity. This path skips openUrl's null and empty checks and PageNavigator.
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("title", "发布动态");
        intent.putExtra("URI", clientPage("addtrend.php"));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The identity verification (in://real_name_auth, the "去认证" of the live wait); the callers'
     * from is always "": the page is the same from everywhere.
     */
    public static void openIdentityVerify(Context context, String from) {
        PageNavigator.start(context, new Intent(context, AddIdentityVerifyActivity.class));
    }

    /** The live check of the camera (in://livingcheck). */
    public static void startLivingCheck(Context context, String type) {
        // A non-empty type becomes an encoded query value, e.g. "a b" gives
        // "livingcheck.php?type=a%20b"; null or empty gives the bare page.
        openClientPage(context, "真人认证", StringUtils.isEmpty(type) ? "livingcheck.php" : "livingcheck.php?type=" + Uri.encode(type));
    }

    public static void startMyPhotos(Context context) {
        openClientPage(context, "我的相册", "myphotos.php");
    }

    public static void startFeedback(Context context) {
        openClientPage(context, "意见反馈", "feedback.php");
    }

    public static void startVisitorRecord(Context context) {
        openClientPage(context, "访客记录", "visitorrecord.php");
    }

    /** The price of the user's calls, type "sound" for voice calls. */
    public static void startSetPrice(Context context, String type) {
        // A null type becomes "", so the page always carries a type parameter:
        // "setprice.php?type=" for null, "setprice.php?type=sound" for voice calls.
        openClientPage(context, "设置价格", "setprice.php?type=" + Uri.encode(type == null ? "" : type));
    }

    /** The wallet: balance, recharge and withdrawal (in://payment, in://money_pay). */
    public static void startPayment(Context context) {
        openClientPage(context, "我的钱包", "payment.php");
    }

    public static void startSettings(Context context) {
        PageNavigator.start(context, new Intent(context, SystemSettingActivity2.class));
    }

    /** The user's own profile form (in://setmyinfo); fromSetting true when opened from the app's pages. */
    public static void startEditMyInfo(Context context, boolean fromSetting) {
        // Opened from anywhere other than the app's pages, the form gets first=1 in its query.
        openClientPage(context, "编辑资料", fromSetting ? "setmyinfo.php" : "setmyinfo.php?first=1");
    }
}
