/*
 * Builds and starts the intents for the main tabs, other users' trend and profile pages, the gift
 * store, rankings and the quick pay and VIP sheets. Every start goes through start(), which skips
 * a null context and adds a new-task flag when the context is not an activity. Gift and ranking
 * pages are client web pages opened by VipNavigator with query values URL-encoded here.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.mm.michat.home.entity.FastModel;
import com.mm.michat.home.params.OtherUserInfoReqParam;
import com.mm.michat.home.ui.activity.FastActivity;
import com.mm.michat.home.ui.activity.FastVipActivity;
import com.mm.michat.home.ui.activity.HomeActivity;
import com.mm.michat.liveroom.ui.LiveTakeTwoActivity;
import com.mm.michat.personal.ui.activity.TrendsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the main screen on a tab and the pages of other users, gifts, rankings and quick pay.
 */
public class PageNavigator {

    /** Starts intent from any context; outside an activity it needs a task of its own. */
    static void start(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // Android refuses to start an activity from an application or service context unless the
        // intent asks for a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The main screen on tab (0 home ... 4 mine), brought back when it is already open. */
    static Intent mainIntent(Context context, int tab) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(HomeActivity.EXTRA_TAB, tab);
        // CLEAR_TOP with SINGLE_TOP closes the screens above an existing HomeActivity and hands it
        // this intent with the new tab, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public static void startMainTab(Context context, int tab) {
        start(context, mainIntent(context, tab));
    }

    /** 关于我们, the screen the live room's menu opens too. */
    public static void startAbout(Context context) {
        LiveTakeTwoActivity.openAboutActivity(context);
    }

    /** The trends of userid (in://usertrend, in://mytrends with the own id). */
    public static void startUserTrend(Context context, String userid) {
        Intent intent = new Intent(context, TrendsActivity.class);
        intent.putExtra("userid", userid);
        start(context, intent);
    }

    /** The profile of userid (in://userinfo). */
    public static void startUserInfo(Context context, String userid) {
        OtherUserInfoReqParam param = new OtherUserInfoReqParam();
        param.userid = userid;
        // The empty first argument is passed as is to UserInfoNavigator.
        UserInfoNavigator.open("", context, param);
    }

    /**
     * The gift store for a gift to userId from the given channel (the client page "giftstore.php");
     * the callers leave the three last values empty.
     */
    public static void startGift(Context context, String alertChannel, String channel, String userId,
                                 String giftId, String giftName, String giftPrice) {
        // Uri.encode keeps a value from breaking the query; for example, userId "a&b" becomes
        // "a%26b" and cannot start a new parameter.
        VipNavigator.openClientPage(context, "礼物商城", "giftstore.php?userid=" + Uri.encode(userId)
                + "&channel=" + Uri.encode(channel) + "&alertchannel=" + Uri.encode(alertChannel));
    }

    /** The ranking of datatype (e.g. "nvshen", "fuhao") over timetype ("day", "week"). */
    public static void startRanking(Context context, String datatype, String timetype) {
        VipNavigator.openClientPage(context, "排行榜", "ranking.php?datatype=" + Uri.encode(datatype)
                + "&timetype=" + Uri.encode(timetype));
    }

    /**
     * The quick sheets of in://fastpay (type 1, the quick-pay sheet with the products) and
     * in://fastvip (type 0, the quick VIP preview, which reads "title=...&data=<products>").
     */
    public static void startFastList(Context context, List<FastModel> models, String title, String mtitle, int type) {
        Intent intent;
        // Only type 1 opens FastActivity; 0 and any other value open FastVipActivity.
        if (type == 1) {
            intent = new Intent(context, FastActivity.class);
            // The extra needs an ArrayList, hence the copy; a null models list throws here.
            intent.putParcelableArrayListExtra("fastinfo", new ArrayList<>(models));
            intent.putExtra("title", title);
            intent.putExtra("subtitle", mtitle);
        } else {
            intent = new Intent(context, FastVipActivity.class);
            // Example: title "VIP" with an empty list gives "title=VIP&data=[]", and a null title
            // gives "title=&data=...".
            intent.putExtra("content", "title=" + (title == null ? "" : title) + "&data=" + new Gson().toJson(models));
        }
        start(context, intent);
    }
}
