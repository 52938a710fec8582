// Stand-in for the WeChat SDK, old package (outside code, not available here): makes the WeChat link; sign-in asks the user and gives a local code, pay answers not paid unless a test says otherwise.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * As with WeChat, answers go to the app's entry activity: <package>.wxapi.WXPayEntryActivity for
 * pay, <package>.wxapi.WXEntryActivity for the rest, started with the answer in its extras; that
 * activity calls handleIntent(getIntent(), this). WeChat counts as installed when the package
 * com.tencent.mm is. Sign-in asks the user (a dialog when the link was made with an activity):
 * "同意" gives a SendAuth.Resp with a code made from this app and device, "取消" gives
 * ERR_USER_CANCEL. A pay request is answered ERR_COMM, not paid.
 */
public class WXAPIFactory {
    static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String COMMAND_TYPE = "_wxapi_command_type";

    private static volatile boolean paidForTests;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    /**
     * checkSignature is ignored here, while the WeChat SDK uses it to decide whether to verify
     * WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    /** Test hook only: makes the following pay requests answer paid (errCode 0), or not paid again. */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;
        private boolean registered;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            if (id != null && !id.isEmpty()) {
                appId = id;
            }
            registered = appId != null && !appId.isEmpty();
            return registered;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // WeChat itself is never opened: the answer is built here and sent straight to the
            // app's entry activity, and requests other than pay and sign-in give false.
            if (!registered || !isWXAppInstalled() || req == null || !req.checkArgs()) {
                return false;
            }
            if (req instanceof PayReq) {
                PayReq pay = (PayReq) req;
                PayResp resp = new PayResp();
                // Every order is answered ERR_COMM unless setPaidForTests(true) was called, and
                // unlike WeChat Pay, no money moves either way.
                resp.errCode = paidForTests ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM;
                resp.errStr = paidForTests ? null : "未支付";
                resp.prepayId = pay.prepayId;
                resp.extData = pay.extData;
                resp.transaction = pay.transaction;
                return deliver(resp, "WXPayEntryActivity");
            }
            if (req instanceof SendAuth.Req) {
                final SendAuth.Req auth = (SendAuth.Req) req;
                if (!canDeliver("WXEntryActivity")) {
                    return false;
                }
                // With a context that is not an activity, sign-in is granted without asking the
                // user.
                if (!(context instanceof Activity)) {
                    return deliver(authResp(auth, true), "WXEntryActivity");
                }
                new AlertDialog.Builder(context)
                        .setTitle("微信登录")
                        .setMessage("允许使用你的微信身份登录？")
                        .setPositiveButton("同意", (d, w) -> deliver(authResp(auth, true), "WXEntryActivity"))
                        .setNegativeButton("取消", (d, w) -> deliver(authResp(auth, false), "WXEntryActivity"))
                        .setOnCancelListener(d -> deliver(authResp(auth, false), "WXEntryActivity"))
                        .show();
                return true;
            }
            return false;
        }

        private SendAuth.Resp authResp(SendAuth.Req req, boolean allowed) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.transaction = req.transaction;
            resp.state = req.state;
            if (allowed) {
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                // Unlike WeChat's one-time code, this is an MD5 hex of the app id and the device
                // id, so it repeats on every sign-in.
                resp.code = md5("wx:" + appId + ":" + deviceId());
            } else {
                resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                resp.errStr = "用户取消";
            }
            return resp;
        }

        private Intent entryIntent(String activity) {
            String pkg = context.getPackageName();
            return new Intent().setComponent(new ComponentName(pkg, pkg + ".wxapi." + activity))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        private boolean canDeliver(String activity) {
            if (context.getPackageManager().resolveActivity(entryIntent(activity), 0) == null) {
                Log.e("WXAPI", "no entry activity " + context.getPackageName() + ".wxapi." + activity + " declared");
                return false;
            }
            return true;
        }

        private boolean deliver(BaseResp resp, String activity) {
            if (!canDeliver(activity)) {
                return false;
            }
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            context.startActivity(entryIntent(activity).putExtras(extras));
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || intent.getExtras() == null) {
                return false;
            }
            Bundle extras = intent.getExtras();
            BaseResp resp;
            switch (extras.getInt(COMMAND_TYPE, 0)) {
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    resp = new PayResp();
                    break;
                case ConstantsAPI.COMMAND_SENDAUTH:
                    resp = new SendAuth.Resp();
                    break;
                // Only answers are read here, so onReq is never called, while the WeChat SDK uses
                // it for requests that come from WeChat.
                default:
                    return false;
            }
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }

        private String deviceId() {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id != null ? id : Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.FINGERPRINT;
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
