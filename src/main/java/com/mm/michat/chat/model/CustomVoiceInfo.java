/*
 * Builds the content of a voice message from its fields. CustomMessage adds the code 814.
 */
package com.mm.michat.chat.model;

import com.google.gson.JsonObject;

/** A voice message: uploaded file, length in seconds, the sender's local file and the receiver. */
public class CustomVoiceInfo {
    public String url;
    public long duration;
    public String path;
    public String receiveId;

    public CustomVoiceInfo(String url, long duration, String path, String receiveId) {
        this.url = url;
        this.duration = duration;
        this.path = path;
        this.receiveId = receiveId;
    }

    /** The keys the stored description is read back with (NewChatMessage, ResendMessage). */
    public JsonObject toJson() {
        // Every key has the voice_ prefix, so voice content shares no key with the video_ keys. A
        // null url or path is written as JSON null.
        JsonObject o = new JsonObject();
        o.addProperty("voice_url", url);
        o.addProperty("voice_duration", duration);
        o.addProperty("voice_path", path);
        o.addProperty("voice_receive_id", receiveId);
        return o;
    }
}
