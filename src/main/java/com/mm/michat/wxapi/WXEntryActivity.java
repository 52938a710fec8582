/*
 * Receives WeChat's callback intents and has the WeChat API parse them, with this activity as
 * handler, in both onCreate and onNewIntent. onResp turns a sign-in answer into an EventBus event
 * and closes the screen; an intent the API cannot parse closes it at once, and onReq ignores
 * requests from WeChat.
 */
package com.mm.michat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import unnamed.Events;
import unnamed.ResultCode;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * WeChat starts this screen with the answer to a sign-in (the login screen's, or the withdrawal
 * binding's): a code is posted as ResultCode for the screen that waits; a refusal or cancel is
 * posted as ResultCode.Failure so that screen stops waiting. Then it closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events.wxAppId has to be the app id the sign-in request was sent with.
        api = WXAPIFactory.createWXAPI(this, Events.wxAppId);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the newest intent when the existing screen is reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            // An OK answer that carries an empty code is handled as a failure.
            if (auth.errCode == BaseResp.ErrCode.ERR_OK && !StringUtils.isEmpty(auth.code)) {
                EventBus.getDefault().post(new ResultCode(auth.code));
            } else {
                // Only a user cancel gets the first message; a refusal and every other error share
                // the second, which is both toasted and posted.
                String message = auth.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "微信授权已取消" : "微信授权失败";
                ToastUtil.showToast(getApplicationContext(), message);
                EventBus.getDefault().post(new ResultCode.Failure(message));
            }
        }
        // Finishes for every response type, sign-in or not, so this screen never stays open.
        finish();
    }
}
