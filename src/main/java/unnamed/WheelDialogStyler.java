/*
 * Applies one visual style to any WheelPicker: accent, text, highlight and divider colors from app
 * resources, centered placement, 8 dp padding and a 300 by 225 dp size. Colors and sizes come from
 * the application context, so no activity is needed. Alongside it sit shared string and int
 * constants for modes, preference keys and channel names.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;

import cn.qqtheme.framework.picker.WheelPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.mm.michat.R;
import com.mm.michat.app.MiChatApplication;

public class WheelDialogStyler {

    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;

    public static final String KEY = "download_ID";

    public static final String SYSTEM_SETTING_PREF = "systemsetting";
    public static final String WIFI_DOWNLOAD_SWITCH_KEY = "wifi_download_switch";

    public static final int MODE_LEVEL_HIGH = 1;
    public static final int MODE_LEVEL_MID = 2;

    public static String APP_ID = "YOUR_APP_ID";
    public static final String SWITCH_ON_VALUE = "1";
    public static final String SWITCH_OFF_VALUE = "2";
    public static String pendingTarget = "";

    public static String SOUND_CHANNEL = "sound";
    public static String VIDEO_CHANNEL = "video";
    public static String MESSAGE_CHANNEL = "message";
    public static String STORE_CHANNEL = "store";
    public static String LINK_CHANNEL = "link";
    public static String TREND_CHANNEL = "trend";
    /**
     * Holds the same string as MESSAGE_CHANNEL, just as STORE_ALERT_CHANNEL matches STORE_CHANNEL,
     * so the pairs compare equal.
     */
    public static String MESSAGE_ALERT_CHANNEL = "message";
    public static String CALL_CHANNEL = "call";
    public static String GUARD_CHANNEL = "guard";
    public static String STORE_ALERT_CHANNEL = "store";



    /**
     * Mutates the given picker and returns the same object, so it can be chained right after
     * construction and before show.
     */
    public static WheelPicker applyStyle(WheelPicker pickerDialog) {
        Context context = MiChatApplication.getContext();
        WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();
        dividerConfig.setRatio(1.0F);
        dividerConfig.setColor(context.getResources().getColor(R.color.colorPrimary));
        pickerDialog.setDividerConfig(dividerConfig);
        pickerDialog.setAccentColor(context.getResources().getColor(R.color.colorPrimary));
        pickerDialog.setTextColor(context.getResources().getColor(R.color.TextColorPrimary));
        pickerDialog.setHighlightTextColor(context.getResources().getColor(R.color.colorPrimary));
        pickerDialog.setPressedHighlightColor(context.getResources().getColor(R.color.colorPrimary_s));

        pickerDialog.setDividerColor(context.getResources().getColor(R.color.divider_color));
        pickerDialog.setGravity(Gravity.CENTER);
        // Sizes are converted from dp to pixels for the current density.
        pickerDialog.setPadding(DimenUtils.dp2px(context, 8.0F));
        pickerDialog.setSize(DimenUtils.dp2px(context, 300.0F), DimenUtils.dp2px(context, 225.0F));
        // Unlike the app's own dialogs, pickers styled here close when tapped outside.
        pickerDialog.setCanceledOnTouchOutside(true);
        return pickerDialog;
    }

}
