/*
 * Gson model of one gift channel, plus a static parser for the server's stored reply. PaseJsonData
 * checks the envelope's errno and maps its data object onto this class. On bad input it returns
 * null rather than throwing.
 */
package com.mm.michat.chat.entity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts of one channel (e.g. "call"), cheapest first, as GiftRequester gets them.
 */
public class GiftsListsInfo {
    @SerializedName("channel")
    public String channel;
    @SerializedName("gifts")
    public List<Gift> gifts = new ArrayList<>();

    public static class Gift {
        @SerializedName("giftid")
        public String giftid;
        @SerializedName("name")
        public String name;
        /** In the app's coins. */
        @SerializedName("price")
        public String price;
        /** The URL of the gift's picture. */
        @SerializedName("image")
        public String image;
    }

    /**
     * The gifts in a stored reply of the server (the envelope, whose data is this list). Returns
     * null for an empty, unreadable or failed reply.
     */
    public static GiftsListsInfo PaseJsonData(String json) {
        try {
            // JsonParser throws JsonSyntaxException, a RuntimeException, on malformed text, and
            // the catch below turns that into null.
            JsonElement reply = new JsonParser().parse(json);
            // An envelope that is not an object, lacks errno, or has errno other than 0 counts as
            // failed. A non-numeric errno throws and is caught.
            if (!reply.isJsonObject() || !reply.getAsJsonObject().has("errno")
                    || reply.getAsJsonObject().get("errno").getAsInt() != 0) {
                return null;
            }
            // A missing data key makes get return null, and Gson then returns null as well.
            return new Gson().fromJson(reply.getAsJsonObject().get("data"), GiftsListsInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
