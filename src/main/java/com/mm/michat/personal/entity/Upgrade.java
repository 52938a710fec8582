/*
 * A plain Gson target for the upgrade notice, Serializable so the whole object can travel as one
 * Intent or Bundle extra.
 */
package com.mm.michat.personal.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A new app version: where to download it and what the upgrade dialog shows.
 */
public class Upgrade implements Serializable {
    @SerializedName("url")
    public String url;

    @SerializedName("title")
    public String title;

    @SerializedName("message")
    public String message;

    @SerializedName("headphoto")
    public String headphoto;
}
