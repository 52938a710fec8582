/*
 * Wraps the pay endpoints. Each method POSTs a fixed path with named form parameters and hands the
 * answer to callback, read as PayParams or Integer through dataAs. Nothing is cached or retried
 * here, and each call is one independent request.
 */
package unnamed;

/**
 * Pay orders. The server answers the parameters the chosen channel ("alipay", "wxpay",
 * "unionpay") needs to start paying; an order stays unpaid until the channel confirms it.
 */
public class PayApi extends BaseHttpApi {

    /** An order for a product at one of its prices. */
    public void createPriceOrder(String productid, String pricesid, String payType, HttpCallback<PayParams> callback) {
        // This endpoint names its price field "pricesid", while /pay/order uses "priceid", so the
        // two cannot share a parameter list.
        send(RequestBuilder.post("/pay/priceorder", params("productid", productid, "pricesid", pricesid, "paytype", payType)),
                dataAs(PayParams.class), callback);
    }

    /** An order for a product. */
    public void createOrder(String productid, String payType, HttpCallback<PayParams> callback) {
        // Delegates with an empty priceid, so the request shape matches the priced overload.
        createOrder(productid, "", payType, callback);
    }

    /** An order for a product at a price. */
    public void createOrder(String productid, String priceid, String payType, HttpCallback<PayParams> callback) {
        send(RequestBuilder.post("/pay/order", params("productid", productid, "priceid", priceid, "paytype", payType)),
                dataAs(PayParams.class), callback);
    }

    /** Stores the user's pay setting; onSuccess gets how many of the user's orders are paid. */
    public void updateSetting(String payFrom, String payTo, String type, String extra, HttpCallback<Integer> callback) {
        send(RequestBuilder.post("/pay/setting", params("payfrom", payFrom, "payto", payTo, "type", type, "extra", extra)),
                dataAs(Integer.class), callback);
    }

    /** 1 when the user has a paid order, else 0. */
    public void queryPayState(String userid, String sessionid, String userName, String type, HttpCallback<Integer> callback) {
        send(RequestBuilder.post("/pay/state", params("userid", userid, "sessionid", sessionid, "username", userName,
                "type", type)), dataAs(Integer.class), callback);
    }
}
