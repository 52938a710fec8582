/*
 * Starts LoginActivity from the given activity with the bind mode and sex as string extras named
 * "hasbindmode" and "sex".
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.mm.michat.login.ui.activity.LoginActivity;

/**
 * Opens the login screen from the start screen.
 */
public class ActivityRouter {

    /**
     * hasbindmode "01" offers QQ only, "10" WeChat only, "11" both without quick register; sex is
     * the known sex of the account ("" when unknown).
     */
    public static void openLogin(Activity activity, String hasBindMode, String sex) {
        // No intent flags are set, so the login screen opens on top of the caller, which stays in
        // the task.
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("hasbindmode", hasBindMode);
        intent.putExtra("sex", sex);
        activity.startActivity(intent);
    }
}
