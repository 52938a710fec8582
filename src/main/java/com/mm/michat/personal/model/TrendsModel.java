/*
 * A plain Gson bean for one trend, with nested Picture and Share beans for its media and sharing
 * text. picturesJson and shareJson are plain text fields that Gson binds only from keys of those
 * exact names. Nothing in this class keeps them in step with pictures and share.
 */
package com.mm.michat.personal.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One trend (a post) of a user: text, pictures or a video ("1" in isvideo, "0" for pictures),
 * and what sharing it shows. picturesJson and shareJson hold pictures and share as JSON text.
 */
public class TrendsModel {
    @SerializedName("trendid")
    public String trendid;
    @SerializedName("userid")
    public String userid;
    @SerializedName("statusstr")
    public String statusstr;
    /** Seconds since 1970, as text. */
    @SerializedName("dateline")
    public String dateline;
    @SerializedName("isvideo")
    public String isvideo;
    /**
     * Starts empty, so a reply without pictures yields an empty list rather than null.
     */
    @SerializedName("pictures")
    public List<Picture> pictures = new ArrayList<>();
    @SerializedName("share")
    public Share share;

    /**
     * No SerializedName, so Gson fills these only from keys named exactly picturesJson and
     * shareJson.
     */
    public String picturesJson;
    public String shareJson;

    public static class Picture {
        @SerializedName("url")
        public String url;
        @SerializedName("midleurl")
        public String midleurl;
        @SerializedName("smallurl")
        public String smallurl;
        /** The video of a video trend; the picture is its cover. */
        @SerializedName("videourl")
        public String videourl;
    }

    public static class Share {
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
    }
}
