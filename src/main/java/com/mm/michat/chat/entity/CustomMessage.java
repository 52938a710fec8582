/*
 * Builds and reads the app's own message kinds, all carried in a single TIMCustomElem whose data
 * bytes and description hold the same JSON text. Each public constructor assembles a JsonObject
 * for one kind and hands it to build. build stamps the code under userAction, serializes once and
 * stores the result in both places. Reading goes back through ChatMessage.getMessage and
 * MessageCodeResolver, so the code chosen at build time drives getCode and the summary label.
 */
package com.mm.michat.chat.entity;

import com.google.gson.JsonObject;
import com.mm.michat.chat.model.CustomGiftInfo;
import com.mm.michat.chat.model.CustomVideoInfo;
import com.mm.michat.chat.model.CustomVoiceInfo;
import com.mm.michat.liveroom.model.LiveTakeTwoHeart;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import java.nio.charset.StandardCharsets;

import unnamed.MessageCodeResolver;

/**
 * A message of the app's own kinds, carried in one custom element. Its data and its description
 * are the same flat JSON object: "userAction" holds the code (TYPE_*), the other keys the content
 * (voice_url, video_url, gift_id, ...).
 */
public class CustomMessage extends ChatMessage {
    /**
     * Written last by build, so a content object that already has userAction gets the
     * constructor's code in its place.
     */
    public static final String KEY_CODE = "userAction";
    public static final String KEY_DESC = "desc";

    /** Call signalling: 129 a call request (with CallType), 130 to 136 the call's other steps. */
    public static final int TYPE_CALL = 129;
    public static final int TYPE_GIFT = 800;
    /** A profile card (QuickSendServer). */
    public static final int TYPE_CARD = 801;
    /** Read-only notices, dropped from the local history. */
    public static final int TYPE_NOTICE = 803;
    /** Revokes an earlier message (msg_id, msg_time, msg_seq). */
    public static final int TYPE_REVOKE = 804;
    public static final int TYPE_STICKER = 808;
    public static final int TYPE_FACE = 809;
    public static final int TYPE_SHARE = 810;
    /** The live waiting room's heartbeat to the system peer. */
    public static final int TYPE_LIVE_HEART = 812;
    public static final int TYPE_VOICE = 814;
    public static final int TYPE_VIDEO = 815;

    public static final String SOUND_LABEL = "[语音]";
    public static final String VIDEO_LABEL = "[视频]";
    public static final String CALL_LABEL_TYPE_1 = "[语音通话]";
    public static final String CALL_LABEL_TYPE_2 = "[视频通话]";
    public static final String LABEL_TYPE_800 = "[礼物]";
    public static final String LABEL_TYPE_801 = "[名片]";
    public static final String LABEL_TYPE_804 = "[消息撤回]";
    public static final String LABEL_TYPE_808 = "[动态表情]";
    public static final String LABEL_TYPE_809 = "[表情]";
    public static final String LABEL_TYPE_810 = "[分享]";

    /** A received custom message. */
    public CustomMessage(TIMMessage message) {
        super(message);
    }

    /** A message with a code and a text (call time messages, call replies). */
    public CustomMessage(int userAction, String desc) {
        // The content is only desc plus the code. For example, code 130 with desc "x" becomes
        // {"desc":"x","userAction":130}.
        JsonObject o = new JsonObject();
        o.addProperty(KEY_DESC, desc);
        build(userAction, o);
    }

    public CustomMessage(CustomGiftInfo gift) {
        // The gift, voice and video kinds take their keys from the info object's toJson, and build
        // adds only the code.
        build(TYPE_GIFT, gift.toJson());
    }

    public CustomMessage(CustomVoiceInfo voice) {
        build(TYPE_VOICE, voice.toJson());
    }

    public CustomMessage(CustomVideoInfo video) {
        build(TYPE_VIDEO, video.toJson());
    }

    /** Revokes the message msgId (sent at time, sequence seq) of userId. */
    public CustomMessage(String userId, String desc, long msgId, long time, long seq) {
        // The id, time and sequence are written as JSON numbers, next to the revoked user's id and
        // the notice text.
        JsonObject o = new JsonObject();
        o.addProperty("revoke_userid", userId);
        o.addProperty(KEY_DESC, desc);
        o.addProperty("msg_id", msgId);
        o.addProperty("msg_time", time);
        o.addProperty("msg_seq", seq);
        build(TYPE_REVOKE, o);
    }

    /** The live room's heartbeat: the host and the room. */
    public CustomMessage(LiveTakeTwoHeart heart) {
        // Only the host and room ids go into the message; no other part of the heartbeat object is
        // sent.
        JsonObject o = new JsonObject();
        o.addProperty("userid", heart.userId);
        o.addProperty("roomid", heart.roomId);
        build(TYPE_LIVE_HEART, o);
    }

    /** For the kinds built on this class: code and content. */
    protected CustomMessage(int userAction, JsonObject content) {
        // The implicit ChatMessage() call has already created the empty TIMMessage that build adds
        // to.
        build(userAction, content);
    }

    /**
     * Serializes once and uses the same text for the data (UTF-8 bytes, read back by getCustomStr)
     * and the description (read by getDesc), so both readers see identical JSON. It also adds
     * userAction to the JsonObject passed in, changing the caller's object.
     */
    private void build(int userAction, JsonObject content) {
        content.addProperty(KEY_CODE, userAction);
        String json = content.toString();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes(StandardCharsets.UTF_8));
        elem.setDesc(json);
        message.addElement(elem);
    }

    /** The code of this message, -1 when it has none. */
    public int getCode() {
        // Reads the custom data first and then the description, so an incoming message that fills
        // only the description still resolves.
        return MessageCodeResolver.resolveCode(getMessage());
    }

    @Override
    public String getSummary() {
        int code = getCode();
        switch (code) {
            case TYPE_CALL:
                // Only CallType 2 is labelled video. A 1, or any other value readInt reports,
                // gives the voice label.
                return MessageCodeResolver.readInt(getMessage(), "CallType") == 2 ? CALL_LABEL_TYPE_2 : CALL_LABEL_TYPE_1;
            case TYPE_GIFT:
                return LABEL_TYPE_800;
            case TYPE_CARD:
                return LABEL_TYPE_801;
            case TYPE_REVOKE:
                return LABEL_TYPE_804;
            case TYPE_STICKER:
                return LABEL_TYPE_808;
            case TYPE_FACE:
                return LABEL_TYPE_809;
            case TYPE_SHARE:
                return LABEL_TYPE_810;
            case TYPE_VOICE:
                return SOUND_LABEL;
            case TYPE_VIDEO:
                return VIDEO_LABEL;
            // Codes without a label of their own, such as 803 or 812, show their desc text, or a
            // generic label when that is empty.
            default:
                String text = MessageCodeResolver.readString(getMessage(), KEY_DESC);
                return text.isEmpty() ? "[消息]" : text;
        }
    }
}
