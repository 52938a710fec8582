/*
 * Holds the server's system parameters as nested Gson beans plus the list of report reasons.
 * parseSysParamData unwraps a stored reply envelope, requires errno 0 and maps its data object
 * onto the bean, returning null on any failure. The bean crosses Intents as one JSON string,
 * written by writeToParcel and read back by CREATOR, so the nested classes need no parcel code of
 * their own.
 */
package com.mm.michat.personal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's system parameters (SysParamLoader): help pages, sign-in app ids, texts, voice
 * adapter values, default greetings and refusals, report reasons and profile labels. The parcel
 * holds the JSON form.
 */
public class SysParamBean implements Parcelable {
    @SerializedName("config")
    public Config config;
    @SerializedName("voiceadapter")
    public VoiceAdapter voiceadapter;
    @SerializedName("defaultmessage")
    public DefaultMessage defaultmessage;
    /**
     * Starts empty so a reply without reportlist gives an empty list rather than null; an explicit
     * JSON null for the key still sets it to null.
     */
    @SerializedName("reportlist")
    public List<String> reportlist = new ArrayList<>();
    @SerializedName("label")
    public Label label;

    /**
     * Every value is kept as a string, so callers parse fee and time values such as free_time
     * themselves.
     */
    public static class Config {
        @SerializedName("ranking_help")
        public String ranking_help;
        @SerializedName("trends_help")
        public String trends_help;
        @SerializedName("pay_help")
        public String pay_help;
        @SerializedName("systemuser")
        public String systemUser;
        @SerializedName("protocol_url")
        public String protocol_url;
        @SerializedName("wx_appid")
        public String wx_appid;
        @SerializedName("wx_appsecret")
        public String wx_appsecret;
        @SerializedName("qq_appid")
        public String qq_appid;
        @SerializedName("qq_appsecret")
        public String qq_appsecret;
        @SerializedName("wx_tixianappid")
        public String wx_tixianappid;
        @SerializedName("wx_tixianappsecret")
        public String wx_tixianappsecret;
        @SerializedName("help_text")
        public String help_text;
        @SerializedName("video_chat_tips")
        public String video_chat_tips;
        @SerializedName("goldName")
        public String goldName;
        @SerializedName("video_chat_fee")
        public String video_chat_fee;
        @SerializedName("video_chat_income")
        public String video_chat_income;
        /** Minutes of free video chat a new viewer gets. */
        @SerializedName("free_time")
        public String free_time;
    }

    public static class VoiceAdapter {
        @SerializedName("v3")
        public String v3;
        @SerializedName("v4")
        public String v4;
        @SerializedName("v11")
        public String v11;
        @SerializedName("v12")
        public String v12;
    }

    /**
     * Both lists start empty, so a reply missing either key still gives a list to pick from
     * instead of null.
     */
    public static class DefaultMessage {
        @SerializedName("hi_message")
        public List<String> hi_message = new ArrayList<>();
        @SerializedName("refuse_message")
        public List<String> refuse_message = new ArrayList<>();
    }

    /**
     * Both lists start empty for the same reason as reportlist; LabelPicker takes its labels from
     * "|"-joined prefs values, not from this bean.
     */
    public static class Label {
        @SerializedName("girl")
        public List<String> girl = new ArrayList<>();
        @SerializedName("boy")
        public List<String> boy = new ArrayList<>();
    }

    public SysParamBean() {
    }

    /**
     * The parameters in a stored reply of the server (the envelope, whose data is this bean).
     * Returns null for an empty, unreadable or failed reply.
     */
    public static SysParamBean parseSysParamData(String json) {
        try {
            // Empty text parses to a JsonNull and fails the object check below; null or malformed
            // text throws a RuntimeException, which the catch turns into null.
            JsonElement reply = new JsonParser().parse(json);
            // The reply must be an object whose errno is 0: for example {"errno":1,"data":{...}}
            // returns null without reading data, and a non-numeric errno makes getAsInt throw,
            // which also ends in null.
            if (!reply.isJsonObject() || !reply.getAsJsonObject().has("errno")
                    || reply.getAsJsonObject().get("errno").getAsInt() != 0) {
                return null;
            }
            // A missing data key yields a null element, and Gson returns null for it, so the
            // caller also sees null in that case.
            return new Gson().fromJson(reply.getAsJsonObject().get("data"), SysParamBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries only this JSON string; nested objects and lists are included because
        // Gson walks the whole tree.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<SysParamBean> CREATOR = new Creator<SysParamBean>() {
        @Override
        public SysParamBean createFromParcel(Parcel source) {
            // Reads back that single string, so a field added with a SerializedName survives the
            // trip with no change here.
            return new Gson().fromJson(source.readString(), SysParamBean.class);
        }

        @Override
        public SysParamBean[] newArray(int size) {
            return new SysParamBean[size];
        }
    };
}
