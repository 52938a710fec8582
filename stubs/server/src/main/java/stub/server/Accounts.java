// Stand-in for the app's backend: accounts and sessions, profiles, follows, trends, uploads,
// identity verification, voice signature, head video, push tokens and client reports.
package stub.server;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stub.server.BackendServer.Fail;
import stub.server.BackendServer.Ok;
import stub.server.BackendServer.Req;

class Accounts {
    static final int NOT_LOGGED_IN = 2;

    static final class User {
        String userid;
        String pwd;
        String usersig;
        String sex;
        String nickname;
        String age = "";
        String city = "";
        String headpho = "";
        String midleheadpho = "";
        String smallheadpho = "";
        String headvideo = "";
        String memotext = "";
        String memosound = "";
        String memosoundtime = "";
        /** The user's own labels and the labels they like, "|"-joined. */
        String label = "";
        String likelabel = "";
        /** "0" none, "2" submitted for review ("1" verified and "4" official are set by staff, not here). */
        String verify = "0";
        List<String> idcards = new ArrayList<>();
        String price;
        String plutevalue = "0.0";
        String charmvalue = "0";
        /** "quick", "wx" or "qq", and the openid of a third-party account. */
        String type = "quick";
        String openid = "";
        String invitedBy = "";
        String wxBound = "";
        String pushtoken = "";
        /** Set by staff: the sign-ins a password login is sent to ("01" QQ, "10" WeChat, "11" both), and why the account is blocked. */
        String bindMode = "";
        String blocked = "";
        Map<String, String> status = new LinkedHashMap<>();
        Set<String> follows = new LinkedHashSet<>();
        List<String> callRecords = new ArrayList<>();
        long lastSeen;
    }

    static final class Trend {
        String trendid;
        String userid;
        String statusstr;
        String dateline;
        String isvideo;
        List<Picture> pictures = new ArrayList<>();
        Map<String, String> share = new LinkedHashMap<>();
    }

    static final class Picture {
        String url;
        String midleurl;
        String smallurl;
        String videourl = "";
    }

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 100001;
    private int nextTrendId = 1;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, List<Trend>> trends = new LinkedHashMap<>();
    final List<JsonObject> reports = new ArrayList<>();

    Accounts(BackendServer server) {
        this.server = server;
    }

    private Catalog catalog() {
        return server.catalog;
    }

    String newSig() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    User create(String sex, String pwd) {
        User u = new User();
        u.userid = String.valueOf(nextUserId++);
        u.pwd = pwd;
        u.usersig = newSig();
        u.sex = sex;
        u.nickname = "用户" + u.userid;
        u.price = catalog().text("default_price");
        users.put(u.userid, u);
        return u;
    }

    /** The system account the app's IM talks to (sys param "systemuser"); it never logs in. */
    void createSystemUser() {
        User u = new User();
        u.userid = catalog().systemUserId();
        u.pwd = newSig();
        u.usersig = newSig();
        u.sex = "2";
        u.nickname = catalog().data.getAsJsonObject("system_user").get("nickname").getAsString();
        u.price = "0";
        users.put(u.userid, u);
    }

    /** The caller, from the X-API-USERID / X-API-PASSWORD headers the app sends with every request. */
    User auth(Req req) throws Fail {
        User u = users.get(req.header("X-API-USERID"));
        if (u == null || !u.pwd.equals(req.header("X-API-PASSWORD"))) {
            throw new Fail(NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        return u;
    }

    User existing(String userid) throws Fail {
        User u = users.get(userid);
        if (u == null) {
            throw new Fail(1, "用户不存在");
        }
        return u;
    }

    boolean online(User u) {
        return System.currentTimeMillis() - u.lastSeen < catalog().number("online_window") * 1000L;
    }

    /** The profile as another user (viewer) sees it. */
    Map<String, Object> profile(User u, User viewer) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("userid", u.userid);
        p.put("nickname", u.nickname);
        p.put("sex", u.sex);
        p.put("age", u.age);
        p.put("city", u.city);
        p.put("headpho", u.headpho);
        p.put("midleheadpho", u.midleheadpho);
        p.put("smallheadpho", u.smallheadpho);
        p.put("headvideo", u.headvideo);
        p.put("memotext", u.memotext);
        p.put("memosound", u.memosound);
        p.put("memosoundtime", u.memosoundtime);
        p.put("label", u.label);
        p.put("likelabel", u.likelabel);
        p.put("verify", u.verify);
        p.put("price", u.price);
        p.put("plutevalue", u.plutevalue);
        p.put("charmvalue", u.charmvalue);
        p.put("online", online(u) ? "Y" : "N");
        p.put("isfollow", viewer != null && viewer.follows.contains(u.userid) ? "Y" : "N");
        return p;
    }

    /** Whether the profile is filled in far enough to skip the "complete your info" pages. */
    static boolean hasUserInfo(User u) {
        return !u.headpho.isEmpty();
    }

    /** A blocked account is refused with errno; content is the JSON {message, gotoUrl} the app shows. */
    private void refuseBlocked(User u, int errno) throws Fail {
        if (!u.blocked.isEmpty()) {
            JsonObject m = new JsonObject();
            m.addProperty("message", u.blocked);
            m.addProperty("gotoUrl", catalog().text("service_url"));
            throw new Fail(errno, m.toString());
        }
    }

    private static String sexOf(Req req) throws Fail {
        String sex = req.p("sex");
        if (!sex.equals("1") && !sex.equals("2")) {
            throw new Fail(1, "请选择性别");
        }
        return sex;
    }

    void routes() {
        createSystemUser();

        // ImLoginService.register: quick registration with a client-made password
        server.route("/user/register", req -> {
            String sex = sexOf(req);
            if (req.p("pwd").length() < 6) {
                throw new Fail(1, "密码长度不能少于6位");
            }
            User u = create(sex, req.p("pwd"));
            User inviter = users.get(req.p("invite"));
            u.invitedBy = inviter == null ? "" : inviter.userid;
            Map<String, Object> info = profile(u, u);
            info.put("usersig", u.usersig);
            return info;
        });

        // UserRegisterApi.login: the stored userid and password
        server.route("/user/login", req -> {
            User u = users.get(req.p("userid"));
            if (u == null || !u.pwd.equals(req.p("pwd"))) {
                throw new Fail(1, "账号或密码错误，请重新登录");
            }
            refuseBlocked(u, -1);
            Map<String, Object> r = new LinkedHashMap<>();
            if (!u.bindMode.isEmpty()) {
                r.put("uo", u.bindMode);
                r.put("sex", u.sex);
                return r;
            }
            r.put("uo", "");
            r.put("userid", u.userid);
            r.put("usersig", u.usersig);
            r.put("sex", u.sex);
            r.put("pwd", u.pwd);
            r.put("wr", hasUserInfo(u) ? "1" : "0");
            return r;
        });

        // WxApi.registerUser: a WeChat or QQ account; an openid seen before signs in again
        server.route("/user/thirdregister", req -> {
            String type = req.p("type");
            String openid = req.p("openid");
            String token = req.p("token");
            if (!type.equals("wx") && !type.equals("qq")) {
                throw new Fail(1, "不支持的登录方式");
            }
            if (openid.isEmpty() || token.isEmpty()) {
                throw new Fail(1, "授权信息不完整，请重新登录");
            }
            if (type.equals("wx") && !server.oauth.tokenValid("wx", openid, token)) {
                throw new Fail(1, "微信授权已失效，请重新登录");
            }
            if (type.equals("qq") && server.oauth.knows("qq", openid) && !server.oauth.tokenValid("qq", openid, token)) {
                throw new Fail(1, "QQ授权已失效，请重新登录");
            }
            User u = null;
            for (User x : users.values()) {
                if (x.type.equals(type) && x.openid.equals(openid)) {
                    u = x;
                }
            }
            String pwd = req.p("pwd").isEmpty() ? token : req.p("pwd");
            if (u == null) {
                u = create(sexOf(req), pwd);
                u.type = type;
                u.openid = openid;
                u.city = req.p("city");
                if (!req.p("nickname").isEmpty()) {
                    u.nickname = req.p("nickname");
                }
                u.headpho = req.p("headpho");
                u.midleheadpho = u.headpho;
                u.smallheadpho = u.headpho;
                User inviter = users.get(req.p("invite"));
                u.invitedBy = inviter == null ? "" : inviter.userid;
            } else {
                refuseBlocked(u, 612);
                u.pwd = pwd;
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("userid", u.userid);
            r.put("usersig", u.usersig);
            r.put("sex", u.sex);
            r.put("haveUserInfo", hasUserInfo(u) ? 1 : 0);
            return r;
        });

        // UserRegisterApi.getNewUserSig: a fresh sig; the old one stops working at /relay/login
        server.route("/user/newsig", req -> {
            User u = auth(req);
            if (!req.p("userid").equals(u.userid)) {
                throw new Fail(1, "用户不匹配");
            }
            u.usersig = newSig();
            return u.usersig;
        });

        // UserRegisterApi.updateStatus
        server.route("/user/status", req -> {
            User u = auth(req);
            if (!req.p("userid").equals(u.userid)) {
                throw new Fail(1, "用户不匹配");
            }
            if (req.p("status").isEmpty() || req.p("type").isEmpty()) {
                throw new Fail(1, "参数错误");
            }
            u.status.put(req.p("type"), req.p("status"));
            return new Ok("状态已更新", u.status);
        });

        // UserRegisterApi.bindWechat: binds a WeChat identity (withdrawals) that the OAuth stand-in issued
        server.route("/user/bindwechat", req -> {
            User u = auth(req);
            String openid = req.p("openid");
            if (!server.oauth.tokenValid("wx", openid, req.p("token"))) {
                throw new Fail(1, "微信授权已失效，请重新绑定");
            }
            for (User x : users.values()) {
                if (x != u && x.wxBound.equals(openid)) {
                    throw new Fail(1, "该微信已绑定其他账号");
                }
            }
            u.wxBound = openid;
            return new Ok("绑定成功", null);
        });

        // UserRegisterApi.requestUserInfo (and UserInfoCache): another user's profile
        server.route("/user/info", req -> {
            User me = auth(req);
            return profile(existing(req.p("userid")), me);
        });

        // UserRegisterApi.fetchPersonalInfo: the own profile (or a given user's)
        server.route("/user/personalinfo", req -> {
            User me = auth(req);
            User u = req.p("userid").isEmpty() ? me : existing(req.p("userid"));
            return profile(u, me);
        });

        // UserRegisterApi.setVoiceSign
        server.route("/user/voicesign", req -> {
            User u = auth(req);
            int seconds;
            try {
                seconds = Integer.parseInt(req.p("duration"));
            } catch (NumberFormatException e) {
                seconds = 0;
            }
            if (req.p("url").isEmpty() || seconds <= 0) {
                throw new Fail(1, "语音签名无效，请重新录制");
            }
            u.memosound = req.p("url");
            u.memosoundtime = String.valueOf(seconds);
            return new Ok("设置语音签名成功", null);
        });

        // UserRegisterApi.setHeadVideo: cover image URLs and the video URL from /upload
        server.route("/user/headvideo", req -> {
            User u = auth(req);
            if (req.p("headpho").isEmpty() || req.p("headvideo").isEmpty()) {
                throw new Fail(1, "请先上传封面和视频");
            }
            if (server.file(req.p("headvideo")) == null) {
                throw new Fail(1, "视频不存在，请重新上传");
            }
            u.headpho = req.p("headpho");
            u.midleheadpho = req.p("midleheadpho").isEmpty() ? u.headpho : req.p("midleheadpho");
            u.smallheadpho = req.p("smallheadpho").isEmpty() ? u.headpho : req.p("smallheadpho");
            u.headvideo = req.p("headvideo");
            return new Ok("视频头像设置成功", null);
        });

        // UserRegisterApi.uploadPushToken
        server.route("/user/pushtoken", req -> {
            User u = auth(req);
            if (req.p("token").isEmpty()) {
                throw new Fail(1, "token为空");
            }
            u.pushtoken = req.p("token");
            return new Ok("ok", null);
        });

        // UserRegisterApi.setUserLabel: type "label" (own) or "likelabel", the labels "|"-joined
        server.route("/user/label", req -> {
            User u = auth(req);
            String labels = req.p("label");
            if (labels.isEmpty()) {
                throw new Fail(1, "请至少选择一个标签");
            }
            if (req.p("type").equals("label")) {
                u.label = labels;
            } else if (req.p("type").equals("likelabel")) {
                u.likelabel = labels;
            } else {
                throw new Fail(1, "参数错误");
            }
            return new Ok("保存成功", null);
        });

        // FollowService.follow
        server.route("/user/follow", req -> {
            User me = auth(req);
            User other = existing(req.p("userid"));
            if (other == me) {
                throw new Fail(1, "不能关注自己");
            }
            if (!me.follows.add(other.userid)) {
                throw new Fail(1, "已经关注过了");
            }
            return new Ok("关注成功", null);
        });

        // UserRegisterApi.getVerifyStatus: code -3 while a submission waits for review
        server.route("/verify/status", req -> {
            User u = auth(req);
            Map<String, Object> r = new LinkedHashMap<>();
            boolean submitted = u.verify.equals("2");
            r.put("code", submitted ? -3 : u.verify.equals("1") ? 1 : 0);
            r.put("msg", submitted ? "资料审核中，请耐心等待" : u.verify.equals("1") ? "已认证" : "未认证");
            r.put("httpstr", catalog().text("verify_hint"));
            return r;
        });

        // UserRegisterApi.submitVerify: both sides of the ID card, multipart
        server.route("/verify/submit", req -> {
            User u = auth(req);
            if (u.verify.equals("2")) {
                throw new Fail(1, "资料审核中，请勿重复提交");
            }
            if (u.verify.equals("1")) {
                throw new Fail(1, "您已通过认证");
            }
            BackendServer.Blob front = req.parts.get("idcardfont");
            BackendServer.Blob back = req.parts.get("idcardback");
            if (front == null || front.bytes.length == 0) {
                throw new Fail(1, "请上传身份证正面照");
            }
            if (back == null || back.bytes.length == 0) {
                throw new Fail(1, "请上传身份证背面照");
            }
            u.idcards.clear();
            u.idcards.add(server.storeFile(req, suffix(front), typeOf(front), front.bytes));
            u.idcards.add(server.storeFile(req, suffix(back), typeOf(back), back.bytes));
            u.verify = "2";
            return new Ok("提交成功，请等待审核", null);
        });

        // UserRegisterApi.getTrendsList: newest first, pages from 0
        server.route("/trends/list", req -> {
            auth(req);
            User owner = existing(req.p("userid"));
            int page;
            try {
                page = Math.max(0, Integer.parseInt(req.p("page")));
            } catch (NumberFormatException e) {
                page = 0;
            }
            int size = catalog().number("trends_page_size");
            List<Trend> all = new ArrayList<>(trends.getOrDefault(owner.userid, new ArrayList<>()));
            java.util.Collections.reverse(all);
            int from = Math.min(all.size(), page * size);
            return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        });

        // publishing a trend (the add-trends screen; tests use it to give a user trends)
        server.route("/trends/add", req -> {
            User u = auth(req);
            boolean video = req.p("isvideo").equals("1");
            List<String> urls = new ArrayList<>();
            for (String s : req.p("pictures").split("[|]")) {
                if (!s.isEmpty()) {
                    urls.add(s);
                }
            }
            if (req.p("statusstr").isEmpty() && urls.isEmpty()) {
                throw new Fail(1, "动态内容不能为空");
            }
            if (video && (urls.isEmpty() || req.p("videourl").isEmpty())) {
                throw new Fail(1, "请上传视频和封面");
            }
            Trend t = new Trend();
            t.trendid = String.valueOf(nextTrendId++);
            t.userid = u.userid;
            t.statusstr = req.p("statusstr");
            t.dateline = String.valueOf(System.currentTimeMillis() / 1000);
            t.isvideo = video ? "1" : "0";
            for (String url : urls) {
                Picture p = new Picture();
                p.url = url;
                p.midleurl = url;
                p.smallurl = url;
                p.videourl = video ? req.p("videourl") : "";
                t.pictures.add(p);
            }
            t.share.put("title", u.nickname + "的动态");
            t.share.put("content", t.statusstr);
            trends.computeIfAbsent(u.userid, k -> new ArrayList<>()).add(t);
            return t;
        });

        // UploadApi.uploadFile: stores the file and answers the URLs it is served back at
        server.route("/upload", req -> {
            auth(req);
            BackendServer.Blob file = req.parts.get("file");
            if (file == null || file.bytes.length == 0) {
                throw new Fail(1, "上传文件为空");
            }
            String kind = req.p("type");
            String url = server.storeFile(req, suffix(file), typeOf(file), file.bytes);
            Map<String, String> r = new LinkedHashMap<>();
            r.put("url", url);
            r.put("midleurl", url);
            r.put("smallurl", url);
            r.put("thumburl", "");
            r.put("update_status", "");
            if (kind.equals("image")) {
                BufferedImage img = decode(file.bytes);
                if (img != null) {
                    r.put("midleurl", scaled(req, img, 480));
                    r.put("smallurl", scaled(req, img, 160));
                    r.put("thumburl", r.get("smallurl"));
                }
                // "Y" asks for a usable head photo: "1" when the file is a picture, "0" when not
                if (req.p("check").equals("Y")) {
                    r.put("update_status", img != null ? "1" : "0");
                }
            } else if (!kind.equals("video") && !kind.equals("audio")) {
                throw new Fail(1, "不支持的文件类型");
            }
            return r;
        });

        // CallRecordService.record: a long call with someone not followed
        server.route("/call/record", req -> {
            User me = auth(req);
            User other = existing(req.p("friendid"));
            me.callRecords.add(other.userid);
            return new Ok("ok", null);
        });

        // ErrorReporter, MessageStatusReporter, StatisticsManager: kept in order for tests to read
        for (String path : new String[]{"/report/error", "/report/msgstatus", "/stat/event"}) {
            server.route(path, req -> {
                JsonObject r = new JsonObject();
                r.addProperty("path", path);
                r.addProperty("from", req.header("X-API-USERID"));
                r.addProperty("time", System.currentTimeMillis());
                for (Map.Entry<String, String> e : req.form.entrySet()) {
                    r.addProperty(e.getKey(), e.getValue());
                }
                reports.add(r);
                return new Ok("ok", null);
            });
        }
    }

    private static BufferedImage decode(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** A copy no wider or taller than max, as PNG. */
    private String scaled(Req req, BufferedImage img, int max) {
        double f = Math.min(1.0, (double) max / Math.max(img.getWidth(), img.getHeight()));
        int w = Math.max(1, (int) Math.round(img.getWidth() * f));
        int h = Math.max(1, (int) Math.round(img.getHeight() * f));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        out.getGraphics().drawImage(img.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(out, "png", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return server.storeFile(req, ".png", "image/png", bytes.toByteArray());
    }

    static String suffix(BackendServer.Blob b) {
        int dot = b.name.lastIndexOf('.');
        return dot < 0 ? "" : b.name.substring(dot).toLowerCase(Locale.ROOT);
    }

    /** The content type from the file's first bytes, else from its name. */
    static String typeOf(BackendServer.Blob b) {
        byte[] x = b.bytes;
        if (x.length > 4 && (x[0] & 0xff) == 0x89 && x[1] == 'P' && x[2] == 'N' && x[3] == 'G') {
            return "image/png";
        }
        if (x.length > 3 && (x[0] & 0xff) == 0xff && (x[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (x.length > 4 && x[0] == 'G' && x[1] == 'I' && x[2] == 'F') {
            return "image/gif";
        }
        if (x.length > 5 && x[0] == '#' && x[1] == '!' && x[2] == 'A' && x[3] == 'M' && x[4] == 'R') {
            return "audio/amr";
        }
        if (x.length > 8 && x[4] == 'f' && x[5] == 't' && x[6] == 'y' && x[7] == 'p') {
            return suffix(b).equals(".m4a") ? "audio/mp4" : "video/mp4";
        }
        switch (suffix(b)) {
            case ".mp3":
                return "audio/mpeg";
            case ".aac":
                return "audio/aac";
            case ".wav":
                return "audio/wav";
            case ".mp4":
                return "video/mp4";
            default:
                return b.type == null || b.type.isEmpty() ? "application/octet-stream" : b.type;
        }
    }
}
