// Stand-in for the Heepay (汇付宝) pay plugin (billing, outside code): the plugin's pay screen; it checks the order parameters and answers unpaid (respCode "-1"), or paid only after a test's own HeepayPlugin.setPaidForTests(true).
package com.heepay.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.heepay.plugin.api.HeepayPlugin;

/**
 * Takes "tokenID,agentId,billNo,payType" (payType 22 Alipay, 30 WeChat). Incomplete parameters
 * answer "-1" with the reason in respMessage; a complete order answers "-1" (not paid) or, under
 * the test hook, "01".
 */
public class HeepayPayActivity extends Activity {
    public static final String EXTRA_PARAMS = "heepay_params";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("汇付宝支付");
        setContentView(text);

        // The screen decides and finishes within onCreate, so nobody can act on it, unlike the
        // Heepay plugin's screen, where the user goes through the payment.
        String params = getIntent().getStringExtra(EXTRA_PARAMS);
        String[] parts = params == null ? new String[0] : params.split(",", -1);
        Intent data = new Intent();
        if (parts.length != 4 || TextUtils.isEmpty(parts[0]) || TextUtils.isEmpty(parts[1])
                || TextUtils.isEmpty(parts[2])) {
            data.putExtra("respCode", "-1");
            data.putExtra("respMessage", "参数错误");
        } else if (!HeepayPlugin.PAY_TYPE_ALIPAY.equals(parts[3]) && !HeepayPlugin.PAY_TYPE_WECHAT.equals(parts[3])) {
            data.putExtra("respCode", "-1");
            data.putExtra("respMessage", "不支持的支付方式");
        } else if (HeepayPlugin.isPaidForTests()) {
            data.putExtra("respCode", "01");
        } else {
            data.putExtra("respCode", "-1");
        }
        setResult(HeepayPlugin.RESULT_CODE, data);
        finish();
    }
}
