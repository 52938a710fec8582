package com.mm.michat.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * What a share shows (title, body, image, link) and the WeChat/QQ app ids and keys it goes out
 * with.
 */
public class ShareInfo implements Parcelable {
    @SerializedName("title")
    public String title;
    @SerializedName("body")
    public String body;
    @SerializedName("imgurl")
    public String imgurl;
    @SerializedName("url")
    public String url;
    @SerializedName("wx_shareappid")
    public String wx_shareappid;
    @SerializedName("wx_shareapp_key")
    public String wx_shareapp_key;
    @SerializedName("qq_shareappid")
    public String qq_shareappid;
    @SerializedName("qq_shareapp_key")
    public String qq_shareapp_key;

    public ShareInfo() {
    }

    protected ShareInfo(Parcel in) {
        this.title = in.readString();
        this.body = in.readString();
        this.imgurl = in.readString();
        this.url = in.readString();
        this.wx_shareappid = in.readString();
        this.wx_shareapp_key = in.readString();
        this.qq_shareappid = in.readString();
        this.qq_shareapp_key = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.body);
        dest.writeString(this.imgurl);
        dest.writeString(this.url);
        dest.writeString(this.wx_shareappid);
        dest.writeString(this.wx_shareapp_key);
        dest.writeString(this.qq_shareappid);
        dest.writeString(this.qq_shareapp_key);
    }

    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
