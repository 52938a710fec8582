package com.mm.michat.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One product of the quick-pay sheet (in://fastpay data): what is shown, the pay modes it can be
 * paid with, and the ids an order is made with (pro_modes "2" orders by product and price id).
 */
public class FastModel implements Parcelable {
    @SerializedName("productid")
    public String productid;
    @SerializedName("pricesid")
    public String pricesid;
    @SerializedName("pro_modes")
    public String pro_modes;
    @SerializedName("name")
    public String name;
    @SerializedName("price")
    public String price;
    @SerializedName("desc")
    public String desc;
    @SerializedName("pay_modes")
    public List<PayMode> pay_modes = new ArrayList<>();

    public static class PayMode implements Parcelable {
        /** "alipay" or "wxpay". */
        @SerializedName("type")
        public String type;

        public PayMode() {
        }

        protected PayMode(Parcel in) {
            this.type = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
        }

        public static final Creator<PayMode> CREATOR = new Creator<PayMode>() {
            @Override
            public PayMode createFromParcel(Parcel source) {
                return new PayMode(source);
            }

            @Override
            public PayMode[] newArray(int size) {
                return new PayMode[size];
            }
        };
    }

    public FastModel() {
    }

    protected FastModel(Parcel in) {
        this.productid = in.readString();
        this.pricesid = in.readString();
        this.pro_modes = in.readString();
        this.name = in.readString();
        this.price = in.readString();
        this.desc = in.readString();
        this.pay_modes = in.createTypedArrayList(PayMode.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productid);
        dest.writeString(this.pricesid);
        dest.writeString(this.pro_modes);
        dest.writeString(this.name);
        dest.writeString(this.price);
        dest.writeString(this.desc);
        dest.writeTypedList(this.pay_modes);
    }

    public static final Creator<FastModel> CREATOR = new Creator<FastModel>() {
        @Override
        public FastModel createFromParcel(Parcel source) {
            return new FastModel(source);
        }

        @Override
        public FastModel[] newArray(int size) {
            return new FastModel[size];
        }
    };
}
