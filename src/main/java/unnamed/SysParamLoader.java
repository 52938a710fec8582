/*
 * Loads the server's system parameters, either from a stored copy or from the server. A call
 * without refresh answers from the copy saved in the "michat_systemsetting" file when that parses.
 * Otherwise it posts to "/sys/param", and the reply reader both parses the data and saves the
 * whole raw body for the next call without refresh.
 */
package unnamed;

import com.mm.michat.personal.model.SysParamBean;

/**
 * Loads the server's system parameters. The reply is stored as it came in "michat_systemsetting"
 * under Keys.systemSettingKey, which the splash polls to know the server was reached.
 */
public class SysParamLoader extends BaseHttpApi {

    /** refresh false answers from the stored reply when there is one. */
    public void load(boolean refresh, HttpCallback<SysParamBean> callback) {
        if (!refresh) {
            SysParamBean stored = SysParamBean.parseSysParamData(
                    new SharedPrefs("michat_systemsetting").getString(AppConstants.Keys.systemSettingKey, ""));
            // A null parse result falls through to the network request.
            if (stored != null) {
                succeed(callback, stored);
                return;
            }
        }
        send(RequestBuilder.post("/sys/param", params()), new Reply<SysParamBean>() {
            @Override
            protected SysParamBean read(ApiResult result, String body) {
                SysParamBean bean = GSON.fromJson(result.getData(), SysParamBean.class);
                // The raw body is stored rather than the bean, so parseSysParamData reads it back
                // in the form the server sent.
                new SharedPrefs("michat_systemsetting").put(AppConstants.Keys.systemSettingKey, body);
                return bean;
            }
        }, callback);
    }
}
