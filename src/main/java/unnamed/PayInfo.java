/*
 * Gson-mapped payment data holding the signed order fields (app id, nonce, package, partner id,
 * prepay id, timestamp, signature) plus raw order data and the pay mode.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * 支付信息数据类
 *
 * 表示支付相关的信息和签名数据
 */
public class PayInfo {
    @SerializedName("appid")
    public String appid;            // 应用ID

    @SerializedName("noncestr")
    public String noncestr;         // 随机字符串

    @SerializedName("packagevalue")
    public String packageValue;     // 订单包

    @SerializedName("partnerid")
    public String partnerid;        // 商户ID

    @SerializedName("prepayid")
    public String prepayid;         // 预支付ID

    /**
     * An int, so the JSON value must fit in int range for Gson to parse it.
     */
    @SerializedName("timestamp")
    public int timestamp;           // 时间戳

    @SerializedName("sign")
    public String sign;             // 签名

    @SerializedName("data")
    public String data;             // 订单数据

    @SerializedName("paymode")
    public String payMode;          // 支付方式
}
