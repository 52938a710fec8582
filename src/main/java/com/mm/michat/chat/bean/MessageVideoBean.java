/*
 * Plain data holder with public fields and no logic. The duration is a long count of seconds.
 */
package com.mm.michat.chat.bean;

/**
 * The video message a VideoCallback reports on: its local file, the uploaded video and cover,
 * and its length in seconds.
 */
public class MessageVideoBean {
    public String path;
    public String url;
    public String coverUrl;
    public long duration;
}
