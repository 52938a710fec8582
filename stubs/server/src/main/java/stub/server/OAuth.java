// Stand-in for the WeChat and QQ sign-in servers (outside services, not available): a sign-in code
// from the local sign-in stand-ins becomes an access token and a stable openid, and the user info
// of that openid. Answers use those services' own JSON, not the app's envelope.
package stub.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import stub.server.BackendServer.Raw;

/**
 * Turns a sign-in code into tokens and an openid, then answers user-info requests for that openid:
 * routes() registers four handlers on the server, the token routes record each issued token in the
 * tokens map under its kind, and the user-info routes check it through tokenValid. WeChat accepts
 * a code only once and lets an access token lapse after expires_in. Here a code can be exchanged
 * again for the same openid, and a token never lapses, since nothing here checks its age.
 */
class OAuth {
    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    /** "wx:" or "qq:" + access token -> openid */
    private final Map<String, String> tokens = new HashMap<>();

    OAuth(BackendServer server) {
        this.server = server;
    }

    boolean tokenValid(String kind, String openid, String token) {
        return !openid.isEmpty() && openid.equals(tokens.get(kind + ":" + token));
    }

    boolean knows(String kind, String openid) {
        for (Map.Entry<String, String> e : tokens.entrySet()) {
            if (e.getKey().startsWith(kind + ":") && e.getValue().equals(openid)) {
                return true;
            }
        }
        return false;
    }

    /** The same app and code always give the same openid: one local identity, one account. */
    private static String openid(String app, String code) {
        try {
            StringBuilder sb = new StringBuilder("o");
            for (byte b : MessageDigest.getInstance("SHA-1").digest((app + "|" + code).getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.substring(0, 28);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String issue(String kind, String openid) {
        String token = kind + Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(kind + ":" + token, openid);
        return token;
    }

    private static Raw error(String codeKey, int code, String msgKey, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put(codeKey, code);
        r.put(msgKey, msg);
        return Raw.json(r);
    }

    void routes() {
        // WxApi.getAccessToken / getAccessTokenByAppId
        server.route("/sns/oauth2/access_token", req -> {
            if (req.p("appid").isEmpty()) {
                return error("errcode", 41002, "errmsg", "appid missing");
            }
            if (req.p("secret").isEmpty()) {
                return error("errcode", 41004, "errmsg", "appsecret missing");
            }
            if (req.p("code").isEmpty()) {
                return error("errcode", 40029, "errmsg", "invalid code");
            }
            String openid = openid(req.p("appid"), req.p("code"));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("access_token", issue("wx", openid));
            r.put("expires_in", 7200);
            r.put("refresh_token", issue("wxrefresh", openid));
            r.put("openid", openid);
            r.put("scope", "snsapi_userinfo");
            return Raw.json(r);
        });

        // WxApi.getWxUserInfo
        server.route("/sns/userinfo", req -> {
            if (!tokenValid("wx", req.p("openid"), req.p("access_token"))) {
                return error("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
            }
            String openid = req.p("openid");
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("openid", openid);
            r.put("nickname", "微信用户" + openid.substring(openid.length() - 4));
            r.put("sex", 0);
            r.put("province", "");
            r.put("city", "");
            r.put("country", "CN");
            r.put("headimgurl", "");
            return Raw.json(r);
        });

        // QQ Connect: code -> token and openid, for the QQ sign-in stand-in
        server.route("/qq/oauth2.0/token", req -> {
            if (req.p("client_id").isEmpty() || req.p("code").isEmpty()) {
                return error("ret", 100019, "msg", "code or client_id missing");
            }
            String openid = openid(req.p("client_id"), req.p("code")).toUpperCase();
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("ret", 0);
            r.put("access_token", issue("qq", openid));
            r.put("expires_in", 7776000);
            r.put("openid", openid);
            return Raw.json(r);
        });

        // QQ Connect get_user_info
        server.route("/qq/user/get_user_info", req -> {
            if (!tokenValid("qq", req.p("openid"), req.p("access_token"))) {
                return error("ret", 100016, "msg", "access token check failed");
            }
            String openid = req.p("openid");
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("ret", 0);
            r.put("msg", "");
            r.put("nickname", "QQ用户" + openid.substring(openid.length() - 4));
            r.put("gender", "男");
            r.put("city", "");
            r.put("figureurl_qq_2", "");
            return Raw.json(r);
        });
    }
}
