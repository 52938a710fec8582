// Stand-in for the Alipay SDK (billing, outside code): the pay task answers every order unpaid; only a test's own call to setPaidForTests makes it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

/**
 * pay blocks like the SDK's (so callers run it off the main thread) and returns the result in the
 * SDK's text form: resultStatus={code};memo={text};result={text}. Codes: 9000 paid, 4000 not paid,
 * 4001 the order string is missing its out_trade_no.
 */
public class PayTask {
    private static volatile boolean paidForTests;

    /**
     * The activity is ignored in this stub, whereas the Alipay SDK uses it to show the payment
     * pages where the user pays.
     */
    public PayTask(Activity activity) {
    }

    /** Test hook only: makes the following orders answer paid (9000), or unpaid again. */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("PayTask.pay must not run on the main thread");
        }
        String tradeNo = field(orderInfo, "out_trade_no");
        if (TextUtils.isEmpty(tradeNo)) {
            return result("4001", "订单参数错误", "");
        }
        if (paidForTests) {
            return result("9000", "", "{\"out_trade_no\":\"" + tradeNo + "\",\"trade_status\":\"TRADE_SUCCESS\"}");
        }
        return result("4000", "订单未支付", "{\"out_trade_no\":\"" + tradeNo + "\"}");
    }

    private static String result(String status, String memo, String result) {
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }

    /** One value of an order string "k1=v1&k2=\"v2\"&...", without quotes; null when absent. */
    private static String field(String orderInfo, String key) {
        if (orderInfo == null) {
            return null;
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return pair.substring(eq + 1).replace("\"", "");
            }
        }
        return null;
    }
}
