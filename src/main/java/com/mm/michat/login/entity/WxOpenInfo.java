/*
 * A plain Gson target where SerializedName maps the reply's snake-case access_token onto
 * accessToken, while openid maps as is.
 */
package com.mm.michat.login.entity;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat's answer to a sign-in code: the access token and the user's openid.
 */
public class WxOpenInfo {
    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("openid")
    public String openid;
}
