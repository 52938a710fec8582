/*
 * Plain data holder with public fields and no logic, like the video counterpart.
 */
package com.mm.michat.chat.bean;

/**
 * The voice message a VoiceCallback reports on: its local file, the uploaded file and its length
 * in seconds.
 */
public class MessageVoiceBean {
    public String path;
    public String url;
    public long duration;
}
