// Stand-in for the Heepay (汇付宝) pay plugin (billing, outside code): opens the plugin's pay screen for an order, which answers unpaid; only a test's own call to setPaidForTests makes it answer paid.
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;

import com.heepay.plugin.activity.HeepayPayActivity;

/**
 * pay(activity, "tokenID,agentId,billNo,payType") starts the plugin's pay screen for a result; it
 * comes back to activity.onActivityResult with resultCode RESULT_CODE (4128) and the extras
 * respCode ("01" paid, "00" in process, "-1" failed) and respMessage.
 */
public class HeepayPlugin {
    public static final int REQUEST_CODE = 0x1020;
    public static final int RESULT_CODE = 0x1020;
    public static final String PAY_TYPE_ALIPAY = "22";
    public static final String PAY_TYPE_WECHAT = "30";

    private static volatile boolean paidForTests;

    /** Test hook only: makes the following orders answer paid ("01"), or unpaid again. */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    public static boolean isPaidForTests() {
        return paidForTests;
    }

    public static void pay(Activity activity, String params) {
        Intent intent = new Intent(activity, HeepayPayActivity.class);
        intent.putExtra(HeepayPayActivity.EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
