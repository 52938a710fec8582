package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One product of the quick-VIP preview (its "data" JSON array): name, price, description and the
 * pay modes it offers.
 */
public class VipProduct {
    @SerializedName("name")
    public String name;
    @SerializedName("price")
    public String price;
    @SerializedName("desc")
    public String desc;
    @SerializedName("pay_modes")
    public List<PayMode> pay_modes = new ArrayList<>();

    public static class PayMode {
        /** "alipay" or "wxpay". */
        @SerializedName("type")
        public String type;
    }
}
