// Stand-in for the QQ Connect SDK (outside code, not available here): the signed-in QQ user's profile, asked of the sign-in server (the backend stand-in).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQServer;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;
    private final Handler main = new Handler(Looper.getMainLooper());

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Answers on the main thread with {ret, nickname, gender, city, figureurl_qq_2, ...}; without a valid session, onError 100030. */
    public void getUserInfo(final IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            main.post(() -> listener.onError(new UiError(100030, "用户未登录", "no valid QQ session")));
            return;
        }
        QQServer.get("/qq/user/get_user_info", (json, fault) -> {
            if (json == null) {
                listener.onError(new UiError(-1, "网络连接失败", String.valueOf(fault)));
            } else if (json.optInt("ret", -1) != 0) {
                listener.onError(new UiError(json.optInt("ret", -1), json.optString("msg"), json.toString()));
            } else {
                listener.onComplete(json);
            }
        }, "openid", token.getOpenId(), "access_token", token.getAccessToken(), "oauth_consumer_key", token.getAppId());
    }
}
