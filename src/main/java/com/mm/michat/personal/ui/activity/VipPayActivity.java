/*
 * Shows the VIP product and price chosen elsewhere and lets the user pay for it through one of the
 * payment rows. getIntentData reads both beans from the Intent, and initView then fills the header
 * from them and hides each payment row whose mode is not listed in prices.modes. A click on a
 * visible row calls requestPayOrder, which asks PayApi to create an order and then routes the
 * returned PayParams to the Alipay helper, to WxPayManager or to PayLauncher. Results from the
 * launched payment screen come back through onActivityResult as toasts. WxPayManager is
 * initialised in initView and detached in onDestroy.
 */
package com.mm.michat.personal.ui.activity;

import com.bumptech.glide.Glide;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.mm.framework.widget.SuperTextView;
import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseActivity;
import com.mm.michat.personal.entity.HuifubaoPayInfo;
import com.mm.michat.personal.entity.VipPricesBean;
import com.mm.michat.personal.entity.VipProductsBean;
import com.tencent.mm.sdk.modelpay.PayResp;

import unnamed.AlipayHelper;
import unnamed.AlipayResultCallback;
import unnamed.Base64Util;
import unnamed.Events;
import unnamed.HttpCallback;
import unnamed.Logger;
import unnamed.PayApi;
import unnamed.PayLauncher;
import unnamed.PayParams;
import unnamed.PayResult;
import unnamed.SharedPrefs;
import unnamed.StatisticsManager;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.WxPayCallback;
import unnamed.WxPayManager;

public class VipPayActivity extends MichatBaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_vipimg)
    public ImageView ivVipimg;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.tv_namenext)
    public TextView tvNamenext;
    @BindView(R.id.divider)
    public View divider;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.stv_zhifubao)
    public SuperTextView stvZhifubao;
    @BindView(R.id.stv_weixin)
    public SuperTextView stvWeixin;
    @BindView(R.id.stv_yinhangka)
    public SuperTextView stvYinhangka;
    @BindView(R.id.tv_hint)
    public TextView tvHint;
    /**
     * products supplies productid, name_next and hint, and prices supplies the image url, name,
     * colour, title, priceid and allowed modes; initView and requestPayOrder use both without null
     * checks, so both extras must be present.
     */
    private VipProductsBean products;
    private VipPricesBean prices;

    /**
     * Callers must put the VipProductsBean under this key, and the VipPricesBean under
     * EXTRA_VIP_PRICES.
     */
    public static String EXTRA_VIP_PRODUCTS = "vip_products";

    public TextView tvExtra;
    public static String EXTRA_VIP_PRICES = "vip_prices";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_viporderinfo;
    }

    @Override
    protected void getIntentData() {
        products = (VipProductsBean) getIntent().getParcelableExtra(EXTRA_VIP_PRODUCTS);
        prices = (VipPricesBean) getIntent().getParcelableExtra(EXTRA_VIP_PRICES);
    }

    /**
     * Left empty; the title bar is set up in initView instead.
     */
    @Override
    protected void initTopTitleBar() {

    }

    @Override
    protected void initView() {
        setImmersive(getResources().getColor(R.color.colorPrimary), true);
        StatisticsManager.getInstance().onEvent(Events.VIP_PAY);
        WxPayManager.init(this);
        titleBar.setLeftImage(R.drawable.ic_top_back);
        titleBar.setTitleBarBackColor(R.color.colorPrimary);
        titleBar.setCenterText("支付方式", R.color.TitleBarTextColorPrimary);
        // The activity itself is passed as the title bar's callback.
        titleBar.setTitleBarCall(this);

        stvZhifubao.setOnClickListener(this);
        stvWeixin.setOnClickListener(this);
        stvYinhangka.setOnClickListener(this);

        Glide.with(this).load(prices.url).priority(Priority.HIGH).placeholder(R.drawable.default_img).into(ivVipimg);
        if (!StringUtils.isEmpty(prices.name)) {
            // Color.parseColor throws IllegalArgumentException unless name_color is a colour
            // string such as "#FF8800", so a non-empty name needs a valid colour.
            tvName.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
            tvName.setTextColor(Color.parseColor(prices.name_color));
            tvName.setText(prices.name);
        }
        if (!StringUtils.isEmpty(prices.title)) {
            // The title is treated as HTML markup, so tags in it are rendered as styling.
            tvTitle.setText(Html.fromHtml(prices.title));
        }
        tvNamenext.setText(products.name_next);
        tvHint.setText(products.hint);

        // The bank-card row is hidden whatever the modes say; onClick still maps it to "unionpay".
        stvYinhangka.setVisibility(View.GONE);
        // A row stays visible only if prices.modes contains its key; for example, modes holding
        // only "wxpay" leaves just the WeChat row.
        if (!prices.modes.contains("alipay")) {
            stvZhifubao.setVisibility(View.GONE);
        }
        if (!prices.modes.contains("wxpay")) {
            stvWeixin.setVisibility(View.GONE);
        }
    }

    public String selectedMode;

    /**
     * Shared by every requestPayOrder call; syncVipState creates its own PayApi instead.
     */
    PayApi payApi = new PayApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields from the activity's content view.
        ButterKnife.bind(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with WxPayManager.init in initView.
        WxPayManager.detach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stv_zhifubao:
                payWithMode("alipay");
                break;
            case R.id.stv_weixin:
                payWithMode("wxpay");
                break;
            case R.id.stv_yinhangka:
                requestPayOrder("unionpay");
                break;
            default:
                break;
        }
    }

    /**
     * Forwards the mode unchanged as the payment channel.
     */
    public void payWithMode(String mode) {
        requestPayOrder(mode);
    }


    /**
     * The routing depends on two values: payChannel is what the user picked, and pay.payMode is
     * what the server returned, so one channel can be served in different ways. An "alipay"
     * request goes to the Alipay helper when payMode is "alipay", and to PayLauncher with a
     * trailing 22 for any other payMode. A "wxpay" request goes to WxPayManager for "wxpay", does
     * nothing for "wxpay_aibei", goes to PayLauncher with a trailing 30 for "wxpay1", and shows a
     * failure toast for anything else. Any other channel, including "unionpay", gets no handling
     * after success.
     */
    public void requestPayOrder(String payChannel) {
        payApi.createOrder(products.productid, prices.priceid, payChannel, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // The callback is a raw HttpCallback, so the payload is cast and must be a
                // PayParams.
                handlePayResult((PayParams) data);
            }

            public void handlePayResult(PayParams pay) {
                if (payChannel.equals("alipay")) {
                    if (pay.payMode.equals("alipay")) {
                        // pay.data is Base64; the decoded bytes become a String in the platform
                        // default charset.
                        final String payInfo = new String(Base64Util.decode(pay.data));
                        AlipayHelper.pay(VipPayActivity.this, payInfo, new AlipayResultCallback() {
                            @Override
                            public void onResult(String resultStatus, String resultInfo) {
                                // Only shows resultInfo to the user; no VIP state is changed here.
                                ToastUtil.toast(VipPayActivity.this, resultInfo);
                            }
                        });
                    } else if (!pay.payMode.equals("alipay")) {// 汇付宝
                        final String payInfo = new String(Base64Util.decode(pay.data));
                        // An empty decoded payload shows the order-failed toast without launching
                        // anything.
                        if (!StringUtils.isEmpty(payInfo)) {
                            // Posting to the UI thread makes the launch happen on the main thread,
                            // whichever thread delivers the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        HuifubaoPayInfo hfbPayInfo = HuifubaoPayInfo.parsePayInfo(payInfo);
                                        // The launch string joins token ID, agent ID, bill number
                                        // and a fixed final field with commas, e.g. "T1,A2,B3,22".
                                        PayLauncher.launch(VipPayActivity.this, hfbPayInfo.getTokenID() + "," + hfbPayInfo.getAgentId() + "," + hfbPayInfo.getBillNo() + ",22");
                                    } catch (Exception e) {
                                        Logger.d("PayOrderInfoActivity", e.getMessage());
                                        ToastUtil.show("订单生成失败,请重试");
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            ToastUtil.show("订单生成失败,请重试");
                        }
                    }
                } else if (payChannel.equals("wxpay")) {
                    if (pay.payMode.equals("wxpay")) {
                        // toPayReq converts the server parameters into the WeChat SDK request;
                        // each outcome only maps to a toast, and errCode is not shown.
                        WxPayManager.pay(PayParams.toPayReq(pay), new WxPayCallback() {
                            @Override
                            public void onSuccess(PayResp resp) {
                                ToastUtil.show("支付成功");
                            }

                            @Override
                            public void onError(int errCode) {
                                ToastUtil.show("支付失败");
                            }

                            @Override
                            public void onCancel() {
                                ToastUtil.show("支付取消");
                            }

                            @Override
                            public void onNotInstalled() {
                                ToastUtil.show("没有安装微信,或版本太低");
                            }
                        });
                    } else if (pay.payMode.equals("wxpay_aibei")) {//爱贝支付
                    } else if (pay.payMode.equals("wxpay1")) {//汇付宝
                        final String payInfo = new String(Base64Util.decode(pay.data));
                        if (!StringUtils.isEmpty(payInfo)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        HuifubaoPayInfo hfbPayInfo = HuifubaoPayInfo.parsePayInfo(payInfo);
                                        // Same launch format as the Alipay route, but with 30 in
                                        // the final field.
                                        PayLauncher.launch(VipPayActivity.this, hfbPayInfo.getTokenID() + "," + hfbPayInfo.getAgentId() + "," + hfbPayInfo.getBillNo() + ",30");
                                    } catch (Exception e) {
                                        Logger.d("PayOrderInfoActivity", e.getMessage());
                                        ToastUtil.show("订单生成失败,请重试");
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            ToastUtil.show("订单生成失败,请重试");
                        }
                    } else {
                        // Any payMode not matched above ends here.
                        ToastUtil.show("订单生成失败,请重试");
                    }
                }
            }

            @Override
            public void onFail(int errCode, String msg) {
                // errCode and msg are ignored; the user always sees the same retry message.
                ToastUtil.toast(VipPayActivity.this, "获取订单失败，请重试");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 4128) {
            Bundle bundle = data.getExtras();
            String respCode = bundle.getString("respCode");
            String respMessage = bundle.getString("respMessage");
            if (!TextUtils.isEmpty(respCode)) {
                if ("01".equals(respCode)) {
                    Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                }
                if ("00".equals(respCode)) {
                    Toast.makeText(getApplicationContext(), "处理中...", Toast.LENGTH_SHORT).show();
                }
                if ("-1".equals(respCode)) {
                    Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
            if (!TextUtils.isEmpty(respMessage)) {
                // PayResult parses respMessage to get a result status: "9000" counts as success,
                // "8000" as still confirming, and any other value, including an empty one, as
                // failure.
                PayResult payResult = new PayResult(respMessage);
                payResult.parse();
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Asks the server for the "vip" pay state and stores it under VIP_STATE in "sys_setting": any
     * non-zero answer stores -1, and zero stores 0. On failure the stored value is left as it was.
     */
    void syncVipState(String userId, String sessionId, String userName) {
        new PayApi().queryPayState(userId, sessionId, userName, "vip", new HttpCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                if (data != 0) {
                    new SharedPrefs("sys_setting")
                            .put(SharedPrefs.VIP_STATE, -1);
                } else {
                    new SharedPrefs("sys_setting")
                            .put(SharedPrefs.VIP_STATE, 0);
                }
            }

            @Override
            public void onFail(int errCode, String msg) {

            }
        });
    }
}
