/*
 * Gson model of the server's charge info for a message. Every field starts empty, so an absent key
 * keeps that default.
 */
package com.mm.michat.chat.model;

import com.google.gson.annotations.SerializedName;

/**
 * What the server asks for a message: with a title and a hint the user must pay first (the pay
 * dialog shows them); without them the message is charged as it is sent.
 */
public class MsgPay {
    @SerializedName("title")
    public String title = "";
    @SerializedName("hint")
    public String hint = "";
    /**
     * A string; nothing here parses it as a number.
     */
    @SerializedName("price")
    public String price = "";
    /** Where paying happens (in:// or web); the quick-pay page when empty. */
    @SerializedName("url")
    public String url = "";
}
