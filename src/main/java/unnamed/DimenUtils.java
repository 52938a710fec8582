/*
 * Converts dp sizes and reads screen metrics from the display resources.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

public class DimenUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource name is unknown, and then a height of 0 is
        // returned.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
