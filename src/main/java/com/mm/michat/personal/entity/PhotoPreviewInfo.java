/*
 * Holds what a preview of one photo or video needs: ten string fields taken from JSON, a nested
 * ShareInfo, and four ints for an image view's height, width and position. Gson fills it through
 * the SerializedName keys, and it travels between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor list the fields in the same order, which any new field
 * must follow.
 */
package com.mm.michat.personal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.mm.michat.common.entity.ShareInfo;

public class PhotoPreviewInfo implements Parcelable {
    @SerializedName("userid")
    public String userid;
    @SerializedName("type")
    public String type;
    @SerializedName("id")
    public String id;
    @SerializedName("evaluationok")
    public String evaluationok;
    @SerializedName("evaluationno")
    public String evaluationno;
    @SerializedName("islock")
    public String islock;
    @SerializedName("lockhint")
    public String lockhint;
    @SerializedName("url")
    public String url;
    @SerializedName("converurl")
    public String converurl;
    /**
     * Like islock, this flag is kept as a string, not a boolean, so it holds whatever text the
     * JSON gives.
     */
    @SerializedName("isvideo")
    public String isvideo;
    /**
     * JSON key share maps to the field shareInfo.
     */
    @SerializedName("share")
    public ShareInfo shareInfo ;
    /**
     * The four view geometry ints stay 0 when their keys are absent from the JSON.
     */
    @SerializedName("imageViewHeight")
    public int imageViewHeight ;
    @SerializedName("imageViewWidth")
    public int imageViewWidth ;
    @SerializedName("imageViewX")
    public int imageViewX ;
    @SerializedName("imageViewY")
    public int imageViewY ;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userid);
        dest.writeString(this.type);
        dest.writeString(this.id);
        dest.writeString(this.evaluationok);
        dest.writeString(this.evaluationno);
        dest.writeString(this.islock);
        dest.writeString(this.lockhint);
        dest.writeString(this.url);
        dest.writeString(this.converurl);
        dest.writeString(this.isvideo);
        // shareInfo is written as a nested Parcelable and read back with ShareInfo's class loader.
        // After it come height, width, x and y, the same order the constructor reads.
        dest.writeParcelable(this.shareInfo, flags);
        dest.writeInt(this.imageViewHeight);
        dest.writeInt(this.imageViewWidth);
        dest.writeInt(this.imageViewX);
        dest.writeInt(this.imageViewY);
    }

    public PhotoPreviewInfo() {
    }

    protected PhotoPreviewInfo(Parcel in) {
        this.userid = in.readString();
        this.type = in.readString();
        this.id = in.readString();
        this.evaluationok = in.readString();
        this.evaluationno = in.readString();
        this.islock = in.readString();
        this.lockhint = in.readString();
        this.url = in.readString();
        this.converurl = in.readString();
        this.isvideo = in.readString();
        this.shareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
        this.imageViewHeight = in.readInt();
        this.imageViewWidth = in.readInt();
        this.imageViewX = in.readInt();
        this.imageViewY = in.readInt();
    }

    public static final Creator<PhotoPreviewInfo> CREATOR = new Creator<PhotoPreviewInfo>() {
        @Override
        public PhotoPreviewInfo createFromParcel(Parcel source) {
            return new PhotoPreviewInfo(source);
        }

        @Override
        public PhotoPreviewInfo[] newArray(int size) {
            return new PhotoPreviewInfo[size];
        }
    };
}
