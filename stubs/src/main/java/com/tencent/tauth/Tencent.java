// Stand-in for the QQ Connect SDK (outside code, not available here): QQ sign-in that asks the user to allow or cancel and then gives a local identity (a code made from this device, traded for openid and token).
package com.tencent.tauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.tencent.connect.auth.QQServer;
import com.tencent.connect.auth.QQToken;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * login shows a confirm dialog on the activity: "授权" trades a code made from the app id and this
 * device at the sign-in server (/qq/oauth2.0/token of the backend stand-in) and answers
 * onComplete with {"ret":0,"openid":..,"access_token":..,"expires_in":..}, or onError when that
 * fails; "取消" or backing out answers onCancel. One app id on one device is one openid, so
 * signing in again finds the same user.
 */
public class Tencent {
    static final long EXPIRES_IN_SECONDS = 90L * 24 * 3600;

    private final QQToken token;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.token = new QQToken(appId);
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, 0);
    }

    /**
     * Unlike the QQ Connect SDK, which hands sign-in to the QQ app or a QQ web page, this stub
     * shows its own confirm dialog on the given activity. It returns 0 straight away, before the
     * user picks a button, and ignores scope.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        CharSequence appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        new AlertDialog.Builder(activity)
                .setTitle("QQ登录")
                .setMessage("允许“" + appName + "”使用你的QQ身份登录？")
                .setPositiveButton("授权", (dialog, which) -> signIn(listener))
                .setNegativeButton("取消", (dialog, which) -> listener.onCancel())
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
        return 0;
    }

    /** Trades this device's sign-in code for the openid and token at the sign-in server. */
    private void signIn(final IUiListener listener) {
        String code = md5("qq:" + token.getAppId() + ":" + deviceId(context));
        QQServer.get("/qq/oauth2.0/token", (json, fault) -> {
            if (json == null) {
                listener.onError(new UiError(-1, "网络连接失败", String.valueOf(fault)));
            } else if (json.optInt("ret", -1) != 0) {
                listener.onError(new UiError(json.optInt("ret", -1), json.optString("msg"), json.toString()));
            } else {
                token.setOpenId(json.optString("openid"));
                token.setAccessToken(json.optString("access_token"), json.optLong("expires_in", EXPIRES_IN_SECONDS));
                listener.onComplete(json);
            }
        }, "client_id", token.getAppId(), "code", code);
    }

    static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.FINGERPRINT;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
