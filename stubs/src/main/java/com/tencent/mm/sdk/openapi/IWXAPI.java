// Stand-in for the WeChat SDK, old package (outside code, not available here): the link to WeChat for sign-in and pay.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** False when WeChat is not installed, the app is not registered, the request is incomplete or unsupported, or the app has no entry activity for the answer. */
    boolean sendReq(BaseReq req);

    /** Hands the answer carried by an entry activity's intent to handler.onResp; false when the intent carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
