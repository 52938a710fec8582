/*
 * Gson-mapped image attached to a message: its timestamp plus middle, small and full URLs.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * 消息图片信息数据类
 *
 * 表示消息中的图片信息（包含原图、中图、小图）
 */
public class MessageImage {
    @SerializedName("msgTimestamp")
    public long msgTimestamp;   // 消息时间戳

    /**
     * The serialized name is "midleurl", so renaming the field is safe only while this annotation
     * keeps that key.
     */
    @SerializedName("midleurl")
    public String middleUrl;    // 中等大小图片URL

    @SerializedName("smallurl")
    public String smallUrl;     // 小图片URL

    @SerializedName("url")
    public String url;          // 图片URL（通常是原图）
}
