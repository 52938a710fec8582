/*
 * Holds a caller's profile strings (id, nickname, two value counters, avatar, sex) that travel
 * both as JSON through Gson and as a Parcelable. The no-arg constructor sets every profile field
 * to an empty string and leaves sendcallinfo null. getSendcallinfo serializes a whole instance
 * with one shared Gson, and the Parcel constructor reads the seven strings in writeToParcel's
 * order.
 */
package com.mm.michat.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class SendCallCustomParam implements Parcelable {


    @SerializedName("userid")
    public String userid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("plutevalue")
    public String plutevalue;
    @SerializedName("charmvalue")
    public String charmvalue;
    @SerializedName("headpho")
    public String headpho;
    @SerializedName("sex")
    public String sex;

    public String sendcallinfo;

    public SendCallCustomParam() {
        userid = "";
        nickname = "";
        plutevalue = "";
        charmvalue = "";
        headpho = "";
        sex = "";
    }

    /**
     * Gson skips static fields and, by default, null fields, so a fresh instance yields the six
     * profile keys without sendcallinfo.
     */
    public static String getSendcallinfo(SendCallCustomParam param) {
        return gson.toJson(param);
    }

    /**
     * Built when the class is initialized, so it already exists before getSendcallinfo first runs.
     */
    static Gson gson = new Gson();

    protected SendCallCustomParam(Parcel in) {
        userid = in.readString();
        nickname = in.readString();
        plutevalue = in.readString();
        charmvalue = in.readString();
        headpho = in.readString();
        sex = in.readString();
        sendcallinfo = in.readString();
    }

    public static final Creator<SendCallCustomParam> CREATOR = new Creator<SendCallCustomParam>() {
        @Override
        public SendCallCustomParam createFromParcel(Parcel in) {
            return new SendCallCustomParam(in);
        }

        @Override
        public SendCallCustomParam[] newArray(int size) {
            return new SendCallCustomParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userid);
        parcel.writeString(nickname);
        parcel.writeString(plutevalue);
        parcel.writeString(charmvalue);
        parcel.writeString(headpho);
        parcel.writeString(sex);
        parcel.writeString(sendcallinfo);
    }
}
