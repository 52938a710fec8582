/*
 * Creates the WeChat API handle for the given app id at construction and registers the app. share
 * then checks the screen and the installation and hands a plain-text send intent to the WeChat
 * package. Every outcome reaches the listener once: onError for a finishing screen, a missing app
 * or no matching activity, and onComplete once the intent has started.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Shares a link to a WeChat chat (ShareType.WECHAT) or to the moments (WECHAT_FRIENDS): the
 * title, text and link go to the WeChat app as a text to send, where the user picks the chat or
 * the moments. WeChat must be installed ("本机未安装微信应用" otherwise).
 */
public class WeChatShareManager {
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Activity activity;
    private final IWXAPI api;

    public WeChatShareManager(Activity activity, String appId) {
        this.activity = activity;
        this.api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
    }

    public void share(ShareContent content, ShareListener listener) {
        if (activity == null || activity.isFinishing()) {
            listener.onError(new IllegalStateException("no screen to share from"));
            return;
        }
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("本机未安装微信应用");
            listener.onError(new IllegalStateException("本机未安装微信应用"));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.title);
        send.putExtra(Intent.EXTRA_TEXT, content.toText());
        // Setting the package limits the send to that app, so no chooser appears. If no activity
        // there accepts it, startActivity throws ActivityNotFoundException.
        send.setPackage(WECHAT_PACKAGE);
        try {
            activity.startActivity(send);
            listener.onComplete(send);
        } catch (ActivityNotFoundException e) {
            listener.onError(e);
        }
    }
}
