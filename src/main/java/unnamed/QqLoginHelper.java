/*
 * Drives QQ sign-in from one button. A tap calls login(), which first tells the LoginClickListener
 * whether QQ is installed and stops if it is not. It then creates a Tencent instance and starts
 * its login, with uiListener receiving the answer. The pending flag marks a sign-in in progress,
 * so a cancelled result from QQ's screen in onActivityResult is reported only once and only while
 * one is open. releaseResource unhooks the button and drops the activity and callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * The QQ sign-in button: a tap tells the LoginClickListener (false when QQ is not installed, and
 * nothing more happens), then signs in with QQ; the token and openid, a failure or a cancel go to
 * the QqLoginCallback.
 */
public class QqLoginHelper {
    /**
     * Package name checked before signing in.
     */
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** The request code of QQ's sign-in screen, handed back through onActivityResult. */
    public static final int REQUEST_LOGIN = 11101;

    private Activity activity;
    private View button;
    private LoginClickListener listener;
    /**
     * When this is null, outcomes from uiListener are dropped silently.
     */
    private QqLoginCallback callback;
    private Tencent tencent;
    /**
     * Set when a login starts and cleared by any uiListener outcome.
     */
    private boolean pending;

    public QqLoginHelper(Activity activity, View button, LoginClickListener listener, QqLoginCallback callback) {
        this.activity = activity;
        this.button = button;
        this.listener = listener;
        this.callback = callback;
        // The constructor hooks the button itself, so a tap alone starts the whole flow.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * Returns at once after releaseResource, because activity is then null.
     */
    void login() {
        if (activity == null) {
            return;
        }
        boolean installed = AppRestarter.isAppInstalled(activity, QQ_PACKAGE);
        // The listener hears about every tap, including the one that stops here when QQ is
        // missing.
        listener.onLoginClick(installed, "QQ");
        if (!installed) {
            return;
        }
        // The QQ app id is loaded on demand when it is still empty.
        if (StringUtils.isEmpty(Events.qqAppId)) {
            Events.initQqConfig(activity);
        }
        // Each tap creates a fresh instance, which is the one passed on with a successful result.
        tencent = Tencent.createInstance(Events.qqAppId, activity);
        pending = true;
        tencent.login(activity, "all", uiListener);
    }

    private final IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            pending = false;
            if (callback == null) {
                return;
            }
            // A response that is not a JSONObject, or one missing access_token or openid, is
            // reported as an error rather than a success.
            JSONObject json = response instanceof JSONObject ? (JSONObject) response : null;
            String token = json == null ? "" : json.optString("access_token");
            String openId = json == null ? "" : json.optString("openid");
            if (StringUtils.isEmpty(token) || StringUtils.isEmpty(openId)) {
                callback.onError();
            } else {
                callback.onLoginSuccess(token, openId, tencent);
            }
        }

        @Override
        public void onError(UiError error) {
            // The error code and message are only logged; the callback gets no details.
            pending = false;
            Logger.d("QqLoginHelper", "onError " + error.errorCode + " " + error.errorMessage);
            if (callback != null) {
                callback.onError();
            }
        }

        @Override
        public void onCancel() {
            pending = false;
            if (callback != null) {
                callback.onCancel();
            }
        }
    };

    /** QQ's sign-in screen closed without an answer: the pending sign-in is cancelled. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Turns a cancelled QQ screen into onCancel only while a login is pending. Once uiListener
        // has answered, pending is false and a later result is ignored.
        if (requestCode == REQUEST_LOGIN && pending && resultCode == Activity.RESULT_CANCELED) {
            uiListener.onCancel();
        }
    }

    /**
     * After this, taps no longer reach login, and any late answer is dropped because callback is
     * null.
     */
    public void releaseResource() {
        if (button != null) {
            button.setOnClickListener(null);
        }
        button = null;
        activity = null;
        callback = null;
    }
}
