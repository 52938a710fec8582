/*
 * Holds one user card parsed by Gson, where each SerializedName maps a JSON key to a field; every
 * value, numbers included, is kept as text.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * One user card: the profile fields a card shows and the call screen is given.
 */
public class CardUserInfo {
    /**
     * The fields are public and not checked; a key missing from the JSON leaves its field null.
     */
    @SerializedName("userid")
    public String userid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("sex")
    public String sex;
    @SerializedName("age")
    public String age;
    @SerializedName("height")
    public String height;
    @SerializedName("wc")
    public String wc;
    @SerializedName("headpho")
    public String headpho;
    @SerializedName("memotext")
    public String memotext;
    @SerializedName("memosound")
    public String memosound;
    /** Length of memosound in seconds. */
    @SerializedName("memosoundtime")
    public String memosoundtime;
    @SerializedName("plutevalue")
    public String plutevalue;
    @SerializedName("charmvalue")
    public String charmvalue;
}
