/*
 * Gson-mapped reply envelope with a numeric code, a message string and an "httpstr" string field.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * API响应数据类
 *
 * 表示API接口返回的响应结构
 */
public class ApiResponse {
    @SerializedName("code")
    public int code;          // 响应码

    @SerializedName("msg")
    public String msg;        // 提示信息

    @SerializedName("httpstr")
    public String httpStr;
}
