/*
 * Carries three payment strings, tokenID, agentId and billNo. They are filled either by Gson
 * through the SerializedName keys or by parsePayInfo from a raw JSON string, and passed between
 * Android components as a Parcelable.
 */
package com.mm.michat.personal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class HuifubaoPayInfo implements Parcelable {
    @SerializedName("tokenID")
    public String tokenID;
    @SerializedName("agentId")
    public String agentId;
    @SerializedName("billNo")
    public String billNo;
    

    public String getTokenID() {
        return tokenID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order tokenID, agentId, billNo must match the reads in the Parcel constructor.
        dest.writeString(this.tokenID);
        dest.writeString(this.agentId);
        dest.writeString(this.billNo);

    }

    public HuifubaoPayInfo() {
    }

    protected HuifubaoPayInfo(Parcel in) {
        this.tokenID = in.readString();
        this.agentId = in.readString();
        this.billNo = in.readString();
    }

    public static final Parcelable.Creator<HuifubaoPayInfo> CREATOR = new Parcelable.Creator<HuifubaoPayInfo>() {
        @Override
        public HuifubaoPayInfo createFromParcel(Parcel source) {
            return new HuifubaoPayInfo(source);
        }

        @Override
        public HuifubaoPayInfo[] newArray(int size) {
            return new HuifubaoPayInfo[size];
        }
    };
    
    /**
     * Each key is copied only when present, so an absent key leaves that field null. Any
     * exception, such as a string that is not a JSON object, makes the method return null rather
     * than a partly filled object, so callers must check for null.
     */
    public static HuifubaoPayInfo parsePayInfo(String payInfoStr) {
        HuifubaoPayInfo payInfo = new HuifubaoPayInfo();
        try {

            JSONObject jsonObject = new JSONObject(payInfoStr);
            if (jsonObject.has("tokenID")) {
                payInfo.tokenID=jsonObject.getString("tokenID");
            }
            if (jsonObject.has("agentId")) {
                payInfo.agentId=jsonObject.getString("agentId");
            }
            if (jsonObject.has("billNo")) {
                payInfo.billNo=jsonObject.getString("billNo");
            }



        } catch (Exception e) {
            payInfo = null;
        }
        return payInfo;
    }
}
