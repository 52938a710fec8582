/*
 * Static helpers: register posts the sign-up form to the server, while login and logout pass
 * straight to the Tencent IM manager.
 */
package unnamed;

import com.mm.michat.personal.model.PersonalInfo;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

/**
 * Account registration on the server, and the IM login and logout with the account's signature.
 */
public class ImLoginService extends BaseHttpApi {

    /** Registers a new account (sex "1" or "2", a client-made password, an optional invite code). */
    public static void register(String sex, String pwd, String invite, HttpCallback<PersonalInfo> callback) {
        send(RequestBuilder.post("/user/register", params("sex", sex, "pwd", pwd, "invite", invite)),
                dataAs(PersonalInfo.class), callback);
    }

    public static void login(String userid, String usersig, TIMCallBack callBack) {
        // The result arrives through callBack from the IM SDK, not through an HttpCallback.
        TIMManager.getInstance().login(userid, usersig, callBack);
    }

    public static void logout(TIMCallBack callBack) {
        // Same pattern as login: the IM SDK reports the outcome through callBack.
        TIMManager.getInstance().logout(callBack);
    }
}
