/*
 * Carries a short video's uploaded and local locations and turns them into the content of a video
 * message. CustomMessage adds the code 815.
 */
package com.mm.michat.chat.model;

import com.google.gson.JsonObject;

/**
 * A short video message: uploaded cover and video, length in seconds, the sender's local files
 * and the receiver.
 */
public class CustomVideoInfo {
    /**
     * Spelled converUrl and written under video_conver_url. Keep this spelling, because the stored
     * description is read back by that exact key.
     */
    public String converUrl;
    public String url;
    public long duration;
    public String path;
    public String converPath;
    public String receiveId;

    public CustomVideoInfo(String converUrl, String url, long duration, String path, String converPath, String receiveId) {
        this.converUrl = converUrl;
        this.url = url;
        this.duration = duration;
        this.path = path;
        this.converPath = converPath;
        this.receiveId = receiveId;
    }

    /** The keys the stored description is read back with (NewChatMessage, ResendMessage). */
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("video_conver_url", converUrl);
        o.addProperty("video_url", url);
        // Written as a JSON number of seconds.
        o.addProperty("video_duration", duration);
        // The sender's local paths travel in the message along with the uploaded URLs.
        o.addProperty("video_path", path);
        o.addProperty("video_conver_path", converPath);
        o.addProperty("video_receive_id", receiveId);
        return o;
    }
}
