/*
 * Shows a three-row membership offer screen whose data arrives in one "content" extra. On commit
 * it echoes the chosen product and pay mode as toasts and places no order. initData splits content
 * into key=value pairs, parses the "data" value with Gson into vipList and fills the rows through
 * showVipItems. showProductChoice and showPayModeChoice later read the same vipList by radio
 * position. vipList starts empty, so those readers need only size checks when no data arrived.
 */
package com.mm.michat.home.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mm.framework.widget.RoundButton;
import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseActivity;
import com.mm.michat.home.ui.widget.MyRadioGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.VipNavigator;
import com.mm.michat.home.entity.FastModel;

public class FastVipActivity extends MichatBaseActivity implements View.OnClickListener
, CompoundButton.OnCheckedChangeListener{

    @BindView(R.id.ib_close)
    public ImageButton ibClose;		//关闭按钮
    @BindView(R.id.rb_wxpay)
    public RadioButton rbWxpay;	//微信
    @BindView(R.id.rb_alipay)
    public RadioButton rbAlipay;	//阿里
    @BindView(R.id.tv_title)
    public TextView tvTitle;		//标题
    @BindView(R.id.more)
    public RoundButton more;	    //查看更多按钮
    @BindView(R.id.rb_commitpay)
    public RoundButton rbCommitpay;//提交按钮

    @BindView(R.id.rb_vip1)
    public RadioButton rbVip1;
    @BindView(R.id.rb_vip2)
    public RadioButton rbVip2;
    @BindView(R.id.rb_vip3)
    public RadioButton rbVip3;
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

    /**
     * Filled from the "title" key of the content extra.
     */
    private String title;//标题
    private String content;//内容
    private String dataJson;
    /**
     * Set to an empty list at the start of initData and replaced only when "data" parses as a JSON
     * array.
     */
    private List<FastModel> vipList;//支付方式和产品信息

    @BindView(R.id.rg_chanpin)
    public MyRadioGroup rgChanpin;//产品

    @BindView(R.id.rg_zhifufangshi)
    public RadioGroup rgZhifufangshi;//支付方式

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fastvip;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    /**
     * As in the other fast-pay screen, requestWindowFeature must run before any content view is
     * added.
     */
    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        /*设置为全屏*/
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        /*去掉 Activity上面的标题栏*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page timing pairs onPageStart here with onPageEnd in onPause under the same simple
        // class name.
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
    protected void initView() {
        setImmersive(getResources().getColor(R.color.colorPrimary), true);
        ibClose.setOnClickListener(this);
        rbCommitpay.setOnClickListener(this);
        more.setOnClickListener(this);
        rbAlipay.setOnCheckedChangeListener(this);
        rbWxpay.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        content = getIntent().getStringExtra("content");
        vipList = new ArrayList<>();

        // finish() does not return from this method. The rest still runs, but dataJson stays null,
        // so parsing is skipped.
        if (content != null){
            // content is a query-style string. For example, "title=Hi&data=[...]" gives title "Hi"
            // and dataJson "[...]". A value may contain "=" but not "&", because every "&" starts
            // a new pair.
            String[] strings = content.split("&");
            Map<String,String> maps = new HashMap<>();
            for (int i=0;i<strings.length;i++){
                // Each pair splits at its first "=". When a key repeats, the later value
                // overwrites the earlier one in the map.
                maps.put(strings[i].substring(0,strings[i].indexOf("=")),strings[i].substring(strings[i].indexOf("=")+1,strings[i].length()));
            }
            dataJson = maps.get("data");
            title = maps.get("title");
        }else {
            finish();
        }
        // A missing or empty data value leaves vipList empty and the rows showing their layout
        // text.
        if (!StringUtils.isEmpty(dataJson)) {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            try {
                JsonElement el = parser.parse(dataJson);
                if (el != null) {
                    // data must be a JSON array of FastModel. Parse, conversion and display errors
                    // are swallowed, which leaves the rows as the layout has them.
                    vipList = gson.fromJson(el.getAsJsonArray(), new TypeToken<List<FastModel>>() {
                    }.getType());
                    // vipList is assigned before display, so the commit toasts can still read
                    // every parsed entry even if filling the rows throws.
                    showVipItems(vipList);
                }
            }catch (Exception e){

            }
        }

    }

    /**
     * Reads indexes 0 to 2 unconditionally and relies on initData's catch for shorter lists.
     * Example: with two entries, rows 1 and 2 are filled, get(2) throws, and row 3 keeps its
     * layout text.
     */
    private void showVipItems(List<FastModel> list){
        // Only null is checked here, not the size.
        if (list != null){
            //名称
            tvName.setText(list.get(0).name);
            //价格
            tvPrice.setText(list.get(0).price);
            //描述
            tvDesc.setText(list.get(0).desc);
            //名称
            tvName2.setText(list.get(1).name);
            //价格
            tvPrice2.setText(list.get(1).price);
            //描述
            tvDesc2.setText(list.get(1).desc);
            //名称
            tvName3.setText(list.get(2).name);
            //价格
            tvPrice3.setText(list.get(2).price);
            //描述
            tvDesc3.setText(list.get(2).desc);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_close:
                finish();
                break;
            case R.id.more:
                // Each click opens the fast VIP page and finishes this screen, with no mode switch
                // as in FastActivity.
                VipNavigator.openFastVip(FastVipActivity.this);
                finish();
                break;
            case R.id.rb_commitpay:
                // Product name first, then the pay-mode type, as two separate toasts.
                showProductChoice();
                showPayModeChoice();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both cases are empty; the pay mode is read from the group only when commit is pressed.
        switch (buttonView.getId()){
            case R.id.rb_alipay:
                break;
            case R.id.rb_wxpay:
                break;
        }
    }

    /**
     * Pay modes are taken from the first product only. Alipay maps to pay_modes[0] and WeChat to
     * pay_modes[1], so the first product must list them in that order. A mode the list lacks
     * shows nothing.
     */
    void showPayModeChoice(){
        // With no pay radio checked the id is -1, no case matches and no toast appears.
        switch (rgZhifufangshi.getCheckedRadioButtonId()){
            case R.id.rb_alipay:
                if (vipList.size() > 0 && vipList.get(0).pay_modes.size() > 0){
                    ToastUtil.showWithContext(this,vipList.get(0).pay_modes.get(0).type);
                }
                break;
            case R.id.rb_wxpay:
                if (vipList.size() > 0 && vipList.get(0).pay_modes.size() > 1){
                    ToastUtil.showWithContext(this,vipList.get(0).pay_modes.get(1).type);
                }
                break;
        }
    }

    /** A row the product list has no entry for (it keeps the layout's texts) shows nothing. */
    void showProductChoice(){
        // Example: with two parsed products and rb_vip3 checked, a size of 2 fails the "> 2" test
        // and nothing is shown.
        switch (rgChanpin.getCheckedRadioButtonId()){
            case R.id.rb_vip1:
                if (vipList.size() > 0){
                    ToastUtil.showWithContext(this,vipList.get(0).name);
                }
                break;
            case R.id.rb_vip2:
                if (vipList.size() > 1){
                    ToastUtil.showWithContext(this,vipList.get(1).name);
                }
                break;
            case R.id.rb_vip3:
                if (vipList.size() > 2){
                    ToastUtil.showWithContext(this,vipList.get(2).name);
                }
                break;
        }
    }


}
