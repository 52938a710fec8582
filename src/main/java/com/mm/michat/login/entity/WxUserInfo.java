/*
 * A plain Gson target for the WeChat profile that reads only nickname, head image URL and city,
 * ignoring every other key in the reply.
 */
package com.mm.michat.login.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat user info of an openid.
 */
public class WxUserInfo {
    @SerializedName("nickname")
    public String nickname;

    @SerializedName("headimgurl")
    public String headimgurl;

    @SerializedName("city")
    public String city;
}
