package com.mm.michat.personal.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A new app version: where to download it and what the upgrade dialog shows.
 */
public class Upgrade {
    @SerializedName("url")
    public String url;

    @SerializedName("title")
    public String title;

    @SerializedName("message")
    public String message;

    @SerializedName("headphoto")
    public String headphoto;
}
