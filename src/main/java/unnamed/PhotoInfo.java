/*
 * Gson-mapped photo record with small and full-size photo URLs and a numeric photo id.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * 照片信息数据类
 */
public class PhotoInfo {
    @SerializedName("smallphoto")
    public String smallPhoto;       // 小图URL

    @SerializedName("photo")
    public String photo;            // 大图/原图URL

    /**
     * A primitive int, so it reads 0 when the key is absent.
     */
    @SerializedName("photoid")
    public int photoId;             // 照片ID
}
