/*
 * Parcelable pair of user id and room id; LiveTakeTwoService reads it from its start intent and
 * sends it as the periodic heartbeat message.
 */
package com.mm.michat.liveroom.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveTakeTwoHeart implements Parcelable {
    public String userId;
    public String roomId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written userId then roomId; the Parcel constructor below must read them in the same
        // order.
        dest.writeString(this.userId);
        dest.writeString(this.roomId);
    }

    public LiveTakeTwoHeart() {
    }

    protected LiveTakeTwoHeart(Parcel in) {
        this.userId = in.readString();
        this.roomId = in.readString();
    }

    public static final Parcelable.Creator<LiveTakeTwoHeart> CREATOR = new Parcelable.Creator<LiveTakeTwoHeart>() {
        @Override
        public LiveTakeTwoHeart createFromParcel(Parcel source) {
            return new LiveTakeTwoHeart(source);
        }

        @Override
        public LiveTakeTwoHeart[] newArray(int size) {
            return new LiveTakeTwoHeart[size];
        }
    };
}
