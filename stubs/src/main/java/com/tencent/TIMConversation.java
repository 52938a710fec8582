// Stand-in for the Tencent IM SDK (outside code, not available here): a conversation with one peer: sends through the relay, keeps the local history (newest first), unread count, draft.
package com.tencent;

import com.google.gson.JsonObject;
import com.tencent.qalsdk.sdk.RelayClient;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TIMConversation {
    /** Sending needs a logged-in user. */
    static final int ERR_NOT_LOGGED_IN = 6014;

    private final TIMManager manager;
    private final TIMConversationType type;
    private final String peer;
    /**
     * The history lives only in memory and is lost with the process, unlike the SDK, which keeps
     * messages in local storage. getMessage also reads only this list, where the SDK can also
     * fetch the conversation's roaming history from its server.
     */
    private final LinkedList<TIMMessage> history = new LinkedList<>();
    private TIMMessageDraft draft;

    TIMConversation(TIMManager manager, TIMConversationType type, String peer) {
        this.manager = manager;
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** Sends to the peer's inbox and keeps the message in the local history. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        send(msg, callback, true);
    }

    /** Sends to the peer's inbox without keeping it in the history on either side. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        send(msg, callback, false);
    }

    private void send(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback, boolean keep) {
        String me = manager.getLoginUser();
        if (me.isEmpty()) {
            msg.sent(0, false);
            RelayClient.runOnMain(() -> callback.onError(ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        msg.prepareSend(this, me);
        JsonObject body = msg.toJson();
        body.addProperty("online", !keep);
        if (keep) {
            synchronized (history) {
                history.addFirst(msg);
            }
        }
        manager.relay().send(peer, "im", body.toString(), answer -> {
            boolean ok = answer.errno == 0;
            long seq = ok && answer.data != null && answer.data.isJsonObject() && answer.data.getAsJsonObject().has("seq")
                    ? answer.data.getAsJsonObject().get("seq").getAsLong() : 0;
            msg.sent(seq, ok);
            RelayClient.runOnMain(() -> {
                if (ok) {
                    callback.onSuccess(msg);
                } else {
                    callback.onError(answer.errno, answer.content);
                }
            });
        });
    }

    /** Up to count messages older than lastMsg (or the newest when null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callback) {
        final List<TIMMessage> page = new ArrayList<>();
        synchronized (history) {
            int start = 0;
            if (lastMsg != null) {
                start = history.indexOf(lastMsg) + 1;
                if (start == 0) {
                    // no longer in the history: continue with what is not newer than it
                    while (start < history.size() && (history.get(start).timestamp() > lastMsg.timestamp()
                            || history.get(start).getMsgId().equals(lastMsg.getMsgId()))) {
                        start++;
                    }
                }
            }
            for (int i = start; i < history.size() && page.size() < count; i++) {
                page.add(history.get(i));
            }
        }
        RelayClient.runOnMain(() -> callback.onSuccess(page));
    }

    /** Marks every received message read and, with read receipts on, tells the peer. */
    public void setReadMessage() {
        long newest = -1;
        synchronized (history) {
            for (TIMMessage m : history) {
                if (!m.isSelf() && !m.isRead()) {
                    m.markRead();
                    newest = Math.max(newest, m.timestamp());
                }
            }
        }
        if (newest >= 0 && manager.readReceiptEnabled()) {
            JsonObject receipt = new JsonObject();
            receipt.addProperty("kind", "receipt");
            receipt.addProperty("time", newest);
            manager.relay().send(peer, "im", receipt.toString(), answer -> { });
        }
    }

    public void deleteLocalMessage(final TIMCallBack callback) {
        synchronized (history) {
            history.clear();
        }
        RelayClient.runOnMain(callback::onSuccess);
    }

    public void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }

    void received(TIMMessage msg, boolean keep) {
        if (keep) {
            synchronized (history) {
                history.addFirst(msg);
            }
        }
    }

    boolean removeLocal(TIMMessage msg) {
        synchronized (history) {
            return history.remove(msg);
        }
    }

    /** The peer has read what we sent up to time (seconds). */
    void peerRead(long time) {
        synchronized (history) {
            for (TIMMessage m : history) {
                if (m.isSelf() && m.timestamp() <= time) {
                    m.markPeerRead();
                }
            }
        }
    }
}
