/*
 * Wraps one private SharedPreferences file with typed getters and setters that each apply a single
 * edit. The static helpers open the default settings file on every call and fall back to defaults
 * for unset keys. A value may be stored under one type and read under another: getString and
 * getInt read the raw stored object and convert it. So a number that putRaw saved as a string
 * still reads back as an int.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file. The static members work on the app's own settings file
 * (DEFAULT_FILE), the same file that new SharedPrefs("sys_setting") opens.
 */
public class SharedPrefs {
    public static final String DEFAULT_FILE = "sys_setting";

    /**
     * These strings are the stored preference keys; changing one leaves data already saved under
     * the old name unread.
     */
    public static final String KEY_SHOW_DEBLOCK = "show_deblock";
    public static final String KEY_SAVED_SETTING = "saved_setting";
    public static final String KEY_SERVICES_STARTED = "services_started";
    public static final String KEY_HOST = "host";
    public static final String KEY_HOST_LIST = "host_list";
    public static final String KEY_TYPE1_LIST = "type1_list";
    public static final String KEY_TYPE2_LIST = "type2_list";
    public static final String KEY_GIRL_LABEL = "girl_label";
    public static final String KEY_BOY_LABEL = "boy_label";
    public static final String KEY_PAY_SETTING = "pay_setting";
    public static final String VIP_STATE = "vip_state";
    public static final String FREE_TIME_KEY = "free_time";
    public static final String GUIDE_KEY = "live_guide";
    public static final String PUSH_TOKEN = "push_token";
    public static final String SOUND_SWITCH = "sound_switch";
    public static final String KEY_RING = "ring_switch";
    public static final String KEY_VIBRATE = "vibrate_switch";
    // Vibration on a new message; do-not-disturb (0/1) and its daily range ("HH:mm").
    public static final String KEY_MSG_VIBRATE = "msg_vibrate_switch";
    public static final String KEY_DISTURB = "disturb_switch";
    public static final String KEY_DISTURB_START = "disturb_start";
    public static final String KEY_DISTURB_END = "disturb_end";
    // The audio route of a call comes from the server's voice adapter values: v3/v4 with the
    // speaker on, v11/v12 with it off.
    public static final String KEY_VOICE_ADAPTER_V3 = "voice_adapter_v3";
    public static final String KEY_VOICE_ADAPTER_V4 = "voice_adapter_v4";
    public static final String KEY_VOICE_ADAPTER_V11 = "voice_adapter_v11";
    public static final String KEY_VOICE_ADAPTER_V12 = "voice_adapter_v12";
    /**
     * These aliases equal the voice adapter keys, so writing through either name writes the same
     * entry.
     */
    public static final String KEY_MODE_ON = KEY_VOICE_ADAPTER_V3;
    public static final String KEY_SPEAKER_ON_TYPE = KEY_VOICE_ADAPTER_V4;
    public static final String KEY_MODE_OFF = KEY_VOICE_ADAPTER_V11;
    public static final String KEY_SPEAKER_OFF_TYPE = KEY_VOICE_ADAPTER_V12;

    private final SharedPreferences prefs;

    public SharedPrefs(String fileName) {
        // Each instance opens its file through AppHelper's context, and the static helpers create
        // a new instance on every call.
        prefs = AppHelper.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        // Reading through getAll means a value stored as an int or a boolean comes back as text,
        // rather than throwing ClassCastException as prefs.getString would.
        Object value = prefs.getAll().get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * This one uses the typed getter, so the key must have been stored as a boolean.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        Object value = prefs.getAll().get(key);
        // Example: a stored int 5 returns 5, and a stored string " 7 " is trimmed and parsed to 7.
        // A string like "abc" falls back to defValue.
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            return value == null ? defValue : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, while readers of this file see the new value at
        // once.
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Switches (sound, ring, vibrate, message vibrate) are on until the user turns them off; other
     * values are 0 when unset.
     */
    public static int getInt(String key) {
        // Example: an unset SOUND_SWITCH reads 1, meaning on, while an unset FREE_TIME_KEY reads
        // 0.
        int defValue = SOUND_SWITCH.equals(key) || KEY_RING.equals(key) || KEY_VIBRATE.equals(key)
                || KEY_MSG_VIBRATE.equals(key) ? 1 : 0;
        return new SharedPrefs(DEFAULT_FILE).getInt(key, defValue);
    }

    public static boolean getFlag(String key) {
        return new SharedPrefs(DEFAULT_FILE).getBoolean(key, false);
    }

    public static void putFlag(String key, boolean value) {
        new SharedPrefs(DEFAULT_FILE).put(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        putFlag(key, value);
    }

    /** Stores a server value as it came; getInt reads it back as a number. */
    public static void putRaw(String key, Object value) {
        // A null value is ignored, so any earlier value stays. Anything else is stored as a
        // string, e.g. 3 as "3", which getInt parses back.
        if (value != null) {
            new SharedPrefs(DEFAULT_FILE).put(key, String.valueOf(value));
        }
    }
}
