/*
 * Pairs a user id with an enabled flag; both are set only in the constructor and read through two
 * getters.
 */
package unnamed;

/**
 * 用户状态数据类
 *
 * 表示用户ID及其开关状态
 */
public class UserStatus {
    String userid;
    boolean enabled;

    public UserStatus(String userid, boolean enabled) {
        this.userid = userid;
        this.enabled = enabled;
    }

    public boolean isEnabled(){
        return enabled;
    }

    public String getUserid(){
        return userid;
    }
}
