/*
 * Runs PayTask.pay on a new thread named "alipay", parses the raw result with PayResult and posts
 * the status and a message to the callback through a main-looper Handler.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

/**
 * Pays an Alipay order string. The pay task blocks, so it runs on its own thread; the result comes
 * back on the main thread.
 */
public class AlipayHelper {

    public static void pay(final Activity activity, final String orderInfo, final AlipayResultCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks until the payment ends; true asks the SDK to show its loading dialog
                // meanwhile.
                String raw = new PayTask(activity).pay(orderInfo, true);
                PayResult payResult = new PayResult(raw);
                payResult.parse();
                final String status = payResult.getResultStatus();
                final String msg;
                // "9000" and "8000" each get their own message; any other status, including null,
                // gets the last one.
                if (TextUtils.equals(status, "9000")) {
                    msg = "支付成功";
                } else if (TextUtils.equals(status, "8000")) {
                    msg = "支付结果确认中";
                } else {
                    msg = "支付失败";
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback gets the raw status as well as the message, so callers can
                        // branch on the code itself.
                        callback.onResult(status, msg);
                    }
                });
            }
        }, "alipay").start();
    }
}
