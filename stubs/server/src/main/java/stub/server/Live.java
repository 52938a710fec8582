// Stand-in for the app's backend: live "wait for calls" rooms entered and left by hosts, the
// waiting-hosts list built from them, the stream of a room entered without a play URL of its own
// (served while its host waits), and the video chat fee.
package stub.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.Accounts.User;
import stub.server.BackendServer.Fail;
import stub.server.BackendServer.Ok;
import stub.server.BackendServer.Raw;
import stub.server.BackendServer.Req;

class Live {
    static final class Room {
        String userid;
        String roomid;
        String playUrl;
        long since;
    }

    private final BackendServer server;
    /** userid -> the room that host waits in, in order of entry. */
    final Map<String, Room> rooms = new LinkedHashMap<>();

    Live(BackendServer server) {
        this.server = server;
    }

    private User self(Req req) throws Fail {
        User u = server.accounts.auth(req);
        if (!req.p("userid").equals(u.userid)) {
            throw new Fail(-2, "用户不匹配");
        }
        return u;
    }

    /** The FLV header and its first tag size: what a live stream starts with. */
    private static final byte[] FLV_START = {'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0};

    /**
     * GET /live/<roomid>.flv, the play URL of a room entered without one of its own: the stream
     * while a host waits in that room, 404 once the host has left.
     */
    Raw stream(String roomid) {
        for (Room room : rooms.values()) {
            if (room.roomid.equals(roomid) && room.playUrl.endsWith("/live/" + roomid + ".flv")) {
                return new Raw(200, "video/x-flv", FLV_START);
            }
        }
        return new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    void routes() {
        // LiveHttpManager.reportEntryRoom: "add"; needs a voice signature and a verification request
        server.route("/live/entry", req -> {
            User u = self(req);
            if (!req.p("type").equals("add")) {
                throw new Fail(-2, "参数错误");
            }
            String roomid = req.p("roomid");
            if (!roomid.matches("\\d+")) {
                throw new Fail(-3, "房间号无效");
            }
            if (u.memosound.isEmpty()) {
                throw new Fail(-99, "开启视频聊前请先设置语音签名");
            }
            if (u.verify.equals("0")) {
                throw new Fail(-4, "开启视频聊前请先完成身份认证");
            }
            Room room = new Room();
            room.userid = u.userid;
            room.roomid = roomid;
            String given = req.p("time");
            room.playUrl = given.startsWith("rtmp://") || given.startsWith("http") ? given
                    : req.base() + "/live/" + roomid + ".flv";
            room.since = System.currentTimeMillis();
            rooms.remove(u.userid);
            rooms.put(u.userid, room);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("roomid", roomid);
            return new Ok("开启坐等成功", r);
        });

        // LiveHttpManager.reportExitRoom: "pop", with or without a reason
        server.route("/live/exit", req -> {
            User u = self(req);
            if (!req.p("type").equals("pop")) {
                throw new Fail(-2, "参数错误");
            }
            Room room = rooms.get(u.userid);
            if (room == null) {
                throw new Fail(1, "当前不在坐等中");
            }
            if (!room.roomid.equals(req.p("roomid"))) {
                throw new Fail(2, "房间号不匹配");
            }
            rooms.remove(u.userid);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("roomid", room.roomid);
            r.put("reason", req.p("reason"));
            r.put("seconds", (System.currentTimeMillis() - room.since) / 1000);
            return new Ok("退出坐等成功", r);
        });

        // LiveHttpManager.getLiveUserList: hosts waiting now, not the caller and not in a call
        server.route("/live/users", req -> {
            User me = server.accounts.auth(req);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Room room : rooms.values()) {
                User host = server.accounts.users.get(room.userid);
                if (host == me || server.relay.busy(host.userid)) {
                    continue;
                }
                Map<String, Object> h = new LinkedHashMap<>();
                h.put("userid", host.userid);
                h.put("nickname", host.nickname);
                h.put("age", host.age);
                h.put("headpho", host.headpho);
                h.put("price", host.price);
                h.put("memosound", host.memosound);
                // the profile fields the home tabs' cards and grid show
                h.put("sex", host.sex);
                h.put("memotext", host.memotext);
                h.put("memosoundtime", host.memosoundtime);
                h.put("verify", host.verify);
                h.put("plutevalue", host.plutevalue);
                h.put("midleheadpho", host.midleheadpho);
                h.put("push_url", Base64.getEncoder().encodeToString(room.playUrl.getBytes(StandardCharsets.UTF_8)));
                list.add(h);
            }
            return list;
        });

        // LiveHttpManager.requestVideoChatFee: data is itself a JSON text holding video_chat_fee
        server.route("/live/fee", req -> {
            User me = server.accounts.auth(req);
            JsonObject fee = new JsonObject();
            fee.addProperty("video_chat_fee", me.price + server.catalog.data.getAsJsonObject("sysparam")
                    .getAsJsonObject("config").get("goldName").getAsString() + "/分钟");
            return fee.toString();
        });
    }
}
