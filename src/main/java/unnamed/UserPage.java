package unnamed;

import java.util.List;

/**
 * 用户分页信息数据类
 *
 * 表示用户列表的分页信息
 */
public class UserPage {
    /**
     * page and lastTime start at 0 and users at null until set.
     */
    public int page;           // 当前页码
    public long lastTime;      // 最后时间戳
    public List<UserProfile> users;  // 用户列表
}
