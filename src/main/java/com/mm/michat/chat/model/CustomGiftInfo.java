/*
 * Holds one gift's fields and turns them into the flat JSON content of a gift message.
 * CustomMessage adds the code 800 to that object.
 */
package com.mm.michat.chat.model;

import com.google.gson.JsonObject;

/** A gift sent in a chat: picture, receiver, count, id, name and extra data. */
public class CustomGiftInfo {
    public String gifturl;
    public String userId;
    public int count;
    public String giftid;
    public String name;
    public String giftExtra;

    public CustomGiftInfo(String gifturl, String userId, int count, String giftid, String name, String giftExtra) {
        this.gifturl = gifturl;
        this.userId = userId;
        this.count = count;
        this.giftid = giftid;
        this.name = name;
        this.giftExtra = giftExtra;
    }

    public JsonObject toJson() {
        // The keys differ from the field names (gifturl becomes gift_url, userId becomes
        // gift_userid), so readers of gift messages must use these keys. Null strings are written
        // as JSON null.
        JsonObject o = new JsonObject();
        o.addProperty("gift_url", gifturl);
        o.addProperty("gift_userid", userId);
        o.addProperty("gift_count", count);
        o.addProperty("gift_id", giftid);
        o.addProperty("gift_name", name);
        o.addProperty("gift_extra", giftExtra);
        return o;
    }
}
