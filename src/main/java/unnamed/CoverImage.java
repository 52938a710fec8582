package unnamed;

/**
 * 封面图片信息数据类
 */
public class CoverImage {
    /**
     * Plain fields with no defaults: cover is false and both URLs are null until set.
     */
    public boolean cover;       // 是否为封面
    public String coverUrl;    // 封面图片URL
    public String url;         // 图片URL
}
