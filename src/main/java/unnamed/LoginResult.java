/*
 * Gson fills these public strings by their JSON names; an absent member stays null rather than
 * empty, so checks on uo or wr must handle null as well as "".
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to UserRegisterApi.login. An empty uo is a normal login; "01", "10" and "11" send the
 * user to the login page in a bind mode. wr "0" means the profile is not filled in yet.
 */
public class LoginResult {
    @SerializedName("uo")
    public String uo;

    @SerializedName("userid")
    public String userid;

    @SerializedName("usersig")
    public String usersig;

    @SerializedName("sex")
    public String sex;

    @SerializedName("pwd")
    public String pwd;

    @SerializedName("wr")
    public String wr;
}
