/*
 * Thin entry point to the Heepay plugin.
 */
package unnamed;

import android.app.Activity;

import com.heepay.plugin.api.HeepayPlugin;

/**
 * Starts the Heepay (汇付宝) plugin for an order, "tokenID,agentId,billNo,payType" (22 Alipay,
 * 30 WeChat). The plugin answers in the activity's onActivityResult with resultCode 4128 and the
 * extras respCode and respMessage.
 */
public class PayLauncher {

    public static void launch(Activity activity, String payParams) {
        // payParams are passed unchanged, and the call returns before paying ends; the outcome
        // arrives only in the activity's onActivityResult.
        HeepayPlugin.pay(activity, payParams);
    }
}
