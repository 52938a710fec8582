/*
 * Holds one VIP product as plain data that Gson fills and that moves between screens as a
 * Parcelable of three strings.
 */
package com.mm.michat.personal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A VIP product: its id (orders are made with it) and the texts the pay screen shows under the
 * price (name_next, hint).
 */
public class VipProductsBean implements Parcelable {
    @SerializedName("productid")
    public String productid;
    @SerializedName("name_next")
    public String name_next;
    @SerializedName("hint")
    public String hint;

    public VipProductsBean() {
    }

    /**
     * Reads productid, name_next and hint in the order writeToParcel writes them; any mismatch
     * would put each value into the wrong field.
     */
    protected VipProductsBean(Parcel in) {
        this.productid = in.readString();
        this.name_next = in.readString();
        this.hint = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productid);
        dest.writeString(this.name_next);
        dest.writeString(this.hint);
    }

    /**
     * Android calls this to rebuild the bean from a parcel and to make typed arrays of it.
     */
    public static final Creator<VipProductsBean> CREATOR = new Creator<VipProductsBean>() {
        @Override
        public VipProductsBean createFromParcel(Parcel source) {
            return new VipProductsBean(source);
        }

        @Override
        public VipProductsBean[] newArray(int size) {
            return new VipProductsBean[size];
        }
    };
}
