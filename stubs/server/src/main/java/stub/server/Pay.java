// Stand-in for the app's backend: pay orders. Orders are created unpaid and stay unpaid; only a
// test's own call to BackendServer.setOrderPaid marks one paid.
package stub.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import stub.server.Accounts.User;
import stub.server.BackendServer.Fail;
import stub.server.BackendServer.Req;

/**
 * Creates pay orders and reports how many of a user's orders are paid. routes() maps both order
 * paths onto order(), which authenticates through server.accounts, checks the product and pay
 * mode, and stores an Order keyed by an id made of the epoch second and a six-digit counter. It
 * then builds that channel's start parameters from the catalog data: Heepay prices first, then the
 * wxpay signature, then an alipay or unionpay payload. Only markPaid sets paid, and paidCount
 * feeds the setting and state routes.
 */
class Pay {
    static final class Order {
        String orderid;
        String userid;
        String productid;
        String priceid;
        String paymode;
        boolean paid;
        long created;
    }

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    private int nextOrder = 1;
    final Map<String, Order> orders = new LinkedHashMap<>();
    /** userid -> the pay setting last sent by PayApi.updateSetting. */
    final Map<String, Map<String, String>> settings = new LinkedHashMap<>();

    Pay(BackendServer server) {
        this.server = server;
    }

    boolean markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) {
            return false;
        }
        o.paid = true;
        return true;
    }

    private int paidCount(User u) {
        int n = 0;
        for (Order o : orders.values()) {
            if (o.userid.equals(u.userid) && o.paid) {
                n++;
            }
        }
        return n;
    }

    /** A new unpaid order and the parameters the chosen pay channel needs to start paying it. */
    private Map<String, Object> order(Req req, String productid, String priceid, String paymode) throws Fail {
        User u = server.accounts.auth(req);
        if (productid.isEmpty()) {
            throw new Fail(1, "请选择商品");
        }
        if (!paymode.equals("alipay") && !paymode.equals("wxpay") && !paymode.equals("unionpay")) {
            throw new Fail(1, "不支持的支付方式");
        }
        Order o = new Order();
        o.orderid = String.format("%d%06d", System.currentTimeMillis() / 1000, nextOrder++);
        o.userid = u.userid;
        o.productid = productid;
        o.priceid = priceid;
        o.paymode = paymode;
        o.created = System.currentTimeMillis();
        orders.put(o.orderid, o);

        JsonObject config = server.catalog.data.getAsJsonObject("sysparam").getAsJsonObject("config");
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("paymode", paymode);
        p.put("orderid", o.orderid);
        if (heepay(priceid) && !paymode.equals("unionpay")) {
            // a price sold through the Heepay plugin: its mode for the channel and the plugin's order
            p.put("paymode", paymode + "1");
            String payload = "{\"tokenID\":\"" + Long.toHexString(random.nextLong()) + "\",\"agentId\":\"" + heepay().get("agentid").getAsString()
                    + "\",\"billNo\":\"" + o.orderid + "\"}";
            p.put("data", Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8)));
        } else if (paymode.equals("wxpay")) {
            TreeMap<String, String> sign = new TreeMap<>();
            sign.put("appid", config.get("wx_appid").getAsString());
            sign.put("partnerid", "1900000109");
            sign.put("prepayid", "wx" + o.orderid);
            sign.put("package", "Sign=WXPay");
            sign.put("noncestr", Long.toHexString(random.nextLong()));
            sign.put("timestamp", String.valueOf(o.created / 1000));
            StringBuilder s = new StringBuilder();
            for (Map.Entry<String, String> e : sign.entrySet()) {
                s.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            s.append("key=").append(config.get("wx_appsecret").getAsString());
            p.put("appid", sign.get("appid"));
            p.put("partnerid", sign.get("partnerid"));
            p.put("prepayid", sign.get("prepayid"));
            p.put("packagevalue", sign.get("package"));
            p.put("noncestr", sign.get("noncestr"));
            p.put("timestamp", (int) (o.created / 1000));
            p.put("sign", md5(s.toString()).toUpperCase());
            p.put("data", "");
        } else {
            String payload = paymode.equals("alipay")
                    ? "out_trade_no=" + o.orderid + "&subject=" + productid + "&product_code=QUICK_MSECURITY_PAY"
                    : "{\"tn\":\"" + o.orderid + "\"}";
            p.put("data", Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8)));
        }
        return p;
    }

    /** The data file's Heepay merchant: its agent id and the prices paid through its plugin. */
    private JsonObject heepay() {
        return server.catalog.data.getAsJsonObject("heepay");
    }

    private boolean heepay(String priceid) {
        for (com.google.gson.JsonElement e : heepay().getAsJsonArray("prices")) {
            if (e.getAsString().equals(priceid)) {
                return true;
            }
        }
        return false;
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    void routes() {
        // PayApi.createPriceOrder
        server.route("/pay/priceorder", req -> order(req, req.p("productid"), req.p("pricesid"), req.p("paytype")));

        // PayApi.createOrder, with or without a price id
        server.route("/pay/order", req -> order(req, req.p("productid"), req.p("priceid"), req.p("paytype")));

        // PayApi.updateSetting: stores the setting; answers how many of the user's orders are paid
        server.route("/pay/setting", req -> {
            User u = server.accounts.auth(req);
            Map<String, String> s = new LinkedHashMap<>();
            s.put("payfrom", req.p("payfrom"));
            s.put("payto", req.p("payto"));
            s.put("type", req.p("type"));
            s.put("extra", req.p("extra"));
            settings.put(u.userid, s);
            return paidCount(u);
        });

        // PayApi.queryPayState: 1 when the user has a paid order, else 0
        server.route("/pay/state", req -> {
            User u = server.accounts.auth(req);
            if (!req.p("userid").equals(u.userid)) {
                throw new Fail(1, "用户不匹配");
            }
            return paidCount(u) > 0 ? 1 : 0;
        });
    }
}
