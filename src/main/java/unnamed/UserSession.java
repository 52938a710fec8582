/*
 * Holds the signed-in user's fields in static strings that are never null and saves them to a
 * private preferences file. loadSession fills the fields from disk. The setters change memory
 * only, so saveIfLoggedIn must follow before a change is stored, and clear wipes both memory and
 * file. getPersonalInfo builds the own profile from the cached login answer and falls back to
 * these fields.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mm.michat.personal.model.PersonalInfo;

/**
 * The logged-in user: id, IM signature, password, sex and head photo, kept in memory and in the
 * "user_session" file.
 */
public class UserSession {
    private static final String FILE = "user_session";
    /**
     * Every field starts as "" and every setter maps null to "", so readers can test
     * TextUtils.isEmpty without a null check.
     */
    private static String userid = "";
    private static String usersig = "";
    private static String password = "";
    private static String sex = "";
    private static String headpho = "";

    public static String getUserid() {
        return userid;
    }

    public static void setUserid(String value) {
        userid = value == null ? "" : value;
    }

    public static String getUsersig() {
        return usersig;
    }

    public static void setUsersig(String value) {
        usersig = value == null ? "" : value;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String value) {
        password = value == null ? "" : value;
    }

    public static String getSex() {
        return sex;
    }

    public static void setSex(String value) {
        sex = value == null ? "" : value;
    }

    public static String getHeadpho() {
        return headpho;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. The file is looked up through the application context on
     * each call, so that context must exist before any load, save or clear.
     */
    private static SharedPreferences prefs() {
        return AppHelper.getContext().getSharedPreferences(FILE, 0);
    }

    public static void loadSession() {
        SharedPreferences sp = prefs();
        // Missing keys read as "", the same as the in-memory default, so a first run loads as
        // logged out.
        userid = sp.getString("userid", "");
        usersig = sp.getString("usersig", "");
        password = sp.getString("password", "");
        sex = sp.getString("sex", "");
        headpho = sp.getString("headpho", "");
    }

    /** Writes the session only when there is a user; a logged-out state is never stored over one. */
    public static void saveIfLoggedIn() {
        if (TextUtils.isEmpty(userid)) {
            return;
        }
        // apply writes in the background, but the in-memory fields already hold these values, so
        // readers see them at once.
        prefs().edit().putString("userid", userid).putString("usersig", usersig)
                .putString("password", password).putString("sex", sex)
                .putString("headpho", headpho).apply();
    }

    /**
     * The own profile: the one the server last sent at login ("michat_systemsetting",
     * AppConstants.Keys.USER_INFO), else what the session knows (id, sex, head photo).
     */
    public static PersonalInfo getPersonalInfo() {
        PersonalInfo info = null;
        String json = new SharedPrefs(AppConstants.SYSTEM_SETTING_KEY).getString(AppConstants.Keys.USER_INFO, "");
        if (!TextUtils.isEmpty(json)) {
            // A parse failure, a data value that is not an object, or an empty cache all leave
            // info null, which then becomes a blank PersonalInfo; no exception reaches the caller.
            try {
                ApiResult result = BaseHttpApi.parse(json);
                if (result != null && result.getData() != null && result.getData().isJsonObject()) {
                    info = new Gson().fromJson(result.getData(), PersonalInfo.class);
                }
            } catch (RuntimeException e) {
                info = null;
            }
        }
        if (info == null) {
            info = new PersonalInfo();
        }
        // Only a profile without a userid is filled from the session. For example, an empty cache
        // yields the session's userid, sex and headpho, while a cached profile keeps its own
        // values even where they differ.
        if (TextUtils.isEmpty(info.userid)) {
            info.userid = userid;
            info.sex = sex;
            info.headpho = headpho;
        }
        return info;
    }

    public static void clear() {
        // Memory is reset before the file, so a later saveIfLoggedIn finds userid empty and writes
        // nothing back.
        userid = usersig = password = sex = headpho = "";
        prefs().edit().clear().apply();
    }
}
