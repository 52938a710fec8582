/*
 * Sends sign-in requests through the base HTTP API. registerUser posts the third-party identity
 * and reads the usual data envelope as a LoginResponse. The two OAuth calls use wechat, a Reply
 * that parses the raw body itself. The code-for-token call must come first, because its openid and
 * access token feed getWxUserInfo.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.michat.login.entity.WxOpenInfo;
import com.mm.michat.login.entity.WxUserInfo;

/**
 * Sign-in with WeChat or QQ: WeChat's OAuth calls (code -> access token and openid -> user info),
 * answered in WeChat's own JSON, and the registration of the third-party account on the server.
 */
public class WxApi extends BaseHttpApi {

    /** WeChat's answers: {"errcode":..,"errmsg":..} on failure, else the object itself. */
    private static <T> Reply<T> wechat(final Class<T> type) {
        return new Reply<T>() {
            @Override
            protected T read(ApiResult result, String body) {
                return null;
            }

            @Override
            protected void handle(String body, HttpCallback<T> callback) {
                JsonObject json;
                try {
                    // A body that is not a JSON object fails with DATA_ERROR and that code's
                    // standard message.
                    json = new JsonParser().parse(body).getAsJsonObject();
                } catch (RuntimeException e) {
                    fail(callback, ApiResult.DATA_ERROR, ApiResult.getErrorMessage(ApiResult.DATA_ERROR));
                    return;
                }
                // Only a present, non-zero errcode fails. For example, {"errcode":1,"errmsg":"x"}
                // calls fail with 1 and "x". A body without errcode, or with 0, is mapped whole
                // onto type.
                if (json.has("errcode") && json.get("errcode").getAsInt() != 0) {
                    // A missing errmsg is passed on as "".
                    fail(callback, json.get("errcode").getAsInt(), json.has("errmsg") ? json.get("errmsg").getAsString() : "");
                    return;
                }
                succeed(callback, GSON.fromJson(json, type));
            }
        };
    }

    /**
     * Creates (or signs in again) the account of a WeChat ("wx") or QQ ("qq") identity. The
     * password the app keeps for it is pwd (the access token).
     */
    public void registerUser(String type, String sex, String city, String headUrl, String token, String openId,
                             String nickname, String pwd, String invite, HttpCallback<LoginResponse> callback) {
        send(RequestBuilder.post("/user/thirdregister", params("type", type, "sex", sex, "city", city, "headpho", headUrl,
                "token", token, "openid", openId, "nickname", nickname, "pwd", pwd, "invite", invite)),
                dataAs(LoginResponse.class), callback);
    }

    /** Exchanges a sign-in code with the app's own WeChat app id. */
    public void getAccessToken(String code, HttpCallback<WxOpenInfo> callback) {
        // Uses the app id and secret held in Events; getAccessTokenByAppId accepts another pair.
        getAccessTokenByAppId(code, Events.wxAppId, Events.wxAppSecret, callback);
    }

    public void getAccessTokenByAppId(String code, String appId, String secret, HttpCallback<WxOpenInfo> callback) {
        // grant_type is fixed to authorization_code, the OAuth 2.0 grant that trades a one-time
        // code for a token.
        send(RequestBuilder.get("/sns/oauth2/access_token", params("appid", appId, "secret", secret, "code", code,
                "grant_type", "authorization_code")), wechat(WxOpenInfo.class), callback);
    }

    public void getWxUserInfo(String openid, String accessToken, HttpCallback<WxUserInfo> callback) {
        send(RequestBuilder.get("/sns/userinfo", params("access_token", accessToken, "openid", openid)),
                wechat(WxUserInfo.class), callback);
    }
}
