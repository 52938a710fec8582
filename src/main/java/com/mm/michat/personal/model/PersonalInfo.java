/*
 * Holds the own profile with every value as a string, filled by Gson from the server's reply. To
 * cross an Intent it writes itself as one JSON string, and CREATOR reads that string back through
 * Gson. A new field with a SerializedName therefore travels in the parcel without any change to
 * the parcel code.
 */
package com.mm.michat.personal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * The own profile as the server keeps it (register also returns the new usersig). Parcelable, so
 * it can travel in an Intent; the parcel holds the JSON form.
 */
public class PersonalInfo implements Parcelable {
    @SerializedName("userid")
    public String userid;
    @SerializedName("usersig")
    public String usersig;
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

    public PersonalInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson writes every non-transient field and leaves out null ones by default, so those come
        // back as null on the other side.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<PersonalInfo> CREATOR = new Creator<PersonalInfo>() {
        @Override
        public PersonalInfo createFromParcel(Parcel source) {
            // Rebuilds the bean from that one JSON string; it must stay the only value written,
            // because nothing else is read from the parcel.
            return new Gson().fromJson(source.readString(), PersonalInfo.class);
        }

        @Override
        public PersonalInfo[] newArray(int size) {
            return new PersonalInfo[size];
        }
    };
}
