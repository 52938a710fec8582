/*
 * Keeps one shared WeChat API and at most one pending callback in static fields, and pay and the
 * later onPayResp meet only through them. pay answers at once with onError(ERR_COMM) before init
 * or after detach, and with onNotInstalled when WeChat is missing. Otherwise it stores the
 * callback and sends the order.
 */
package unnamed;

import android.app.Activity;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat pay for the pay screens: init when the screen is made, pay sends the order to WeChat,
 * and WeChat's answer (through com.mm.michat.wxapi.WXPayEntryActivity) reaches the callback of the
 * last pay. detach when the screen goes away; a later answer then reaches nobody.
 */
public class WxPayManager {
    private static IWXAPI api;
    private static WxPayCallback callback;

    public static void init(Activity activity) {
        // Uses the application context, so the static field holds no screen; init also drops any
        // callback left by an earlier screen.
        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), Events.wxAppId);
        api.registerApp(Events.wxAppId);
        callback = null;
    }

    public static void pay(PayReq req, WxPayCallback payCallback) {
        if (api == null) {
            payCallback.onError(BaseResp.ErrCode.ERR_COMM);
            return;
        }
        if (!api.isWXAppInstalled()) {
            payCallback.onNotInstalled();
            return;
        }
        // The order's app id is the one WeChat checks the request against.
        api.registerApp(req.appId);
        // Stored before sendReq because the answer arrives later through onPayResp; it is cleared
        // again when the send fails.
        callback = payCallback;
        if (!api.sendReq(req)) {
            callback = null;
            payCallback.onError(BaseResp.ErrCode.ERR_COMM);
        }
    }

    /** Called by the pay entry activity with WeChat's answer. */
    public static void onPayResp(PayResp resp) {
        WxPayCallback payCallback = callback;
        // Cleared before dispatching, so a second answer finds nothing, and a pay started from
        // inside the callback keeps its own callback.
        callback = null;
        if (payCallback == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            payCallback.onSuccess(resp);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            payCallback.onCancel();
        } else {
            payCallback.onError(resp.errCode);
        }
    }

    public static void detach() {
        api = null;
        callback = null;
    }
}
