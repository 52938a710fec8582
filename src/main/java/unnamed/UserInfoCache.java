/*
 * Caches other users' profiles as raw JSON in two layers: a static map and a preferences file that
 * outlives the process. Lookups fill the map from the file on a miss. put writes both layers,
 * setFollowed edits the JSON in place, and refresh asks the server, whose reply reaches put
 * through UserRegisterApi.requestUserInfo. All access to the map goes through methods synchronized
 * on the class.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.michat.home.params.OtherUserInfoReqParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Profiles of other users as the server last answered them (/user/info), kept in memory and in
 * the "userinfocache" preferences, so names and photos show without a request.
 */
public class UserInfoCache {
    private static final String FILE = "userinfocache";
    /**
     * Not thread-safe itself; put and getCachedUser guard it with the class lock.
     */
    private static final Map<String, CachedUser> users = new HashMap<>();

    /** One cached profile: the JSON the server sent and when it was stored. */
    public static class CachedUser {
        public String userid;
        public String json;
        public long time;
    }

    /** Stores a profile's JSON (called with each /user/info answer). */
    static synchronized void put(String userid, String json) {
        // An empty userid is ignored, so no entry is ever stored under "".
        if (StringUtils.isEmpty(userid)) {
            return;
        }
        CachedUser user = new CachedUser();
        user.userid = userid;
        user.json = json;
        user.time = System.currentTimeMillis();
        users.put(userid, user);
        // Writes through to disk, so the profile survives a restart.
        new SharedPrefs(FILE).put(userid, json);
    }

    /** The cached profile, or null when this user was never fetched. */
    public static synchronized CachedUser getCachedUser(String userid) {
        if (StringUtils.isEmpty(userid)) {
            return null;
        }
        CachedUser user = users.get(userid);
        // An entry loaded from disk keeps time 0, since only put sets it.
        if (user == null) {
            String json = new SharedPrefs(FILE).getString(userid, "");
            if (!StringUtils.isEmpty(json)) {
                user = new CachedUser();
                user.userid = userid;
                user.json = json;
                users.put(userid, user);
            }
        }
        return user;
    }

    /** The cached profile, or null. */
    public static OtherUserInfoReqParam getOtherUserInfo(String userid) {
        CachedUser user = getCachedUser(userid);
        if (user == null) {
            return null;
        }
        try {
            // Parsed afresh on every call. Malformed JSON gives null rather than an exception.
            return new Gson().fromJson(user.json, OtherUserInfoReqParam.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The cached nickname, "" when unknown. */
    public static String getUserName(String userid) {
        OtherUserInfoReqParam info = getOtherUserInfo(userid);
        return info == null || info.nickname == null ? "" : info.nickname;
    }

    /** Whether the own user follows this one, as last known. */
    public static boolean isFollowed(String userid) {
        OtherUserInfoReqParam info = getOtherUserInfo(userid);
        return info != null && "Y".equals(info.isfollow);
    }

    /** Records a follow ("Y") or unfollow ("N") that the server confirmed. */
    public static synchronized void setFollowed(String userid, String flag) {
        CachedUser user = getCachedUser(userid);
        JsonObject json = null;
        if (user != null) {
            try {
                // Reuses the cached JSON so the other fields stay; the nested synchronized calls
                // take the same class lock again, which Java allows.
                json = new JsonParser().parse(user.json).getAsJsonObject();
            } catch (RuntimeException e) {
                json = null;
            }
        }
        if (json == null) {
            // Without a usable cached profile, the stored JSON holds only userid and isfollow, so
            // getUserName still returns "" for this user.
            json = new JsonObject();
            json.addProperty("userid", userid);
        }
        json.addProperty("isfollow", flag);
        put(userid, json.toString());
    }

    /** Fetches the profile again; the answer replaces the cached one. */
    public static void refresh(String userid) {
        if (StringUtils.isEmpty(userid)) {
            return;
        }
        OtherUserInfoReqParam param = new OtherUserInfoReqParam();
        param.userid = userid;
        // No callback is given; the cache is updated by requestUserInfo's reply reader.
        new UserRegisterApi().requestUserInfo(param, null);
    }
}
