/*
 * Wraps the app's account, profile, call-check, verification and trends endpoints. Each method
 * builds a request with RequestBuilder and params, then passes it to the inherited send together
 * with a reply reader and the caller's callback. The reply reader is message(), dataAs(type) or an
 * inline Reply whose read turns the decoded ApiResult and raw body into the callback's type. Some
 * readers also store what they read: requestUserInfo into UserInfoCache, and fetchPersonalInfo
 * into preferences.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mm.michat.call.entity.SendCallCustomParam;
import com.mm.michat.home.params.OtherUserInfoReqParam;
import com.mm.michat.personal.entity.InterfaceVisitBean;
import com.mm.michat.personal.model.PersonalInfo;
import com.mm.michat.personal.model.TrendsModel;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account and profile calls of the app's API.
 */
public class UserRegisterApi extends BaseHttpApi {

    /**
     * Signs in again with the stored userid and password. Errno 1 means the account or password
     * is wrong; no reply at all is ApiResult.REQUEST_FAILED, the splash's "no network" case.
     */
    public void login(HttpCallback<LoginResult> callback) {
        // read parses only the data part. Overriding networkErrno gives a missing reply its own
        // errno, distinct from the errno 1 of bad credentials.
        Reply<LoginResult> reply = new Reply<LoginResult>() {
            @Override
            protected LoginResult read(ApiResult result, String body) {
                return GSON.fromJson(result.getData(), LoginResult.class);
            }

            @Override
            protected int networkErrno() {
                return ApiResult.REQUEST_FAILED;
            }
        };
        // Credentials come from UserSession at call time, so the call must follow a sign-in that
        // stored them.
        send(RequestBuilder.post("/user/login", params("userid", UserSession.getUserid(), "pwd", UserSession.getPassword())),
                reply, callback);
    }

    /** Sets one status value of the user, e.g. status "8" of type "client". */
    public void updateStatus(String userid, String status, String type, HttpCallback<String> callback) {
        send(RequestBuilder.post("/user/status", params("userid", userid, "status", status, "type", type)), message(), callback);
    }

    /** Binds a WeChat account (openid with its access token) to the user, for withdrawals. */
    public void bindWechat(String openid, String token, String nickname, HttpCallback<String> callback) {
        send(RequestBuilder.post("/user/bindwechat", params("openid", openid, "token", token, "nickname", nickname)),
                message(), callback);
    }

    /** Another user's profile; it is also kept in UserInfoCache. */
    public void requestUserInfo(OtherUserInfoReqParam param, HttpCallback<OtherUserInfoReqParam> callback) {
        // param only supplies the userid; the reply is parsed into a new object, not into param.
        send(RequestBuilder.post("/user/info", params("userid", param.userid)), new Reply<OtherUserInfoReqParam>() {
            @Override
            protected OtherUserInfoReqParam read(ApiResult result, String body) {
                OtherUserInfoReqParam info = GSON.fromJson(result.getData(), OtherUserInfoReqParam.class);
                // The cache stores just the data object's JSON, keyed by the userid the server
                // returned, not the one that was asked for.
                UserInfoCache.put(info.userid, result.getData().toString());
                return info;
            }
        }, callback);
    }

    /**
     * Whether userid may call otherId now (isVideo "Y" video, "N" voice), and for how long. Both
     * onSuccess and onFail get the whole reply text, for MessageCodeResolver.
     */
    public void getBeforeCallCheck(String userid, String otherId, String type, String isVideo, HttpCallback<String> callback) {
        send(RequestBuilder.post("/call/check", params("userid", userid, "touserid", otherId, "type", type, "isvideo", isVideo)),
                new Reply<String>() {
                    @Override
                    protected String read(ApiResult result, String body) {
                        // Returning the raw body instead of parsed data lets the callback read
                        // every field, including codes outside data.
                        return body;
                    }

                    @Override
                    protected String failText(ApiResult result, String body) {
                        // The failure path gets the same raw body in place of a parsed error
                        // message.
                        return body;
                    }
                }, callback);
    }

    /** What an interface:// link leads to: a URL to open, or a text to show. */
    public void visitInterface(String id, HttpCallback<InterfaceVisitBean> callback) {
        send(RequestBuilder.post("/interface/visit", params("id", id)), dataAs(InterfaceVisitBean.class), callback);
    }

    /** A new IM signature for the user; onSuccess gets the signature. */
    public void getNewUserSig(String userid, HttpCallback<String> callback) {
        send(RequestBuilder.post("/user/newsig", params("userid", userid)), message(), callback);
    }

    /** Sets the voice signature: the URL of an uploaded recording and its length in seconds. */
    public void setVoiceSign(String url, String duration, HttpCallback<String> callback) {
        send(RequestBuilder.post("/user/voicesign", params("url", url, "duration", duration)), message(), callback);
    }

    /**
     * The profile of userid, or the own one for null. The own profile's reply is also stored in
     * "michat_systemsetting" under Keys.USER_INFO (the card SayHellowActivity sends), and in the
     * call screens' form under USER_INFO_BY_SEND_CALL_KEY (what a call invite carries).
     */
    public void fetchPersonalInfo(final String userid, HttpCallback<PersonalInfo> callback) {
        // A null userid is sent as "", which is the request for the own profile.
        send(RequestBuilder.post("/user/personalinfo", params("userid", userid == null ? "" : userid)), new Reply<PersonalInfo>() {
            @Override
            protected PersonalInfo read(ApiResult result, String body) {
                PersonalInfo info = GSON.fromJson(result.getData(), PersonalInfo.class);
                // Only a reply whose userid matches the signed-in user is stored, so viewing
                // someone else's profile never overwrites the own stored profile.
                if (info.userid != null && info.userid.equals(UserSession.getUserid())) {
                    // The whole body is stored, wrapper and data together, not just data.
                    new SharedPrefs("michat_systemsetting").put(AppConstants.Keys.USER_INFO, body);
                    // The data is parsed a second time into SendCallCustomParam, and
                    // getSendcallinfo turns it into the text that a call invite carries.
                    new SharedPrefs(AppConstants.SYSTEM_SETTING_KEY).put(AppConstants.USER_INFO_BY_SEND_CALL_KEY,
                            SendCallCustomParam.getSendcallinfo(GSON.fromJson(result.getData(), SendCallCustomParam.class)));
                }
                return info;
            }
        }, callback);
    }

    /** type "label" for the user's own labels, "likelabel" for the liked ones; labels "|"-joined. */
    public void setUserLabel(String type, String labels, HttpCallback<String> callback) {
        send(RequestBuilder.post("/user/label", params("type", type, "label", labels)), message(), callback);
    }

    /** The push token of this device, so the server can push to it. */
    public void uploadPushToken(String token, HttpCallback<String> callback) {
        send(RequestBuilder.post("/user/pushtoken", params("token", token)), message(), callback);
    }

    /** The identity verification state: code -3 while a submission is being reviewed. */
    public void getVerifyStatus(HttpCallback<ApiResponse> callback) {
        send(RequestBuilder.post("/verify/status", params()), dataAs(ApiResponse.class), callback);
    }

    /** Submits both sides of the ID card (field name -> photo); onSuccess gets the server's message. */
    public void submitVerify(Map<String, File> front, Map<String, File> back, HttpCallback<String> callback) {
        // Copies front so the caller's map is not changed. On a duplicate field name, back's file
        // replaces front's.
        Map<String, File> files = new HashMap<>(front);
        files.putAll(back);
        send(RequestBuilder.multipart("/verify/submit", params(), files), message(), callback);
    }

    /** A page (from 0) of a user's trends, newest first; an empty list after the last page. */
    public void getTrendsList(String userid, int page, HttpCallback<List<TrendsModel>> callback) {
        // The page number goes as text, like every other parameter.
        send(RequestBuilder.post("/trends/list", params("userid", userid, "page", String.valueOf(page))),
                new Reply<List<TrendsModel>>() {
                    @Override
                    protected List<TrendsModel> read(ApiResult result, String body) {
                        // A TypeToken is needed because List<TrendsModel>.class cannot be written;
                        // it keeps the element type for Gson.
                        return GSON.fromJson(result.getData(), new TypeToken<List<TrendsModel>>() {
                        }.getType());
                    }
                }, callback);
    }

    /** Sets the video avatar: the cover image in three sizes and the video, all uploaded first. */
    public void setHeadVideo(String imageUrl, String middleUrl, String smallUrl, String videoUrl, HttpCallback<String> callback) {
        // The server field for the middle size is spelled "midleheadpho" and must be sent exactly
        // so.
        send(RequestBuilder.post("/user/headvideo", params("headpho", imageUrl, "midleheadpho", middleUrl,
                "smallheadpho", smallUrl, "headvideo", videoUrl)), message(), callback);
    }
}
