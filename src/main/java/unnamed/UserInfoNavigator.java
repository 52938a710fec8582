/*
 * Starts the other-user profile activity from any Context, passing the request parameters as an
 * intent extra.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mm.michat.home.params.OtherUserInfoReqParam;
import com.mm.michat.home.ui.activity.OtherUserInfoActivity;

/**
 * Opens another user's profile page.
 */
public class UserInfoNavigator {

    /**
     * from names the place the profile is opened from (the callers pass ""; the page is the same
     * from everywhere). param needs the userid and may carry what the caller already shows (head
     * photo, nickname) so the page fills at once.
     */
    public static void open(String from, Context context, OtherUserInfoReqParam param) {
        // Missing context, missing param or an empty userid opens nothing.
        if (context == null || param == null || StringUtils.isEmpty(param.userid)) {
            return;
        }
        Intent intent = new Intent(context, OtherUserInfoActivity.class);
        intent.putExtra(OtherUserInfoActivity.EXTRA_USERINFO, param);
        if (!(context instanceof Activity)) {
            // Android requires NEW_TASK when an activity is started from a non-Activity context
            // such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
