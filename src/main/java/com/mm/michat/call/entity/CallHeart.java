/*
 * Carries a call signal between Android components as a Parcelable: a list of target ids, an
 * action code, a room id, a call type, the sender and a friend id. writeToParcel and the Parcel
 * constructor handle the fields in the same order, and the CREATOR rebuilds instances through that
 * constructor.
 */
package com.mm.michat.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.UserSession;

public class CallHeart implements Parcelable {

    public List<String> Targets = new ArrayList<>();
    public int UserAction = 136;
    public int AVRoomID = 0;
    public int CallType = -1;
    public String Sender = UserSession.getUserid();
    public String friendid = "";

    public CallHeart() {
    }

    /**
     * Field initializers, including the Sender lookup, run before these reads and are then
     * overwritten, so the reads must stay in writeToParcel's order.
     */
    protected CallHeart(Parcel in) {
        Targets = in.createStringArrayList();
        UserAction = in.readInt();
        AVRoomID = in.readInt();
        CallType = in.readInt();
        Sender = in.readString();
        friendid = in.readString();
    }

    public static final Creator<CallHeart> CREATOR = new Creator<CallHeart>() {
        @Override
        public CallHeart createFromParcel(Parcel in) {
            return new CallHeart(in);
        }

        @Override
        public CallHeart[] newArray(int size) {
            return new CallHeart[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(Targets);
        parcel.writeInt(UserAction);
        parcel.writeInt(AVRoomID);
        parcel.writeInt(CallType);
        parcel.writeString(Sender);
        parcel.writeString(friendid);
    }
}
