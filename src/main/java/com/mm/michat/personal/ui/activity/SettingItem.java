/*
 * Settings rows are built by factory methods. A button row toggles either a device value, stored
 * as an int, or a server status, stored locally as "1" or "0" text; a page row holds child rows. A
 * server status changes optimistically: the local value flips first, updateStatus sends it, and a
 * refusal restores the old value and calls back so the row can redraw. chooseDisturbRange asks for
 * the start and then the end time through two chained dialogs before storing both, and the
 * do-not-disturb hint reads that range.
 */
package com.mm.michat.personal.ui.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.HttpCallback;
import unnamed.SharedPrefs;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UserRegisterApi;
import unnamed.UserSession;

/**
 * A row of the settings lists: a switch (a "sys_setting" value of this device, or a status the
 * server keeps for the user, sent with UserRegisterApi.updateStatus), or a page of more rows.
 */
class SettingItem implements Serializable {
    static final int TYPE_BUTTON = 0;
    static final int TYPE_PAGE = 1;

    /** Statuses the server keeps for the user: "1" refuses calls of that kind. */
    static final String STATUS_DENY_VIDEO = "denyvideo";
    static final String STATUS_DENY_VOICE = "denyvoice";
    /**
     * Server statuses are cached locally under this prefix plus the key, for example
     * "status_denyvideo".
     */
    private static final String STATUS_PREFIX = "status_";

    /**
     * Used until the user picks a range, and as the starting times of the dialogs.
     */
    static final String DEFAULT_DISTURB_START = "22:00";
    static final String DEFAULT_DISTURB_END = "08:00";

    final int type;
    final String name;
    private final String hint;
    final String key;
    /** true: the value is a server status of type key; false: a switch of this device. */
    private final boolean server;
    /**
     * Child rows of a page row; null for the button rows built here, and serializable only if
     * every child is.
     */
    final ArrayList<SettingItem> children;

    private SettingItem(int type, String name, String hint, String key, boolean server, ArrayList<SettingItem> children) {
        this.type = type;
        this.name = name;
        this.hint = hint;
        this.key = key;
        this.server = server;
        this.children = children;
    }

    static SettingItem button(String name, String hint, String key, boolean server) {
        return new SettingItem(TYPE_BUTTON, name, hint, key, server, null);
    }

    /** Refusing calls: what the user does not want to be called for. */
    static ArrayList<SettingItem> denialItems() {
        ArrayList<SettingItem> items = new ArrayList<>();
        items.add(button("拒接视频通话", "开启后，其他用户无法向你发起视频通话", STATUS_DENY_VIDEO, true));
        items.add(button("拒接语音通话", "开启后，其他用户无法向你发起语音通话", STATUS_DENY_VOICE, true));
        return items;
    }

    /** The rows of the settings page's own list. */
    static ArrayList<SettingItem> rootItems() {
        ArrayList<SettingItem> items = new ArrayList<>();
        items.add(button("勿扰模式", "", SharedPrefs.KEY_DISTURB, false));
        return items;
    }

    String getHint() {
        // Built on each call so it shows the current range; with the defaults it reads
        // "开启后，22:00-08:00 …".
        if (SharedPrefs.KEY_DISTURB.equals(key)) {
            return "开启后，" + disturbRange() + " 新消息和来电不响铃、不震动";
        }
        return hint;
    }

    boolean isOn() {
        if (server) {
            // Reads the local copy, not the server; it is "0" until a status has been set, so an
            // unknown status shows as off.
            return "1".equals(new SharedPrefs(SharedPrefs.DEFAULT_FILE).getString(STATUS_PREFIX + key, "0"));
        }
        // A device switch is an int where 1 means on and any other value means off.
        return SharedPrefs.getInt(key) == 1;
    }

    /**
     * A device switch is stored at once. A server status is shown as set at once and stored when
     * the server accepts it; if it refuses, onRefused runs (the row shows the old value again).
     */
    void setOn(final boolean on, final Runnable onRefused) {
        if (!server) {
            // Stored with no server call and no way to fail, so onRefused is never used for device
            // rows.
            new SharedPrefs(SharedPrefs.DEFAULT_FILE).put(key, on ? 1 : 0);
            return;
        }
        final SharedPrefs prefs = new SharedPrefs(SharedPrefs.DEFAULT_FILE);
        // Kept for rollback, read before the optimistic write below.
        final String old = prefs.getString(STATUS_PREFIX + key, "0");
        // Written before the request, so isOn already reports the new value while the request is
        // in flight.
        prefs.put(STATUS_PREFIX + key, on ? "1" : "0");
        new UserRegisterApi().updateStatus(UserSession.getUserid(), on ? "1" : "0", key, new HttpCallback<String>() {
            // Success needs no work, because the new value was stored before the request was sent.
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFail(int error, String msg) {
                // Restores the value read before the request: for example, turning denyvideo on
                // when it was "0" puts "0" back.
                prefs.put(STATUS_PREFIX + key, old);
                // Falls back to a generic text when the server gives no message.
                ToastUtil.show(StringUtils.isEmpty(msg) ? "设置失败，请稍后再试" : msg);
                if (onRefused != null) {
                    onRefused.run();
                }
            }
        });
    }

    /** The do-not-disturb range, e.g. "22:00-08:00". */
    static String disturbRange() {
        SharedPrefs prefs = new SharedPrefs(SharedPrefs.DEFAULT_FILE);
        // Unset values use the defaults, so a fresh install reads "22:00-08:00".
        return prefs.getString(SharedPrefs.KEY_DISTURB_START, DEFAULT_DISTURB_START) + "-"
                + prefs.getString(SharedPrefs.KEY_DISTURB_END, DEFAULT_DISTURB_END);
    }

    /** Asks for the start, then the end of the do-not-disturb range, and stores both. */
    static void chooseDisturbRange(final Activity activity, final Runnable onChosen) {
        final SharedPrefs prefs = new SharedPrefs(SharedPrefs.DEFAULT_FILE);
        // The current values seed both dialogs; stored text that cannot be parsed starts them at
        // 00:00.
        final int[] start = parse(prefs.getString(SharedPrefs.KEY_DISTURB_START, DEFAULT_DISTURB_START));
        final int[] end = parse(prefs.getString(SharedPrefs.KEY_DISTURB_END, DEFAULT_DISTURB_END));
        TimePickerDialog startDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, final int startHour, final int startMinute) {
                // The end dialog opens only after a start is set; cancelling the start dialog
                // stores nothing.
                TimePickerDialog endDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int endHour, int endMinute) {
                        // An empty range is refused and nothing is stored; a range across
                        // midnight, such as 22:00 to 08:00, is allowed because start is not
                        // required to come before end.
                        if (startHour == endHour && startMinute == endMinute) {
                            ToastUtil.show("开始和结束时间不能相同");
                            return;
                        }
                        // Both ends are stored together and only here, so a refused or cancelled
                        // end dialog keeps the old range whole.
                        prefs.put(SharedPrefs.KEY_DISTURB_START, format(startHour, startMinute));
                        prefs.put(SharedPrefs.KEY_DISTURB_END, format(endHour, endMinute));
                        ToastUtil.show("勿扰时段：" + disturbRange());
                        if (onChosen != null) {
                            onChosen.run();
                        }
                    }
                }, end[0], end[1], true);
                endDialog.setTitle("结束时间");
                endDialog.show();
            }
        }, start[0], start[1], true);
        startDialog.setTitle("开始时间");
        startDialog.show();
    }

    /**
     * Splits "H:m" into hour and minute, so "7:5" gives {7, 5}; text without ":" or with
     * non-numbers throws and gives {0, 0}.
     */
    private static int[] parse(String time) {
        try {
            String[] parts = time.split(":");
            return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
        } catch (RuntimeException e) {
            return new int[]{0, 0};
        }
    }

    private static String format(int hour, int minute) {
        // Locale.US keeps ASCII digits in any device locale, and zero padding turns 8 and 5 into
        // "08:05", the form the defaults use.
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }
}
