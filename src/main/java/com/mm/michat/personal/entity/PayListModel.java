/*
 * Holds a payment list response: four strings parsed by Gson from adheight, mainadurl, money and
 * moneydesc, plus a list of PayProductsInfo products. Because every level is Parcelable, the whole
 * tree can travel between Android components.
 */
package com.mm.michat.personal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayListModel implements Parcelable {
    @SerializedName("adheight")
    public String adheight;
    @SerializedName("mainadurl")
    public String mainadurl;
    @SerializedName("money")
    public String money;
    @SerializedName("moneydesc")
    public String moneydesc;
    @SerializedName("products")
    public List<PayProductsInfo> products;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.adheight);
        dest.writeString(this.mainadurl);
        dest.writeString(this.money);
        dest.writeString(this.moneydesc);
        // The product list is written as a typed list and rebuilt with PayProductsInfo.CREATOR,
        // and a null list reads back as null. Its place after the four strings must match the
        // constructor.
        dest.writeTypedList(this.products);
    }

    public PayListModel() {
    }

    protected PayListModel(Parcel in) {
        this.adheight = in.readString();
        this.mainadurl = in.readString();
        this.money = in.readString();
        this.moneydesc = in.readString();
        this.products = in.createTypedArrayList(PayProductsInfo.CREATOR);
    }

    public static final Parcelable.Creator<PayListModel> CREATOR = new Parcelable.Creator<PayListModel>() {
        @Override
        public PayListModel createFromParcel(Parcel source) {
            return new PayListModel(source);
        }

        @Override
        public PayListModel[] newArray(int size) {
            return new PayListModel[size];
        }
    };
}
