// Stand-in for the app's backend: the relay (a per-user inbox per channel) that the
// IM and call stand-ins use to reach other users, the presence and call state it shows, and the
// pre-call check computed from both users' state.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.Accounts.User;
import stub.server.BackendServer.Fail;

/**
 * Carries messages between users and tracks their calls. A send appends to the recipient's inbox
 * for that channel with a global sequence number, and a poll removes and returns that channel's
 * whole list at once. Bodies sent on the "call" channel also go through observeCall, which keeps a
 * Call for both users. busy() drops a call that has rung past ring_timeout without being accepted.
 * /call/check tests the caller's own state before the other user's deny settings, presence and
 * state.
 */
class Relay {
    static final int USER_UNKNOWN = 6200;
    static final int SIG_EXPIRED = 70001;

    /** A call seen in the "call" channel: ringing after invite, talking after accept. */
    static final class Call {
        final String peer;
        final String callId;
        boolean talking;
        final long since = System.currentTimeMillis();

        Call(String peer, String callId) {
            this.peer = peer;
            this.callId = callId;
        }
    }

    private final BackendServer server;
    private final Map<String, Map<String, List<JsonObject>>> inboxes = new HashMap<>();
    private final Map<String, Call> calls = new HashMap<>();
    private long seq;

    Relay(BackendServer server) {
        this.server = server;
    }

    private void seen(User u) {
        if (u != null) {
            u.lastSeen = System.currentTimeMillis();
        }
    }

    /** In a call, or ringing for less than the ring timeout. */
    boolean busy(String userid) {
        Call c = calls.get(userid);
        if (c == null) {
            return false;
        }
        if (!c.talking && System.currentTimeMillis() - c.since > server.catalog.number("ring_timeout") * 1000L) {
            calls.remove(userid);
            return false;
        }
        return true;
    }

    /** Follows call signalling: {"cmd":"invite|accept|reject|end|busy|hangup|cancel|timeout","callId":..}. */
    private void observeCall(String from, String to, String body) {
        JsonObject msg;
        try {
            JsonElement e = new JsonParser().parse(body);
            if (!e.isJsonObject() || !e.getAsJsonObject().has("cmd")) {
                return;
            }
            msg = e.getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String cmd = msg.get("cmd").getAsString();
        String callId = msg.has("callId") ? msg.get("callId").getAsString() : "";
        switch (cmd) {
            case "invite":
                if (!busy(from) && !busy(to)) {
                    calls.put(from, new Call(to, callId));
                    calls.put(to, new Call(from, callId));
                }
                break;
            case "accept":
                for (String u : new String[]{from, to}) {
                    Call c = calls.get(u);
                    if (c != null && (c.peer.equals(from) || c.peer.equals(to))) {
                        c.talking = true;
                    }
                }
                break;
            case "reject":
            case "end":
            case "busy":
            case "hangup":
            case "cancel":
            case "timeout":
                for (String u : new String[]{from, to}) {
                    Call c = calls.get(u);
                    if (c != null && (c.peer.equals(from) || c.peer.equals(to))) {
                        calls.remove(u);
                    }
                }
                break;
            default:
                break;
        }
    }

    void routes() {
        server.route("/relay/login", req -> {
            User u = server.accounts.users.get(req.p("userid"));
            if (u == null) {
                throw new Fail(USER_UNKNOWN, "用户不存在");
            }
            if (!u.usersig.equals(req.p("usersig"))) {
                throw new Fail(SIG_EXPIRED, "usersig expired");
            }
            seen(u);
            return null;
        });

        server.route("/relay/send", req -> {
            String to = req.p("to");
            if (server.accounts.users.get(to) == null) {
                throw new Fail(USER_UNKNOWN, "用户不存在");
            }
            String from = req.p("from");
            String channel = req.p("channel");
            seen(server.accounts.users.get(from));
            JsonObject m = new JsonObject();
            m.addProperty("from", from);
            m.addProperty("to", to);
            m.addProperty("channel", channel);
            m.addProperty("body", req.p("body"));
            m.addProperty("time", System.currentTimeMillis());
            m.addProperty("seq", ++seq);
            inboxes.computeIfAbsent(to, k -> new HashMap<>()).computeIfAbsent(channel, k -> new ArrayList<>()).add(m);
            if (channel.equals("call")) {
                observeCall(from, to, req.p("body"));
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("seq", seq);
            return r;
        });

        server.route("/relay/poll", req -> {
            String userid = req.p("userid");
            seen(server.accounts.users.get(userid));
            Map<String, List<JsonObject>> mine = inboxes.get(userid);
            List<JsonObject> out = mine == null ? null : mine.remove(req.p("channel"));
            return out == null ? new ArrayList<>() : out;
        });

        // UserRegisterApi.getBeforeCallCheck: may userid call touserid now (isvideo Y/N), and for how long
        server.route("/call/check", req -> {
            User me = server.accounts.auth(req);
            if (!req.p("userid").equals(me.userid)) {
                throw new Fail(1, "用户不匹配");
            }
            User other = server.accounts.users.get(req.p("touserid"));
            String kind = req.p("isvideo").equals("Y") ? "视频" : "语音";
            if (other == null) {
                throw new Fail(2004, "用户不存在");
            }
            if (other == me) {
                throw new Fail(2003, "不能和自己" + kind + "通话");
            }
            if (busy(me.userid)) {
                throw new Fail(2005, "您正在通话中，请先结束当前通话");
            }
            if ("1".equals(other.status.get(req.p("isvideo").equals("Y") ? "denyvideo" : "denyvoice"))) {
                throw new Fail(2006, "对方已设置拒接" + kind + "通话");
            }
            if (!server.accounts.online(other)) {
                throw new Fail(2001, "对方不在线，请稍后再试");
            }
            if (busy(other.userid)) {
                throw new Fail(2002, "对方正在通话中，请稍后再试");
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("max_call_time", server.catalog.number("max_call_time"));
            r.put("price", other.price);
            r.put("isvideo", req.p("isvideo"));
            return r;
        });
    }
}
