/*
 * Gson model of one entry in the online users list. Every field, age included, stays a String
 * exactly as the JSON gives it, and an absent key leaves the field null.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * One user of the online users grid, as the server lists them.
 */
public class OnlineUserInfo {
    @SerializedName("userid")
    public String userid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("sex")
    public String sex;
    @SerializedName("age")
    public String age;
    @SerializedName("verify")
    public String verify;
    @SerializedName("plutevalue")
    public String plutevalue;
    @SerializedName("memotext")
    public String memotext;
    @SerializedName("headpho")
    public String headpho;
    @SerializedName("midleheadpho")
    public String midleheadpho;

    /** Sex "2" is a woman, as everywhere in the app. */
    public boolean isFemale() {
        // Written as "2".equals(sex) so a null or missing sex reads as not female instead of
        // throwing.
        return "2".equals(sex);
    }
}
