/*
 * Gson-mapped set of one image's URLs at small, middle, original and thumbnail sizes, plus an
 * update status.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * 图片URL信息数据类
 *
 * 表示图片在不同尺寸下的URL地址
 */
public class ImageUrls {
    @SerializedName("smallurl")
    public String smallUrl;         // 小图URL

    @SerializedName("midleurl")
    public String middleUrl;        // 中等大小图URL

    @SerializedName("url")
    public String url;              // 原图URL

    @SerializedName("thumburl")
    public String thumburl;         // 缩略图URL

    /**
     * Starts as an empty string, so an object parsed from JSON without this key holds "" rather
     * than null.
     */
    @SerializedName("update_status")
    public String updateStatus = ""; // 更新状态
}
