// Stand-in for the Tencent call SDK (outside code, not available here): call signalling (invite, accept, reject, busy, end, device events) over the relay's "call" channel; devices and rendering are plain.
package com.tencent.callsdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.TIMManager;
import com.tencent.av.sdk.AVView;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.qalsdk.sdk.RelayClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Runs call signalling as JSON messages (invite, accept, reject, busy, end, mic, camera) sent to
 * the peer over the relay's "call" channel. Running calls sit in a map keyed by id, and the signal
 * handlers, answer callbacks and timeouts look the call up there before acting, so late or
 * repeated signals do nothing. Unlike the Tencent call SDK, no audio or video session is set up
 * for a call. Establishing a call only marks it and draws the peer's view in the root view.
 */
public class ILVCallManager {
    private static final String CHANNEL = "call";
    private static ILVCallManager instance;

    private final RelayClient relay = RelayClient.getDefault();
    private final Random random = new Random();
    private final List<ILVCallListener> callListeners = new CopyOnWriteArrayList<>();
    private final List<ILVIncomingListener> incomingListeners = new CopyOnWriteArrayList<>();
    /** Running calls by id; touched on the main thread only. */
    private final Map<Integer, Call> calls = new HashMap<>();
    private ILVCallConfig config = new ILVCallConfig();
    private boolean listening;

    private static class Call {
        final int id;
        final String peer;
        final boolean outgoing;
        final int type;
        ILVCallOption option;
        boolean established;
        Runnable timeout;

        Call(int id, String peer, boolean outgoing, int type) {
            this.id = id;
            this.peer = peer;
            this.outgoing = outgoing;
            this.type = type;
        }
    }

    public static synchronized ILVCallManager getInstance() {
        if (instance == null) {
            instance = new ILVCallManager();
        }
        return instance;
    }

    /** Keeps the settings and from now on hears the "call" inbox of whoever is logged in. */
    public int init(ILVCallConfig config) {
        this.config = config;
        if (!listening) {
            listening = true;
            // The relay listener is registered once, however often init runs. A later init only
            // replaces the settings, and the next armed timeout reads them.
            relay.listen(CHANNEL, entry -> RelayClient.runOnMain(() -> onSignal(entry)));
            relay.addStateListener(new RelayClient.StateListener() {
                @Override
                public void onConnected() {
                }

                @Override
                public void onDisconnected(int code, String desc) {
                    RelayClient.runOnMain(() -> linkLost(code, desc));
                }

                @Override
                public void onForceOffline(int code, String desc) {
                    RelayClient.runOnMain(() -> linkLost(code, desc));
                }
            });
        }
        return 0;
    }

    public void addCallListener(ILVCallListener listener) {
        callListeners.add(listener);
    }

    public void addIncomingListener(ILVIncomingListener listener) {
        incomingListeners.add(listener);
    }

    /** Invites peer; returns the call id, or ERR_NO_CALL when nobody is logged in or a call is running. */
    public int makeCall(String peer, ILVCallOption option) {
        if (TIMManager.getInstance().getLoginUser().isEmpty() || peer == null || peer.isEmpty() || !calls.isEmpty()) {
            return ILVCallConstants.ERR_NO_CALL;
        }
        final Call c = new Call(random.nextInt(Integer.MAX_VALUE - 1) + 1, peer, true, option.callType);
        c.option = option;
        calls.put(c.id, c);
        JsonObject invite = signal("invite", c.id);
        invite.addProperty("callType", option.callType);
        invite.addProperty("userInfo", option.customParam);
        invite.addProperty("tips", option.callTips);
        invite.addProperty("time", System.currentTimeMillis() / 1000);
        send(c, invite, a -> {
            if (a.errno != 0) {
                finish(c, ILVCallConstants.CALL_END_FAILED, a.content);
            }
        });
        armTimeout(c);
        return c.id;
    }

    /** Answers an incoming call; both sides then hear onCallEstablish. 0, or ERR_NO_CALL. */
    public int acceptCall(int callId, ILVCallOption option) {
        final Call c = calls.get(callId);
        if (c == null || c.outgoing || c.established) {
            return ILVCallConstants.ERR_NO_CALL;
        }
        c.option = option;
        send(c, signal("accept", c.id), a -> {
            if (a.errno != 0) {
                finish(c, ILVCallConstants.CALL_END_FAILED, a.content);
            } else if (calls.get(c.id) == c && !c.established) {
                establish(c);
            }
        });
        return 0;
    }

    public int rejectCall(int callId) {
        Call c = calls.get(callId);
        if (c == null || c.outgoing || c.established) {
            return ILVCallConstants.ERR_NO_CALL;
        }
        send(c, signal("reject", c.id), null);
        finish(c, ILVCallConstants.CALL_END_RESPONDER_REFUSE, "refused");
        return 0;
    }

    /** Tells the caller of a pending incoming call that we are in another call. */
    public int responseLineBusy(int callId) {
        Call c = calls.get(callId);
        if (c == null || c.outgoing || c.established) {
            return ILVCallConstants.ERR_NO_CALL;
        }
        send(c, signal("busy", c.id), null);
        finish(c, ILVCallConstants.CALL_END_RESPONDER_LINEBUSY, "line busy");
        return 0;
    }

    /** Hangs up (or cancels, or refuses, before the answer); both sides hear onCallEnd with the same result. */
    public int endCall(int callId) {
        Call c = calls.get(callId);
        if (c == null) {
            return ILVCallConstants.ERR_NO_CALL;
        }
        if (!c.outgoing && !c.established) {
            return rejectCall(callId);
        }
        int result = c.established ? ILVCallConstants.CALL_END_HANGUP : ILVCallConstants.CALL_END_SPONSOR_CANCEL;
        sendEnd(c, result, "hung up by " + TIMManager.getInstance().getLoginUser());
        finish(c, result, "hung up");
        return 0;
    }

    /** The view calls are shown in; the peer of a running video call appears in it. */
    public int initAvView(AVRootView view) {
        ILiveRoomManager.getInstance().initAvRootView(view);
        renderPeers();
        return 0;
    }

    public void onResume() {
        ILiveRoomManager.getInstance().onResume();
        renderPeers();
    }

    /** Nothing is captured or drawn in the background here, so there is nothing to pause. */
    public void onPause() {
    }

    public int enableMic(boolean enable) {
        ILiveRoomManager.getInstance().enableMic(enable);
        tellPeers("mic", enable);
        return 0;
    }

    public int enableCamera(int cameraId, boolean enable) {
        ILiveRoomManager.getInstance().enableCamera(cameraId, enable);
        tellPeers("camera", enable);
        return 0;
    }

    public int getCurCameraId() {
        return ILiveRoomManager.getInstance().getCurCameraId();
    }

    public int switchCamera(int cameraId) {
        return ILiveRoomManager.getInstance().switchCamera(cameraId);
    }

    private static JsonObject signal(String cmd, int callId) {
        JsonObject o = new JsonObject();
        o.addProperty("cmd", cmd);
        o.addProperty("callId", callId);
        return o;
    }

    /** Sends to the call's peer; onAnswer (may be null) runs on the main thread. */
    private void send(Call c, JsonObject signal, Consumer<RelayClient.Answer> onAnswer) {
        relay.send(c.peer, CHANNEL, signal.toString(), a -> {
            if (onAnswer != null) {
                RelayClient.runOnMain(() -> onAnswer.accept(a));
            }
        });
    }

    private void sendEnd(Call c, int result, String info) {
        JsonObject end = signal("end", c.id);
        end.addProperty("result", result);
        end.addProperty("info", info);
        send(c, end, null);
    }

    private void armTimeout(final Call c) {
        c.timeout = () -> {
            if (calls.get(c.id) == c && !c.established) {
                if (c.outgoing) {
                    sendEnd(c, ILVCallConstants.CALL_END_SPONSOR_TIMEOUT, "no answer");
                }
                finish(c, ILVCallConstants.CALL_END_SPONSOR_TIMEOUT, "no answer");
            }
        };
        RelayClient.runOnMainDelayed(c.timeout, config.timeOut * 1000L);
    }

    private void establish(Call c) {
        c.established = true;
        RelayClient.cancelOnMain(c.timeout);
        renderPeers();
        // The view listener gets a new, empty AVView for the peer at once. No stream is asked for
        // or received, unlike the SDK, where the peer's video arrives from its media session.
        if (c.type == ILVCallConstants.CALL_TYPE_VIDEO && c.option != null && c.option.requestViewListener != null) {
            c.option.requestViewListener.onComplete(new String[]{c.peer}, new AVView[]{new AVView()}, 1, 0, "");
        }
        for (ILVCallListener l : callListeners) {
            l.onCallEstablish(c.id);
        }
    }

    private void finish(Call c, int result, String info) {
        if (calls.get(c.id) != c) {
            return;
        }
        calls.remove(c.id);
        RelayClient.cancelOnMain(c.timeout);
        AVRootView root = ILiveRoomManager.getInstance().getRootView();
        if (root != null) {
            root.closeUserView(c.peer, 1, true);
        }
        for (ILVCallListener l : callListeners) {
            l.onCallEnd(c.id, result, info);
        }
    }

    private void renderPeers() {
        AVRootView root = ILiveRoomManager.getInstance().getRootView();
        if (root == null) {
            return;
        }
        for (Call c : calls.values()) {
            if (c.established && c.type == ILVCallConstants.CALL_TYPE_VIDEO) {
                root.renderVideoView(c.peer);
            }
        }
    }

    private void tellPeers(String device, boolean on) {
        for (Call c : new ArrayList<>(calls.values())) {
            if (c.established) {
                JsonObject s = signal(device, c.id);
                s.addProperty("on", on);
                send(c, s, null);
            }
        }
    }

    private void linkLost(int code, String desc) {
        if (calls.isEmpty()) {
            return;
        }
        for (ILVCallListener l : callListeners) {
            l.onException(ILVCallConstants.EXCEPTION_NETWORK, code, desc);
        }
    }

    /** One relay entry of the "call" channel, on the main thread. */
    private void onSignal(JsonObject entry) {
        String from = entry.get("from").getAsString();
        JsonElement b = entry.get("body");
        JsonObject s = (b.isJsonPrimitive() ? new JsonParser().parse(b.getAsString()) : b).getAsJsonObject();
        String cmd = s.get("cmd").getAsString();
        int id = s.get("callId").getAsInt();
        if ("invite".equals(cmd)) {
            incoming(from, id, s);
            return;
        }
        Call c = calls.get(id);
        if (c == null || !c.peer.equals(from)) {
            return; // over already, or not this peer's call
        }
        switch (cmd) {
            case "accept":
                if (c.outgoing && !c.established) {
                    establish(c);
                }
                break;
            case "reject":
                finish(c, ILVCallConstants.CALL_END_RESPONDER_REFUSE, "refused by " + from);
                break;
            case "busy":
                finish(c, ILVCallConstants.CALL_END_RESPONDER_LINEBUSY, from + " is in another call");
                break;
            case "end":
                finish(c, s.get("result").getAsInt(), s.has("info") ? s.get("info").getAsString() : "");
                break;
            case "mic":
            case "camera":
                ILVBCallMemberListener ml = c.option == null ? null : c.option.memberListener;
                if (c.established && ml != null) {
                    if ("mic".equals(cmd)) {
                        ml.onMicEvent(from, s.get("on").getAsBoolean());
                    } else {
                        ml.onCameraEvent(from, s.get("on").getAsBoolean());
                    }
                }
                break;
            default:
                break;
        }
    }

    private void incoming(String from, int id, JsonObject s) {
        if (calls.containsKey(id)) {
            return;
        }
        Call c = new Call(id, from, false, s.get("callType").getAsInt());
        if (config.autoBusy && !calls.isEmpty()) {
            send(c, signal("busy", id), null);
            return;
        }
        calls.put(id, c);
        armTimeout(c);
        ILVIncomingNotification n = new ILVIncomingNotification(from,
                s.has("userInfo") ? s.get("userInfo").getAsString() : "",
                s.has("time") ? s.get("time").getAsLong() : System.currentTimeMillis() / 1000);
        for (ILVIncomingListener l : incomingListeners) {
            l.onNewIncomingCall(id, c.type, n);
        }
    }
}
