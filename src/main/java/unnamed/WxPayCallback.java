/*
 * Four outcomes of one pay request; onError carries WeChat's errCode, or ERR_COMM when nothing was
 * sent.
 */
package unnamed;

import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Outcome of one WeChat pay request started by WxPayManager.pay, delivered on the main thread.
 */
public interface WxPayCallback {
    void onSuccess(PayResp resp);

    void onError(int code);

    void onCancel();

    void onNotInstalled();
}
