/*
 * Sends a WeChat SendAuth request for the given app id as soon as it is constructed; the object
 * keeps no state. When WeChat is missing it only shows a toast and never registers the app. A
 * failed send is also shown only as a toast, with no event posted. The request differs from
 * WxLoginHelper's only in app id and in STATE.
 */
package unnamed;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Binds the WeChat account that withdrawals go to (in://bindtixianid): asks WeChat for a sign-in
 * code of the withdrawal app appId at once. The code comes back through the WeChat entry activity
 * as a ResultCode event, which the web page trades for the binding.
 */
public class WxTixianBinder {
    public static final String STATE = "tixian";

    public WxTixianBinder(Context context, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("本机未安装微信应用");
            return;
        }
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = STATE;
        if (!api.sendReq(req)) {
            ToastUtil.show("微信绑定失败");
        }
    }
}
