/*
 * Gson-mapped reply: each field takes the JSON member named in its annotation. Missing members
 * leave the strings null and haveUserInfo at 0, which reads as an unfilled profile.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to WxApi.registerUser (WeChat or QQ sign-in): the session, and whether the profile is
 * filled in (haveUserInfo 1) or not (0).
 */
public class LoginResponse {
    @SerializedName("userid")
    public String userid;

    @SerializedName("usersig")
    public String usersig;

    @SerializedName("sex")
    public String sex;

    @SerializedName("haveUserInfo")
    public int haveUserInfo;
}
