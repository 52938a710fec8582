/*
 * Shows up to three membership offers passed in the launching Intent and starts a payment for the
 * one the user picks. getIntentData reads the offer list, the two titles and the "more" mode, and
 * initData fills the rows. A commit click reads the checked product and pay-mode radios through
 * getSelectedModel and getPayType, then requestPay asks PayApi for an order. The payMode in the
 * returned PayParams picks the route: the Alipay helper, the WeChat SDK through WxPayManager, or a
 * HuifubaoPayInfo hand-off through PayLauncher, whose answer comes back in onActivityResult.
 * payType and selectedModel are shared fields that each commit overwrites.
 */
package com.mm.michat.home.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mm.framework.widget.RoundButton;
import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseActivity;
import com.mm.michat.home.entity.FastModel;
import com.mm.michat.home.ui.widget.MyRadioGroup;
import com.mm.michat.personal.entity.HuifubaoPayInfo;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlipayHelper;
import unnamed.AlipayResultCallback;
import unnamed.Base64Util;
import unnamed.HttpCallback;
import unnamed.Logger;
import unnamed.PayApi;
import unnamed.PayLauncher;
import unnamed.PayParams;
import unnamed.PayResult;
import unnamed.StatisticsManager;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.Events;
import unnamed.SharedPrefs;
import unnamed.VipNavigator;
import unnamed.WxPayCallback;
import unnamed.WxPayManager;

/**
 * The activity is its own listener, so one onClick and one onCheckedChanged serve every registered
 * view, each switching on the view id.
 */
public class FastActivity extends MichatBaseActivity implements View.OnClickListener
        , CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.ib_close)
    public ImageButton ibClose;		//关闭按钮
    @BindView(R.id.rb_wxpay)
    public RadioButton rbWxpay;	//微信
    @BindView(R.id.rb_alipay)
    public RadioButton rbAlipay;	//阿里
    @BindView(R.id.tv_title)
    public TextView tvTitle;		//标题1
    @BindView(R.id.tv_title2)
    public TextView tvTitle2;		//标题2
    @BindView(R.id.more)
    public RoundButton more;	    //查看更多按钮
    @BindView(R.id.rb_commitpay)
    public RoundButton rbCommitpay;//提交按钮

    /**
     * Product radios inside rgChanpin; getSelectedModel maps rb_vip1, rb_vip2 and rb_vip3 to
     * fastModels indexes 0, 1 and 2.
     */
    @BindView(R.id.rb_vip1)
    public RadioButton rbVip1;
    @BindView(R.id.rb_vip2)
    public RadioButton rbVip2;
    @BindView(R.id.rb_vip3)
    public RadioButton rbVip3;
    /**
     * Row containers. showVipItems makes a row VISIBLE only when the offer list has an entry for
     * its index.
     */
    @BindView(R.id.layout_vip1)//布局
    public RelativeLayout layoutVip1;
    @BindView(R.id.layout_vip2)
    public RelativeLayout layoutVip2;
    @BindView(R.id.layout_vip3)
    public RelativeLayout layoutVip3;
    @BindView(R.id.tv_name)//名称
    public TextView tvName;
    @BindView(R.id.tv_price)//价格
    public TextView tvPrice;
    @BindView(R.id.tv_desc)//描述
    public TextView tvDesc;
    @BindView(R.id.tv_name2)//名称
    public TextView tvName2;
    @BindView(R.id.tv_price2)//价格
    public TextView tvPrice2;
    @BindView(R.id.tv_desc2)//描述
    public TextView tvDesc2;
    @BindView(R.id.tv_name3)//名称
    public TextView tvName3;
    @BindView(R.id.tv_price3)//价格
    public TextView tvPrice3;
    @BindView(R.id.tv_desc3)//描述
    public TextView tvDesc3;

    private String title = "";//标题
    private String subtitle = "";//副标题
    private String content;//内容
    private String dataJson;
    /**
     * Holds "alipay" or "wxpay" once a pay radio fires onCheckedChanged or getPayType finds one
     * checked, and is null before that.
     */
    private String payType;//支付方式

    /**
     * Starts as an empty FastModel, not null, and is what getSelectedModel returns when no product
     * radio is checked.
     */
    FastModel selectedModel = new FastModel();
    /**
     * getIntentData replaces this with the Intent's "fastinfo" list, which is null when that extra
     * is absent; showVipItems accepts null.
     */
    private List<FastModel> fastModels = new ArrayList<>();//快速买会员model
    /**
     * Defaults to 1 when the Intent lacks the extra. Any value other than 0 or 1 leaves the more
     * button doing nothing.
     */
    private int moreType;//1 或 0,决定“更多”按钮跳转的页面

    @BindView(R.id.rg_chanpin)
    public MyRadioGroup rgChanpin;//产品

    @BindView(R.id.rg_zhifufangshi)
    public RadioGroup rgZhifufangshi;//支付方式

    /**
     * One instance serves both order requests in requestPay.
     */
    private PayApi payApi = new PayApi();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fastvip;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    /**
     * Android requires requestWindowFeature before any content view is added, so this hook has to
     * run before the layout is inflated.
     */
    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        /*设置为全屏*/
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        /*去掉 Activity上面的标题栏*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        fastModels = getIntent().getParcelableArrayListExtra("fastinfo");
        title = getIntent().getStringExtra("title");
        subtitle = getIntent().getStringExtra("subtitle");
        moreType = getIntent().getIntExtra("more", 1);
    }

    @Override
    protected void initView() {
        StatisticsManager.getInstance().onEvent(Events.FAST_PAY_VIEW);
        // Paired with WxPayManager.detach in onDestroy. The WeChat payments started from
        // requestPay go through this manager.
        WxPayManager.init(this);

        ibClose.setOnClickListener(this);
        rbCommitpay.setOnClickListener(this);
        more.setOnClickListener(this);
        // These listeners keep payType in step while the user toggles pay modes; getPayType
        // re-reads the group at commit anyway.
        rbAlipay.setOnCheckedChangeListener(this);
        rbWxpay.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page timing needs onPageStart and onPageEnd with the same name, so both use the
        // simple class name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        tvTitle.setText(title);
        tvTitle2.setText(subtitle);
        showVipItems(fastModels);
    }

    private void showVipItems(List<FastModel> list) {
        // A null or empty list shows no row and leaves both pay radios as the layout has them.
        if (list != null && list.size() != 0) {
            // Indexes past 2 match no branch, so extra offers are ignored. Example: a two-item
            // list shows layoutVip1 and layoutVip2, and layoutVip3 keeps its layout visibility.
            for (int i = 0 ; i < list.size() ; i ++){
                if (i == 0){
                    layoutVip1.setVisibility(View.VISIBLE);
                    //名称
                    tvName.setText(list.get(0).name);
                    //价格
                    tvPrice.setText(list.get(0).price);
                    //描述
                    tvDesc.setText(list.get(0).desc);
                    // True only when the first offer has exactly one pay mode. The matching radio
                    // is shown and the other becomes INVISIBLE, which keeps its space. With zero
                    // or several modes, or a type other than alipay or wxpay, both radios are
                    // untouched. Later offers' pay modes are never consulted.
                    if (list.get(0).pay_modes.size() > 0 && list.get(0).pay_modes.size() < 2){
                        if (list.get(0).pay_modes.get(0).type.equals("alipay")){
                            rbAlipay.setVisibility(View.VISIBLE);
                            rbWxpay.setVisibility(View.INVISIBLE);
                        }else if (list.get(0).pay_modes.get(0).type.equals("wxpay")){
                            rbAlipay.setVisibility(View.INVISIBLE);
                            rbWxpay.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (i ==1){
                    layoutVip2.setVisibility(View.VISIBLE);
                    //名称
                    tvName2.setText(list.get(1).name);
                    //价格
                    tvPrice2.setText(list.get(1).price);
                    //描述
                    tvDesc2.setText(list.get(1).desc);
                }
                if (i == 2){
                    layoutVip3.setVisibility(View.VISIBLE);
                    //名称
                    tvName3.setText(list.get(2).name);
                    //价格
                    tvPrice3.setText(list.get(2).price);
                    //描述
                    tvDesc3.setText(list.get(2).desc);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every @BindView field; the listener setup and text writes in this class read those
        // fields.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what WxPayManager.init attached in initView.
        WxPayManager.detach();
    }

    /**
     * The Heepay plugin's answer (result code 4128), read as VipPayActivity reads it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, or a null Intent, is ignored.
        if (resultCode == 4128 && data != null) {
            String respCode = data.getStringExtra("respCode");
            String respMessage = data.getStringExtra("respMessage");
            // "01" shows success, "00" processing and "-1" failure. Any other respCode shows
            // nothing from this chain.
            if ("01".equals(respCode)) {
                Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
            } else if ("00".equals(respCode)) {
                Toast.makeText(getApplicationContext(), "处理中...", Toast.LENGTH_SHORT).show();
            } else if ("-1".equals(respCode)) {
                Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
            }
            // This runs independently of respCode, so a reply carrying both fields shows two
            // toasts. PayResult parses respMessage: status "9000" means success, "8000" means the
            // result is being confirmed, and anything else, including a missing status, shows
            // failure.
            if (!TextUtils.isEmpty(respMessage)) {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_close:
                finish();
                break;
            case R.id.more:
                // finish() after navigating removes this screen, so Back from the opened page does
                // not return here.
                if (moreType == 1) {
                    VipNavigator.openVip(FastActivity.this);
                    finish();
                } else if (moreType == 0) {
                    VipNavigator.openFastVip(FastActivity.this);
                    finish();
                }
                break;
            case R.id.rb_commitpay:
                // Both helpers re-read the radio groups and also store their results in the shared
                // fields. A commit with nothing checked therefore reuses the previous values.
                payType = getPayType();
                selectedModel = getSelectedModel();
                startPay(payType,selectedModel);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is ignored, so an uncheck event also writes its button's type. getPayType's
        // re-read at commit time overrides this whenever a pay radio is checked.
        switch (buttonView.getId()) {
            case R.id.rb_alipay:
                payType = "alipay";
                break;
            case R.id.rb_wxpay:
                payType = "wxpay";
                break;
        }
    }

    public String getPayType() {
        // With no radio checked the id is -1, no case matches, and the previously stored payType
        // is returned.
        switch (rgZhifufangshi.getCheckedRadioButtonId()) {
            case R.id.rb_alipay:
                payType = "alipay";
                break;
            case R.id.rb_wxpay:
                payType = "wxpay";
                break;
        }
        return payType;
    }

    FastModel getSelectedModel(){
        // As in getPayType, no checked product leaves selectedModel as it was and returns it.
        switch (rgChanpin.getCheckedRadioButtonId()){
            case R.id.rb_vip1:
                selectedModel = fastModels.get(0);
                break;
            case R.id.rb_vip2:
                selectedModel = fastModels.get(1);
                break;
            case R.id.rb_vip3:
                selectedModel = fastModels.get(2);
                break;
        }
        return selectedModel;
    }

    public void startPay(final String type, final FastModel model) {
        // Only forwards to requestPay; there is no separate validation step.
        requestPay(type,model);
    }

    public void requestPay(final String type, FastModel model) {
        // The try covers only code that runs before requestPay returns, such as reading
        // model.pro_modes. Callbacks that run later fall outside it.
        try {
            // Offers with pro_modes "2" order by product and price id through createPriceOrder.
            // Every other value uses createOrder with the product id alone.
            if (model.pro_modes.equals("2")) {
                payApi.createPriceOrder(model.productid, model.pricesid, type, new HttpCallback<PayParams>() {

                    @Override
                    public void onSuccess(PayParams params) {

                        handlePayParams(params);
                    }

                    // The requested type is matched against the server's payMode. A type other
                    // than alipay or wxpay matches no branch and nothing happens.
                    public void handlePayParams(final PayParams params) {
                        if (type.equals("alipay")) {
                            // An Alipay request that the server answers with a non-alipay payMode
                            // goes through the HuifubaoPayInfo hand-off instead of the Alipay
                            // helper.
                            if (!params.payMode.equals("alipay")) {
                                // params.data is Base64. The decoded bytes become a String in the
                                // platform default charset, and an empty result shows the
                                // order-failure toast.
                                String payInfoJson = new String(Base64Util.decode(params.data));
                                if (!StringUtils.isEmpty(payInfoJson)) {
                                    // Parsing and launching are posted to the UI thread. Any
                                    // exception from either is caught there and becomes the
                                    // order-failure toast.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            try {

                                                HuifubaoPayInfo payInfo = HuifubaoPayInfo.parsePayInfo(payInfoJson);
                                                // The launch argument joins the token id, agent id
                                                // and bill number with a fixed code 22 for this
                                                // Alipay route. For example, token T, agent A and
                                                // bill B give "T,A,B,22".
                                                PayLauncher.launch(FastActivity.this,
                                                        payInfo.getTokenID() + "," + payInfo.getAgentId() + "," + payInfo.getBillNo() + ",22"
                                                );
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
                                // Here data decodes to the order string handed to AlipayHelper.
                                // Whatever the status, the helper's message is shown as a toast.
                                String payInfo = new String(Base64Util.decode(params.data));
                                AlipayHelper.pay(FastActivity.this, payInfo, new AlipayResultCallback() {
                                    @Override
                                    public void onResult(String status, String msg) {
                                        ToastUtil.showWithContext(FastActivity.this, msg);
                                    }
                                });
                            }
                        } else if (type.equals("wxpay")) {
                            // wxpay goes to the WeChat SDK, wxpay1 to the HuifubaoPayInfo
                            // hand-off, and wxpay_aibei is silently skipped. Any other mode shows
                            // the order-failure toast.
                            if (params.payMode.equals("wxpay")) {
                                // PayParams.toPayReq converts the server fields into the SDK
                                // request. Each outcome, including a missing or outdated WeChat
                                // app, gets its own toast.
                                WxPayManager.pay(PayParams.toPayReq(params), new WxPayCallback() {

                                    @Override
                                    public void onSuccess(PayResp resp) {
                                        ToastUtil.show("支付成功");
                                    }

                                    @Override
                                    public void onError(int code) {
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

                            } else if (params.payMode.equals("wxpay1")) {
                                // Same hand-off as the Alipay fallback above, except the launch
                                // argument ends with the fixed code 30.
                                String payInfoJson = new String(Base64Util.decode(params.data));
                                if (!StringUtils.isEmpty(payInfoJson)) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            try {

                                                HuifubaoPayInfo payInfo = HuifubaoPayInfo.parsePayInfo(payInfoJson);
                                                PayLauncher.launch(FastActivity.this,
                                                        payInfo.getTokenID() + "," + payInfo.getAgentId() + "," + payInfo.getBillNo() + ",30"
                                                );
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
                            } else if (!params.payMode.equals("wxpay_aibei")) {
                                // wxpay_aibei 不做处理,其他方式提示失败
                                ToastUtil.show("订单生成失败,请重试");
                            }
                        }
                    }

                    // The server's message is shown as it comes, and nothing is retried.
                    @Override
                    public void onFail(int code, String message) {
                        ToastUtil.show(message);
                    }
                });
            } else {
                // Routes the reply exactly like the createPriceOrder branch. Only the WeChat
                // callbacks differ.
                payApi.createOrder(model.productid, type, new HttpCallback<PayParams>() {

                    @Override
                    public void onSuccess(PayParams params) {
                        handlePayParams(params);
                    }

                    public void handlePayParams(final PayParams params) {
                        if (type.equals("alipay")) {
                            if (!params.payMode.equals("alipay")) {
                                String payInfoJson = new String(Base64Util.decode(params.data));
                                if (!StringUtils.isEmpty(payInfoJson)) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            try {

                                                HuifubaoPayInfo payInfo = HuifubaoPayInfo.parsePayInfo(payInfoJson);
                                                PayLauncher.launch(FastActivity.this,
                                                        payInfo.getTokenID() + "," + payInfo.getAgentId() + "," + payInfo.getBillNo() + ",22"
                                                );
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
                                String payInfo = new String(Base64Util.decode(params.data));
                                AlipayHelper.pay(FastActivity.this, payInfo, new AlipayResultCallback() {
                                    @Override
                                    public void onResult(String status, String msg) {
                                        ToastUtil.showWithContext(FastActivity.this, msg);
                                    }
                                });
                            }
                        } else if (type.equals("wxpay")) {
                            if (params.payMode.equals("wxpay")) {
                                WxPayManager.pay(PayParams.toPayReq(params), new WxPayCallback() {

                                    // In this branch a WeChat success shows nothing, while errors
                                    // show the raw code and a cancel shows the callback name.
                                    @Override
                                    public void onSuccess(PayResp resp) {
                                    }

                                    @Override
                                    public void onError(int code) {
                                        Toast.makeText(FastActivity.this, "onError()-->" + code, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onCancel() {
                                        Toast.makeText(FastActivity.this, "onCancel()", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onNotInstalled() {
                                        Toast.makeText(FastActivity.this, "没有安装微信,或版本太低", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            } else if (params.payMode.equals("wxpay1")) {
                                String payInfoJson = new String(Base64Util.decode(params.data));
                                if (!StringUtils.isEmpty(payInfoJson)) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            try {
                                                HuifubaoPayInfo payInfo = HuifubaoPayInfo.parsePayInfo(payInfoJson);
                                                PayLauncher.launch(FastActivity.this,
                                                        payInfo.getTokenID() + "," + payInfo.getAgentId() + "," + payInfo.getBillNo() + ",30"
                                                );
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
                            } else if (!params.payMode.equals("wxpay_aibei")) {
                                // wxpay_aibei 不做处理,其他方式提示失败
                                ToastUtil.show("订单生成失败,请重试");
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        ToastUtil.show(message);
                    }
                });

            }
        } catch (Exception e) {
            // Reached when building the request throws, for example on a null pro_modes. The user
            // sees the payment-exception toast.
            e.printStackTrace();
            ToastUtil.show("支付异常");
        }
    }

    /**
     * 更新支付设置,结果写入 sys_setting
     */
    void updateSetting(String payFrom, String payTo, String type) {
        // Uses its own PayApi and passes an empty string as the fourth argument. The reply decides
        // what is stored under KEY_PAY_SETTING in the "sys_setting" preferences.
        PayApi api = new PayApi();
        api.updateSetting(payFrom, payTo, type, "", new HttpCallback<Integer>() {

            @Override
            public void onSuccess(Integer result) {
                // Any non-zero result, for example 1, stores -1, and a zero result stores 0.
                if (result != 0) {
                    SharedPrefs prefs = new SharedPrefs("sys_setting");
                    prefs.put(SharedPrefs.KEY_PAY_SETTING, -1);
                } else {
                    SharedPrefs prefs = new SharedPrefs("sys_setting");
                    prefs.put(SharedPrefs.KEY_PAY_SETTING, 0);
                }
            }

            // A failed request writes nothing, so the stored setting keeps its earlier value.
            @Override
            public void onFail(int code, String message) {
            }

        });
    }


}
