/*
 * Holds one VIP price as plain data that Gson fills from the server and that moves between screens
 * as a Parcelable of six strings. The Parcel constructor must read the strings in exactly the
 * order writeToParcel writes them, and CREATOR is what Android calls to rebuild the bean.
 */
package com.mm.michat.personal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One price of a VIP product as the pay screen shows it: its picture, name (in name_color), HTML
 * title, the pay modes it offers (e.g. "alipay,wxpay") and the price id an order is made with.
 */
public class VipPricesBean implements Parcelable {
    @SerializedName("priceid")
    public String priceid;
    @SerializedName("url")
    public String url;
    @SerializedName("name")
    public String name;
    @SerializedName("name_color")
    public String name_color;
    @SerializedName("title")
    public String title;
    /**
     * Starts as "" so a bean made by the default constructor, or a reply without modes, has no
     * null here; a parcel in which null was written still reads back null.
     */
    @SerializedName("modes")
    public String modes = "";

    public VipPricesBean() {
    }

    /**
     * Must read in the same order writeToParcel writes; a new field needs the same position in
     * both, or every later value lands in the wrong field.
     */
    protected VipPricesBean(Parcel in) {
        this.priceid = in.readString();
        this.url = in.readString();
        this.name = in.readString();
        this.name_color = in.readString();
        this.title = in.readString();
        this.modes = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.priceid);
        dest.writeString(this.url);
        dest.writeString(this.name);
        dest.writeString(this.name_color);
        dest.writeString(this.title);
        dest.writeString(this.modes);
    }

    public static final Creator<VipPricesBean> CREATOR = new Creator<VipPricesBean>() {
        @Override
        public VipPricesBean createFromParcel(Parcel source) {
            return new VipPricesBean(source);
        }

        @Override
        public VipPricesBean[] newArray(int size) {
            return new VipPricesBean[size];
        }
    };
}
