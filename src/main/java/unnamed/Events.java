/*
 * Holds analytics event names and the mutable static app credentials for the social and withdrawal
 * logins, and sets up process-wide services. Each of the three init methods reads an id/secret
 * pair from the "sys_setting" store through storedApp. It falls back to the build defaults when
 * either half is missing, so these methods must run after the settings are stored, and again
 * whenever the settings change. installCrashReporter puts a CrashReporter in front of the existing
 * default handler.
 */
package unnamed;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Event names for StatisticsManager and the app ids of the outside services (set from the sys
 * params).
 */
public class Events {
    public static final String FAST_PAY_VIEW = "fast_pay_view";
    public static final String VIP_PAY = "vip_pay";

    /**
     * These stay empty until the matching init method runs, so code that reads them earlier gets
     * an empty id rather than the default.
     */
    public static String wxAppId = "";
    public static String wxAppSecret = "";
    public static String qqAppId = "";
    public static String qqAppSecret = "";
    /** The WeChat app the withdrawal account is bound with (in://bindtixianid, the web page). */
    public static String wxTixianAppId = "";
    public static String wxTixianAppSecret = "";

    /** Used until the sys params name the apps (placeholders of the build). */
    public static final String DEFAULT_WX_APPID = "WX_APP_ID_PLACEHOLDER";
    public static final String DEFAULT_WX_APPSECRET = "WX_APP_SECRET_PLACEHOLDER";
    public static final String DEFAULT_QQ_APPID = "QQ_APP_ID_PLACEHOLDER";
    public static final String DEFAULT_QQ_APPSECRET = "QQ_APP_KEY_PLACEHOLDER";
    public static final String DEFAULT_WX_TIXIAN_APPID = "WX_TIXIAN_APP_ID_PLACEHOLDER";
    public static final String DEFAULT_WX_TIXIAN_APPSECRET = "WX_TIXIAN_APP_SECRET_PLACEHOLDER";

    /** Analytics: pages are counted by the screens themselves (onPageStart/onPageEnd). */
    public static void setupAnalytics(Context context) {
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setDebugMode(DebugLog.isDebug());
    }

    /** A crash is reported to the server before the process goes down as it would anyway. */
    public static void installCrashReporter(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A second install returns here, so the reporter is never chained in front of itself and
        // never reports one crash twice.
        if (previous instanceof CrashReporter) {
            return;
        }
        // The previous handler is kept, so the normal crash handling still happens after the
        // report.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(previous));
    }

    /** The stored WeChat app ("sys_setting" wxappid/wxappsecret), else the defaults. */
    public static void initWxConfig(Context context) {
        String[] app = storedApp("wxappid", "wxappsecret", DEFAULT_WX_APPID, DEFAULT_WX_APPSECRET);
        wxAppId = app[0];
        wxAppSecret = app[1];
    }

    /** The stored QQ app ("sys_setting" qqappid/qqappkey), else the defaults. */
    public static void initQqConfig(Context context) {
        String[] app = storedApp("qqappid", "qqappkey", DEFAULT_QQ_APPID, DEFAULT_QQ_APPSECRET);
        qqAppId = app[0];
        qqAppSecret = app[1];
    }

    /** The stored withdrawal app ("sys_setting" wxtixianappid/wxtixianappsecret), else the defaults. */
    public static void initWxTixianConfig(Context context) {
        String[] app = storedApp("wxtixianappid", "wxtixianappsecret", DEFAULT_WX_TIXIAN_APPID, DEFAULT_WX_TIXIAN_APPSECRET);
        wxTixianAppId = app[0];
        wxTixianAppSecret = app[1];
    }

    /** The id and secret stored under idKey/secretKey in "sys_setting"; the defaults unless both are stored. */
    private static String[] storedApp(String idKey, String secretKey, String defaultId, String defaultSecret) {
        SharedPrefs prefs = new SharedPrefs("sys_setting");
        String id = prefs.getString(idKey, "");
        String secret = prefs.getString(secretKey, "");
        // Both values must be non-empty. A stored id without a secret yields the default pair, so
        // an id and a secret from different sources are never mixed.
        boolean stored = !StringUtils.isEmpty(id) && !StringUtils.isEmpty(secret);
        return stored ? new String[]{id, secret} : new String[]{defaultId, defaultSecret};
    }

    static class CrashReporter implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        CrashReporter(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            try {
                // The crash goes out as an sdk-kind report with code "crash", the exception's text
                // and the thread's name.
                ErrorReporter.getInstance().report("crash", String.valueOf(e), thread.getName());
            } catch (RuntimeException ignored) {
                // the report is best effort; the crash goes on below
            }
            // When no earlier handler existed, the report is the only thing done here.
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        }
    }
}
