/*
 * Holds the url, tips and toast strings that Gson fills from the matching JSON keys, and carries
 * them between Android components as a Parcelable.
 */
package com.mm.michat.personal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InterfaceVisitBean implements Parcelable {
    @SerializedName("url")
    public String url;
    @SerializedName("tips")
    public String tips;
    @SerializedName("toast")
    public String toast;


    public InterfaceVisitBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in url, tips, toast order. The Parcel constructor reads in the same order, so
        // both must change together.
        dest.writeString(this.url);
        dest.writeString(this.tips);
        dest.writeString(this.toast);
    }

    protected InterfaceVisitBean(Parcel in) {
        this.url = in.readString();
        this.tips = in.readString();
        this.toast = in.readString();
    }

    public static final Parcelable.Creator<InterfaceVisitBean> CREATOR = new Parcelable.Creator<InterfaceVisitBean>() {
        @Override
        public InterfaceVisitBean createFromParcel(Parcel source) {
            return new InterfaceVisitBean(source);
        }

        @Override
        public InterfaceVisitBean[] newArray(int size) {
            return new InterfaceVisitBean[size];
        }
    };
}
