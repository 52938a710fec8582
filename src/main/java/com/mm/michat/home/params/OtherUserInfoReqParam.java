package com.mm.michat.home.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Another user: the request for a profile (userid) and the profile the server answers, as the
 * viewer sees it (isfollow "Y" when the viewer follows this user). The parcel holds the JSON form.
 */
public class OtherUserInfoReqParam implements Parcelable {
    @SerializedName("userid")
    public String userid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("sex")
    public String sex;
    @SerializedName("age")
    public String age;
    @SerializedName("city")
    public String city;
    @SerializedName("headpho")
    public String headpho;
    @SerializedName("midleheadpho")
    public String midleheadpho;
    @SerializedName("smallheadpho")
    public String smallheadpho;
    @SerializedName("headvideo")
    public String headvideo;
    @SerializedName("memotext")
    public String memotext;
    @SerializedName("memosound")
    public String memosound;
    @SerializedName("memosoundtime")
    public String memosoundtime;
    @SerializedName("verify")
    public String verify;
    @SerializedName("price")
    public String price;
    @SerializedName("plutevalue")
    public String plutevalue;
    @SerializedName("charmvalue")
    public String charmvalue;
    @SerializedName("online")
    public String online;
    @SerializedName("isfollow")
    public String isfollow;

    public OtherUserInfoReqParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<OtherUserInfoReqParam> CREATOR = new Creator<OtherUserInfoReqParam>() {
        @Override
        public OtherUserInfoReqParam createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), OtherUserInfoReqParam.class);
        }

        @Override
        public OtherUserInfoReqParam[] newArray(int size) {
            return new OtherUserInfoReqParam[size];
        }
    };
}
