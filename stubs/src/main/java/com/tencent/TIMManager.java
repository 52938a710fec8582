// Stand-in for the Tencent IM SDK (outside code, not available here): login checked by the backend relay, conversations, receiving by polling the relay into the registered listeners.
package com.tencent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.qalsdk.sdk.RelayClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static TIMManager instance;

    private final RelayClient relay;
    private volatile String loginUser = "";
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private volatile TIMUserStatusListener userStatusListener;
    private volatile TIMConnListener connListener;
    private volatile TIMMessageReceiptListener receiptListener;
    private volatile boolean readReceipt;
    private TIMOfflinePushListener offlinePushListener;
    private TIMOfflinePushSettings offlinePushSettings;
    private TIMOfflinePushToken offlinePushToken;

    public static synchronized TIMManager getInstance() {
        if (instance == null) {
            instance = new TIMManager(RelayClient.getDefault());
        }
        return instance;
    }

    TIMManager(RelayClient relay) {
        this.relay = relay;
        relay.listen("im", this::onEntry);
        relay.addStateListener(new RelayClient.StateListener() {
            @Override
            public void onConnected() {
                RelayClient.runOnMain(() -> {
                    TIMConnListener l = connListener;
                    if (l != null) {
                        l.onConnected();
                    }
                });
            }

            @Override
            public void onDisconnected(int code, String desc) {
                RelayClient.runOnMain(() -> {
                    TIMConnListener l = connListener;
                    if (l != null) {
                        l.onDisconnected(code, desc);
                    }
                });
            }

            @Override
            public void onForceOffline(int code, String desc) {
                loginUser = "";
                RelayClient.runOnMain(() -> {
                    TIMUserStatusListener l = userStatusListener;
                    if (l != null) {
                        l.onForceOffline();
                    }
                });
            }
        });
    }

    RelayClient relay() {
        return relay;
    }

    boolean readReceiptEnabled() {
        return readReceipt;
    }

    /** Checks the pair at the backend; on success the user's "im" inbox is polled. */
    public void login(final String identifier, final String userSig, final TIMCallBack callback) {
        RelayClient.runInBackground(() -> {
            RelayClient.Answer a = RelayClient.post("/relay/login", "userid", identifier, "usersig", userSig);
            if (a.errno == 0) {
                synchronized (conversations) {
                    if (!identifier.equals(loginUser)) {
                        conversations.clear();
                    }
                }
                loginUser = identifier;
                relay.start(identifier);
                RelayClient.runOnMain(callback::onSuccess);
            } else {
                RelayClient.runOnMain(() -> callback.onError(a.errno, a.content));
            }
        });
    }

    public void logout(final TIMCallBack callback) {
        relay.stop();
        loginUser = "";
        RelayClient.runOnMain(callback::onSuccess);
    }

    /** The logged-in identifier, "" when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        synchronized (conversations) {
            String key = type + ":" + peer;
            TIMConversation c = conversations.get(key);
            if (c == null) {
                c = new TIMConversation(this, type, peer);
                conversations.put(key, c);
            }
            return c;
        }
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void setConnectionListener(TIMConnListener listener) {
        connListener = listener;
    }

    /** Reading a conversation then tells its peer (see TIMConversation.setReadMessage). */
    public void enableReadReceipt() {
        readReceipt = true;
    }

    public void setMessageReceiptListener(TIMMessageReceiptListener listener) {
        receiptListener = listener;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    public void configOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    public void setOfflinePushToken(TIMOfflinePushToken token) {
        offlinePushToken = token;
    }

    /** One relay entry of the "im" channel, on the poll thread. */
    private void onEntry(JsonObject entry) {
        String from = entry.get("from").getAsString();
        JsonElement b = entry.get("body");
        JsonObject body = (b.isJsonPrimitive() ? new JsonParser().parse(b.getAsString()) : b).getAsJsonObject();
        // Every entry goes to a C2C conversation with its sender, so Group messages are never
        // received here, unlike the SDK, which also delivers group conversations.
        final TIMConversation conv = getConversation(TIMConversationType.C2C, from);
        if (body.has("kind") && "receipt".equals(body.get("kind").getAsString())) {
            conv.peerRead(body.get("time").getAsLong());
            RelayClient.runOnMain(() -> {
                TIMMessageReceiptListener l = receiptListener;
                if (l != null) {
                    l.onRecvReceipt(Collections.singletonList(new TIMMessageReceipt(conv)));
                }
            });
            return;
        }
        long seq = entry.has("seq") ? entry.get("seq").getAsLong() : 0;
        final TIMMessage msg = TIMMessage.fromJson(body, from, seq, conv);
        boolean online = body.has("online") && body.get("online").getAsBoolean();
        conv.received(msg, !online);
        RelayClient.runOnMain(() -> {
            List<TIMMessage> list = Collections.singletonList(msg);
            for (TIMMessageListener l : messageListeners) {
                if (l.onNewMessages(list)) {
                    break;
                }
            }
        });
    }
}
