// Stand-in for the Tencent IM SDK (outside code, not available here): a message (elements, sender, time, ids); travels through the relay as JSON.
package com.tencent;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TIMMessage {
    private static final Random RANDOM = new Random();
    private static final Gson GSON = new Gson();

    private final List<TIMElem> elems = new ArrayList<>();
    private String msgId;
    private long rand;
    private volatile long seq;
    private long time;
    private String sender = "";
    private boolean self = true;
    private volatile boolean read = true;
    private volatile boolean peerReaded;
    private int customInt;
    private volatile TIMMessageStatus status = TIMMessageStatus.Sending;
    private TIMConversation conversation;

    public TIMMessage() {
        rand = RANDOM.nextInt() & 0x7fffffffL;
        msgId = String.valueOf(RANDOM.nextLong() & Long.MAX_VALUE);
        time = System.currentTimeMillis() / 1000;
    }

    /** Returns 0 when added, 1 for a null element. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public long getElementCount() {
        return elems.size();
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public boolean isSelf() {
        return self;
    }

    /** C2C messages are always announced. */
    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getRand() {
        return rand;
    }

    /** The relay's sequence number once sent or received, 0 before. */
    public long getSeq() {
        return seq;
    }

    /** Seconds since the epoch at which the message was sent. */
    public long timestamp() {
        return time;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isPeerReaded() {
        return peerReaded;
    }

    /** Drops the message from its conversation's local history. */
    public boolean remove() {
        if (conversation == null || !conversation.removeLocal(this)) {
            return false;
        }
        status = TIMMessageStatus.HasDeleted;
        return true;
    }

    public void setCustomInt(int value) {
        customInt = value;
    }

    public String getSender() {
        return sender;
    }

    void prepareSend(TIMConversation conv, String me) {
        conversation = conv;
        sender = me;
        self = true;
        read = true;
        time = System.currentTimeMillis() / 1000;
        status = TIMMessageStatus.Sending;
    }

    void sent(long relaySeq, boolean ok) {
        if (ok) {
            seq = relaySeq;
        }
        status = ok ? TIMMessageStatus.SendSucc : TIMMessageStatus.SendFail;
    }

    void markRead() {
        read = true;
    }

    void markPeerRead() {
        peerReaded = true;
    }

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("kind", "msg");
        o.addProperty("msgId", msgId);
        o.addProperty("rand", rand);
        o.addProperty("time", time);
        o.addProperty("sender", sender);
        JsonArray arr = new JsonArray();
        for (TIMElem e : elems) {
            arr.add(GSON.toJsonTree(e));
        }
        o.add("elems", arr);
        return o;
    }

    /** A received message: the relay's sender and sequence number win over the body. */
    static TIMMessage fromJson(JsonObject o, String from, long relaySeq, TIMConversation conv) {
        TIMMessage m = new TIMMessage();
        // a body written by hand (a test playing the peer) may leave out the ids and the time
        if (o.has("msgId")) {
            m.msgId = o.get("msgId").getAsString();
        }
        if (o.has("rand")) {
            m.rand = o.get("rand").getAsLong();
        }
        if (o.has("time")) {
            m.time = o.get("time").getAsLong();
        }
        m.sender = from;
        m.seq = relaySeq;
        m.self = false;
        m.read = false;
        m.status = TIMMessageStatus.SendSucc;
        m.conversation = conv;
        for (JsonElement je : o.has("elems") ? o.getAsJsonArray("elems") : new JsonArray()) {
            JsonObject eo = je.getAsJsonObject();
            TIMElemType type = TIMElemType.valueOf(eo.get("type").getAsString());
            m.elems.add(GSON.fromJson(eo, elemClass(type)));
        }
        return m;
    }

    private static Class<? extends TIMElem> elemClass(TIMElemType type) {
        switch (type) {
            case Text:
                return TIMTextElem.class;
            case Custom:
                return TIMCustomElem.class;
            case Sound:
                return TIMSoundElem.class;
            case Video:
                return TIMVideoElem.class;
            case Image:
                return TIMImageElem.class;
            default:
                return TIMElem.class;
        }
    }
}
