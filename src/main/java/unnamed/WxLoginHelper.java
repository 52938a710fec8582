/*
 * Turns a tap on the given button into a WeChat SendAuth request. login checks that WeChat is
 * installed, reports that check to the listener, loads the app id on first use, then sends a
 * userinfo-scope request tagged with STATE. A send that fails is shown as a toast and posted as a
 * ResultCode.Failure event. After detach the button has no click listener and the activity is
 * gone, so login returns at its first check without reaching the listener.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * The WeChat sign-in button: a tap tells the LoginClickListener (false when WeChat is not
 * installed, and nothing more happens), then asks WeChat for a sign-in code. The code comes back
 * through the WeChat entry activity as a ResultCode event.
 */
public class WxLoginHelper {
    static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String STATE = "wxlogin";

    private Activity activity;
    private View button;
    private LoginClickListener listener;

    public WxLoginHelper(Activity activity, View button, LoginClickListener listener) {
        this.activity = activity;
        this.button = button;
        this.listener = listener;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    void login() {
        if (activity == null) {
            return;
        }
        boolean installed = AppRestarter.isAppInstalled(activity, WECHAT_PACKAGE);
        // The listener hears the install check before anything else, so it is called even when
        // login stops on the next line.
        listener.onLoginClick(installed, "WX");
        if (!installed) {
            return;
        }
        // initWxConfig runs only while Events.wxAppId is empty; createWXAPI and registerApp below
        // both read that field.
        if (StringUtils.isEmpty(Events.wxAppId)) {
            Events.initWxConfig(activity);
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, Events.wxAppId, true);
        api.registerApp(Events.wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = STATE;
        if (!api.sendReq(req)) {
            ToastUtil.show("微信登录失败");
            EventBus.getDefault().post(new ResultCode.Failure("微信登录失败"));
        }
    }

    public void detach() {
        if (button != null) {
            button.setOnClickListener(null);
        }
        button = null;
        activity = null;
    }
}
