package unnamed;

import java.util.List;

/**
 * 用戶列表響應數據類
 *
 * 表示用戶列表接口返回的響應數據
 */
public class UserListResponse {
    /**
     * Numeric fields start at 0 and users at null until filled in.
     */
    public int total;       // 總用戶數
    public int page;        // 當前頁碼
    public long lastTime;   // 最後時間戳
    public String nextToken; // 下一頁標記
    /**
     * These defaults are set at construction and stay unless overwritten.
     */
    public String accessMeValue = "accessme"; // 訪問我的值
    public String meAccessValue = "meaccess"; // 我訪問的值
    public List<UserProfile> users;  // 用戶列表
}
