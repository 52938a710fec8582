/*
 * Gson target for the tips shown on the call screen. Parsing fills data through the SerializedName
 * keys, and the getters turn null fields into empty values, so callers need no null checks.
 */
package com.mm.michat.chat.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * System tips shown on the call screen, e.g. {"data":[{"type":"notice","content":"..."}]}; type
 * is joke, error or notice. tips keeps the newest ones of the running call.
 */
public class CallSystemTipsBean {
    /**
     * Static, so every instance shares it. Nothing in this class adds to it or clears it.
     */
    public static List<Tip> tips = new ArrayList<>();

    @SerializedName("data")
    private List<Tip> data = new ArrayList<>();

    public static class Tip {
        @SerializedName("type")
        private String type = "";
        @SerializedName("content")
        public String content = "";

        public String getType() {
            return type == null ? "" : type;
        }
    }

    public List<Tip> getData() {
        // When the JSON had data as null, this returns a new empty list that is not stored, so
        // adding to it changes nothing.
        return data == null ? new ArrayList<Tip>() : data;
    }
}
