/*
 * Lazy singleton that reads video_chat_income out of the stored system-parameter JSON on each
 * call.
 */
package unnamed;

import com.mm.michat.personal.model.SysParamBean;

/**
 * What a host earns in a paid video chat, from the stored system parameters (video_chat_income).
 */
public class IncomeManager {
    private static IncomeManager instance;

    public static synchronized IncomeManager getInstance() {
        if (instance == null) {
            instance = new IncomeManager();
        }
        return instance;
    }

    /** e.g. "9聊币/分钟"; "" before the system parameters were loaded. */
    public String getIncome() {
        // Parsed afresh every call, so it reflects the latest stored parameters.
        SysParamBean params = SysParamBean.parseSysParamData(
                new SharedPrefs("michat_systemsetting").getString(AppConstants.Keys.systemSettingKey, ""));
        // Any missing level of the parsed object yields "".
        if (params == null || params.config == null || params.config.video_chat_income == null) {
            return "";
        }
        return params.config.video_chat_income;
    }
}
