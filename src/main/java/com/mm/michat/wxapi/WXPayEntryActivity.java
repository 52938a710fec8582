/*
 * Receives WeChat's pay callback intents: handleIntent parses them and calls onResp, which passes
 * a PayResp to WxPayManager.onPayResp and closes the screen. An intent the API cannot parse closes
 * it at once, and onReq ignores requests from WeChat.
 */
package com.mm.michat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import unnamed.Events;
import unnamed.WxPayManager;

/**
 * WeChat starts this screen with the answer to a pay request; it hands the answer to WxPayManager
 * and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the same app id the pay request was made with.
        api = WXAPIFactory.createWXAPI(this, Events.wxAppId);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent() return the newest intent when the activity is reused.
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
        if (resp instanceof PayResp) {
            WxPayManager.onPayResp((PayResp) resp);
        }
        // Finishes for any response, so other response types are dropped without reaching
        // WxPayManager.
        finish();
    }
}
