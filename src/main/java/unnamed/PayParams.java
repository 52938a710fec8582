/*
 * Gson-mapped payment parameters plus a price; toPayReq copies the signed fields into the WeChat
 * SDK's PayReq so a caller can pass that request to the SDK.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 支付参数数据类
 *
 * 表示微信支付的请求参数
 */
public class PayParams {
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

    @SerializedName("timestamp")
    public int timestamp;           // 时间戳

    @SerializedName("sign")
    public String sign;             // 签名

    @SerializedName("data")
    public String data;             // 订单数据

    @SerializedName("paymode")
    public String payMode;          // 支付方式

    /**
     * 将 PayParams 转换为微信的 PayReq 对象
     * @param params 支付参数
     * @return 微信支付请求对象 PayReq
     */
    public static PayReq toPayReq(PayParams params) {
        PayReq request = new PayReq();
        request.appId = params.appid;
        request.partnerId = params.partnerid;
        request.prepayId = params.prepayid;
        request.packageValue = params.packageValue;
        request.nonceStr = params.noncestr;
        request.timeStamp = String.valueOf(params.timestamp);
        request.sign = params.sign;
        return request;
    }

    /**
     * Starts as an empty string, so parsed JSON without a "price" key leaves "" rather than null.
     */
    @SerializedName("price")
    public String price = "";           // 支付价格
}
