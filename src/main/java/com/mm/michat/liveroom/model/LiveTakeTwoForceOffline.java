/*
 * Parcelable holder of an id and a reason string for a forced-offline notice, so it can travel in
 * an Intent or Bundle; both fields are public and can be null.
 */
package com.mm.michat.liveroom.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveTakeTwoForceOffline implements Parcelable {

    public String id;
    public String reason;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, id then reason, must match the read order in the Parcel constructor, or
        // the two strings come back swapped.
        dest.writeString(this.id);
        dest.writeString(this.reason);
    }

    public LiveTakeTwoForceOffline() {
    }

    protected LiveTakeTwoForceOffline(Parcel in) {
        this.id = in.readString();
        this.reason = in.readString();
    }

    public static final Parcelable.Creator<LiveTakeTwoForceOffline> CREATOR = new Parcelable.Creator<LiveTakeTwoForceOffline>() {
        @Override
        public LiveTakeTwoForceOffline createFromParcel(Parcel source) {
            return new LiveTakeTwoForceOffline(source);
        }

        @Override
        public LiveTakeTwoForceOffline[] newArray(int size) {
            return new LiveTakeTwoForceOffline[size];
        }
    };
}
