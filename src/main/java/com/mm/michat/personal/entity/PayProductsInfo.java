/*
 * Describes one product in a payment list: productid, url, appstoreid, modes and money strings,
 * plus two title blocks. Each title block is a Title1 holding two lists of LineParam. Gson builds
 * this nested tree from JSON, and the Parcelable code writes and rebuilds it depth first: product
 * strings, then each title's two lists, then each line's fields. Writer and reader at every level
 * must keep the same field order.
 */
package com.mm.michat.personal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayProductsInfo implements Parcelable {
    @SerializedName("productid")
    public String productid;
    @SerializedName("url")
    public String url;
    @SerializedName("appstoreid")
    public String appstoreid;
    @SerializedName("modes")
    public String modes;
    @SerializedName("title1")
    public Title1 title1;
    /**
     * title2 is declared as Title1 too, so both title blocks share Title1's parsing and parcel
     * layout.
     */
    @SerializedName("title2")
    public Title1 title2;
    @SerializedName("money")
    public String money;


    public PayProductsInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productid);
        dest.writeString(this.url);
        dest.writeString(this.appstoreid);
        dest.writeString(this.modes);
        // writeParcelable records the class name of each title, and the constructor loads it with
        // Title1's class loader. A null title is written as null and reads back as null.
        dest.writeParcelable(this.title1, flags);
        dest.writeParcelable(this.title2, flags);
        dest.writeString(this.money);
    }

    protected PayProductsInfo(Parcel in) {
        this.productid = in.readString();
        this.url = in.readString();
        this.appstoreid = in.readString();
        this.modes = in.readString();
        this.title1 = in.readParcelable(Title1.class.getClassLoader());
        this.title2 = in.readParcelable(Title1.class.getClassLoader());
        this.money = in.readString();
    }

    public static final Parcelable.Creator<PayProductsInfo> CREATOR = new Parcelable.Creator<PayProductsInfo>() {
        @Override
        public PayProductsInfo createFromParcel(Parcel source) {
            return new PayProductsInfo(source);
        }

        @Override
        public PayProductsInfo[] newArray(int size) {
            return new PayProductsInfo[size];
        }
    };

    /**
     * Two lists of LineParam, written and read in line1, line2 order through LineParam.CREATOR. A
     * null list reads back as null.
     */
    public static class Title1 implements Parcelable {
        @SerializedName("line1")
        public List<LineParam> line1;
        @SerializedName("line2")
        public List<LineParam> line2;

        public Title1() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.line1);
            dest.writeTypedList(this.line2);
        }

        protected Title1(Parcel in) {
            this.line1 = in.createTypedArrayList(LineParam.CREATOR);
            this.line2 = in.createTypedArrayList(LineParam.CREATOR);
        }

        public static final Parcelable.Creator<Title1> CREATOR = new Parcelable.Creator<Title1>() {
            @Override
            public Title1 createFromParcel(Parcel source) {
                return new Title1(source);
            }

            @Override
            public Title1[] newArray(int size) {
                return new Title1[size];
            }
        };
    }

    /**
     * Same two-list layout as Title1, with its own CREATOR and the same line1, line2 order.
     */
    public static class Title2 implements Parcelable {
        @SerializedName("line1")
        public List<LineParam> line1;
        @SerializedName("line2")
        public List<LineParam> line2;

        public Title2() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.line1);
            dest.writeTypedList(this.line2);
        }

        protected Title2(Parcel in) {
            this.line1 = in.createTypedArrayList(LineParam.CREATOR);
            this.line2 = in.createTypedArrayList(LineParam.CREATOR);
        }

        public static final Parcelable.Creator<Title2> CREATOR = new Parcelable.Creator<Title2>() {
            @Override
            public Title2 createFromParcel(Parcel source) {
                return new Title2(source);
            }

            @Override
            public Title2[] newArray(int size) {
                return new Title2[size];
            }
        };
    }

    /**
     * Two strings and an int that Gson fills from the JSON keys c, s and t.
     */
    public static class LineParam implements Parcelable {
        @SerializedName("c")
        public String c;
        /**
         * Stays 0 when the JSON has no s key.
         */
        @SerializedName("s")
        public int s;
        @SerializedName("t")
        public String t;

        public LineParam() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The int s is written before c and t, not in declaration order. The Parcel
            // constructor also reads s first, so both must keep this order.
            dest.writeInt(this.s);
            dest.writeString(this.c);
            dest.writeString(this.t);
        }

        protected LineParam(Parcel in) {
            this.s = in.readInt();
            this.c = in.readString();
            this.t = in.readString();
        }

        public static final Parcelable.Creator<LineParam> CREATOR = new Parcelable.Creator<LineParam>() {
            @Override
            public LineParam createFromParcel(Parcel source) {
                return new LineParam(source);
            }

            @Override
            public LineParam[] newArray(int size) {
                return new LineParam[size];
            }
        };
    }
}
