/*
 * Wraps a Tencent TIMMessage and derives what the chat list needs from its elements. The first
 * element decides the message kind and the one-line summary, text elements are joined into the
 * description, and the first custom element's bytes carry the app's JSON. The time separator is a
 * per-instance flag: the list sets it by calling setNextTimMessage or setLastTime, then reads
 * isShowTime. Subclasses build outgoing messages through the protected constructor, which starts
 * from an empty TIMMessage.
 */
package com.mm.michat.chat.entity;

import com.mm.michat.home.params.OtherUserInfoReqParam;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;

import java.nio.charset.StandardCharsets;

import unnamed.UserSession;

/**
 * One IM message as the app sees it: wraps the TIMMessage and gives its text, summary and sender.
 * Kinds with their own content (text, image, video, custom) extend it; any other element kind
 * (sound, file, ...) is shown through this class.
 */
public class ChatMessage {
    /** Seconds between two messages after which the time is shown again above the later one. */
    public static final long SHOW_TIME_GAP = 300;

    /**
     * There is one send/receive pair per element kind. getMessageType picks the side from isSelf.
     */
    public enum MessageType {
        SEND_TEXT,
        RECEIVE_TEXT,
        SEND_IMAGE,
        RECEIVE_IMAGE,
        SEND_VOICE,
        RECEIVE_VOICE,
        SEND_VIDEO,
        RECEIVE_VIDEO,
        SEND_FILE,
        RECEIVE_FILE,
        SEND_CUSTOM,
        RECEIVE_CUSTOM
    }

    /**
     * Protected so subclasses can add elements while building.
     */
    protected TIMMessage message;
    private OtherUserInfoReqParam senderInfo;
    /**
     * Starts true, so a message shows its time until one of the two setters says otherwise.
     */
    private boolean showTime = true;

    /** A new outgoing message; the kind adds its elements. */
    protected ChatMessage() {
        message = new TIMMessage();
    }

    public ChatMessage(TIMMessage message) {
        this.message = message;
    }

    public TIMMessage getTimMessage() {
        return message;
    }

    /** The first element, or null for a message without elements. */
    protected TIMElem firstElem() {
        // Guards getElement(0) on a message with no elements. Every kind check below relies on
        // this null.
        return message.getElementCount() > 0 ? message.getElement(0) : null;
    }

    /** One line for lists and notifications. */
    public String getSummary() {
        TIMElem elem = firstElem();
        if (elem == null) {
            return "";
        }
        // Face elements count as text. Custom and unlisted kinds get fixed labels here, and
        // CustomMessage overrides this method to read its code.
        switch (elem.getType()) {
            case Text:
            case Face:
                return getDesc();
            case Image:
                return "[图片]";
            case Sound:
                // Sound and video reuse the labels from CustomMessage, so the IM's own voice and
                // video elements read the same as the app's custom voice (814) and video (815)
                // messages.
                return CustomMessage.SOUND_LABEL;
            case Video:
                return CustomMessage.VIDEO_LABEL;
            case File:
                return "[文件]";
            case Custom:
                return "[消息]";
            default:
                return "";
        }
    }

    /**
     * The text of the text elements; for a custom message the description of its custom element
     * (the JSON the app puts there); "" for other kinds.
     */
    public String getDesc() {
        TIMElem first = firstElem();
        if (first == null) {
            return "";
        }
        // Only the first element is checked. A custom element further on is ignored here, and the
        // text loop runs instead.
        if (first.getType() == TIMElemType.Custom) {
            String desc = ((TIMCustomElem) first).getDesc();
            return desc == null ? "" : desc;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            // Non-text elements such as faces add nothing, so a face-only message has an empty
            // description and summary. Two text elements "hi" and " there" give "hi there".
            if (elem instanceof TIMTextElem) {
                sb.append(((TIMTextElem) elem).getText());
            }
        }
        return sb.toString();
    }

    /** The content the message code is read from: the custom data, else the description. */
    public String getMessage() {
        String custom = getCustomStr();
        // Custom data wins over the description. When the custom element's data is missing or
        // empty, the description is used instead.
        return custom.isEmpty() ? getDesc() : custom;
    }

    /** The data of the first custom element as text, "" when there is none. */
    public String getCustomStr() {
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMCustomElem) {
                byte[] data = ((TIMCustomElem) elem).getData();
                // Decoded as UTF-8, matching how CustomMessage.build encodes it. Only the first
                // custom element is read.
                return data == null ? "" : new String(data, StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    /** Drops the message from the local IM history. */
    public boolean remove() {
        return message.remove();
    }

    /** The sender's id; an own message not sent yet carries the logged-in user's id. */
    public String getSender() {
        String sender = message.getSender();
        // Only own messages get the logged-in user as fallback. A received message with no sender
        // yields "".
        if ((sender == null || sender.isEmpty()) && message.isSelf()) {
            return UserSession.getUserid();
        }
        return sender == null ? "" : sender;
    }

    public String getMsgId() {
        return message.getMsgId();
    }

    public long getMsgSeq() {
        return message.getSeq();
    }

    public TIMMessageStatus getStatus() {
        return message.status();
    }

    /** Who sent it. */
    public void setSenderInfo(OtherUserInfoReqParam senderInfo) {
        this.senderInfo = senderInfo;
    }

    /** The next older message of the page (null for the oldest): decides whether the time shows. */
    public void setNextTimMessage(TIMMessage next) {
        // Timestamps are in seconds. With SHOW_TIME_GAP 300, a message at 1000 after an older one
        // at 650 (gap 350) shows its time; after one at 750 (gap 250) it does not.
        showTime = next == null || message.timestamp() - next.timestamp() > SHOW_TIME_GAP;
    }

    /** Shows the time when more than SHOW_TIME_GAP seconds passed since lastTime (seconds). */
    public void setLastTime(long lastTime) {
        // Same rule against an explicit previous time. A lastTime of 0 shows the time for any
        // timestamp above 300.
        showTime = message.timestamp() - lastTime > SHOW_TIME_GAP;
    }

    public boolean isShowTime() {
        return showTime;
    }

    /** Direction and kind, from the first element. */
    public MessageType getMessageType() {
        TIMElem elem = firstElem();
        boolean self = isSelf();
        // A message without elements counts as custom, in line with its empty summary.
        if (elem == null) {
            return self ? MessageType.SEND_CUSTOM : MessageType.RECEIVE_CUSTOM;
        }
        switch (elem.getType()) {
            case Text:
            case Face:
                return self ? MessageType.SEND_TEXT : MessageType.RECEIVE_TEXT;
            case Image:
                return self ? MessageType.SEND_IMAGE : MessageType.RECEIVE_IMAGE;
            case Sound:
                return self ? MessageType.SEND_VOICE : MessageType.RECEIVE_VOICE;
            case Video:
                return self ? MessageType.SEND_VIDEO : MessageType.RECEIVE_VIDEO;
            case File:
                return self ? MessageType.SEND_FILE : MessageType.RECEIVE_FILE;
            default:
                return self ? MessageType.SEND_CUSTOM : MessageType.RECEIVE_CUSTOM;
        }
    }
}
