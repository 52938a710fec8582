/*
 * Gson-mapped status entry holding its text, its dateline as a string, and its trend id.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * 动态/状态信息数据类
 */
public class TrendStatus {
    @SerializedName("statusstr")
    public String statusStr;        // 状态文本

    @SerializedName("dateline")
    public String dateline;         // 发布时间

    @SerializedName("trendid")
    public String trendid;          // 动态ID
}
