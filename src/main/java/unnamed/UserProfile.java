/*
 * Gson-mapped user record. Every field is a String, including age, coin count and the charm and
 * friendliness values, so any numeric use needs parsing and a key missing from the JSON leaves its
 * field null.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息数据类
 *
 * 表示用户基本信息
 */
public class UserProfile {
    @SerializedName("userid")
    public String userid;               // 用户ID

    @SerializedName("nickname")
    public String nickname;             // 昵称

    @SerializedName("sex")
    public String sex;                  // 性别

    /**
     * Age is text; a value such as "25" must be parsed before comparing ages, and null or
     * non-numeric text must be handled first.
     */
    @SerializedName("age")
    public String age;                  // 年龄

    @SerializedName("verify")
    public String verify;               // 认证状态

    @SerializedName("smallheadpho")
    public String smallheadpho;         // 小头像URL

    @SerializedName("memotext")
    public String memotext;             // 备注文本

    /**
     * Coin count as text; for example "120" has to go through Integer.parseInt before arithmetic,
     * which throws on null or non-numeric input.
     */
    @SerializedName("goldcoin")
    public String goldcoin;             // 金币数量

    @SerializedName("status")
    public String status;               // 状态

    @SerializedName("plutevalue")
    public String plutevalue;

    /**
     * Charm value is also text and needs the same parsing before any numeric comparison.
     */
    @SerializedName("charmvalue")
    public String charmvalue;           // 魅力值

    @SerializedName("wc")
    public String wc;

    @SerializedName("friendtitle")
    public String friendtitle;          // 好友头衔

    @SerializedName("nexttitle")
    public String nexttitle;            // 下一级头衔

    @SerializedName("friendly")
    public String friendly;             // 好感度

    @SerializedName("friendhide")
    public String friendhide;           // 好友隐藏

    /**
     * Read from the "difffriendly" key and stored as a string like friendly itself, so any
     * arithmetic between them requires parsing both.
     */
    @SerializedName("difffriendly")
    public String diffFriendly;         // 好感度差值

    @SerializedName("womanhide")
    public String womanHide;            // 女性隐藏

    @SerializedName("usernum")
    public String usernum;              // 用户编号

    /**
     * Stored as text exactly as received; converting it to a time is up to the caller.
     */
    @SerializedName("dateline")
    public String dateline;             // 时间戳
}
