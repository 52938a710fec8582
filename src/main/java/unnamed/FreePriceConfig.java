/*
 * A lazily created singleton that parses the cached system settings on every call, so a later
 * settings update is seen without a restart.
 */
package unnamed;

import com.mm.michat.personal.model.SysParamBean;

/**
 * Minutes of free video chat a viewer gets, from the stored system parameters (free_time).
 */
public class FreePriceConfig {
    private static FreePriceConfig instance;

    public static synchronized FreePriceConfig getInstance() {
        if (instance == null) {
            instance = new FreePriceConfig();
        }
        return instance;
    }

    /** e.g. "3"; "0" before the system parameters were loaded. */
    public String getFreePrice() {
        SysParamBean params = SysParamBean.parseSysParamData(
                new SharedPrefs("michat_systemsetting").getString(AppConstants.Keys.systemSettingKey, ""));
        // Missing settings, a missing config or an empty free_time all give "0". The value is
        // returned as text and is not checked to be a number.
        if (params == null || params.config == null || StringUtils.isEmpty(params.config.free_time)) {
            return "0";
        }
        return params.config.free_time;
    }
}
