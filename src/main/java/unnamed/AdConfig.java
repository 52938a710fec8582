/*
 * Gson-mapped ad configuration holding the main ad URL, the ad height, status text read from the
 * "statutext" key, and a list of VIP products.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.mm.michat.personal.entity.VipProductsBean;

import java.util.List;

/**
 * 广告配置数据类
 *
 * 表示广告配置信息
 */
public class AdConfig {
    @SerializedName("mainadurl")
    public String mainadurl;        // 主广告URL

    /**
     * Height arrives as a string, so it must be parsed before use as a number.
     */
    @SerializedName("adheight")
    public String adheight;         // 广告高度

    @SerializedName("statutext")
    public String statusText;       // 状态文本

    @SerializedName("vipProductsBean")
    public List<VipProductsBean> vipProducts;  // VIP商品列表
}
