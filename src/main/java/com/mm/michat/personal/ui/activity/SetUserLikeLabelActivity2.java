package com.mm.michat.personal.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseActivity;
import com.mm.michat.common.widget.FlowLayout;

import unnamed.HttpCallback;
import unnamed.ToastUtil;

/**
 * The labels of the people the user likes, set from the profile: tap labels to choose them, the
 * count shows how many are chosen, 保存 saves them to the server.
 */
public class SetUserLikeLabelActivity2 extends MichatBaseActivity {
    public TextView tcLabelcount;
    public FlowLayout labelflowlayout;
    public TextView tvCentertitle;
    public ImageView ivTopback;
    public TextView tvRight;
    public RelativeLayout rlTitlebar;

    private LabelPicker picker;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setuserlikelabel2;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        tvCentertitle.setText("喜欢的类型");
        tvRight.setText("保存");
        picker = new LabelPicker(labelflowlayout, LabelPicker.TYPE_LIKE, new LabelPicker.OnCountChangeListener() {
            @Override
            public void onCountChange(int selected, int total) {
                tcLabelcount.setText(total == 0 ? "暂无可选标签" : "已选 " + selected + "/" + total);
            }
        });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_topback:
                finish();
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    private void save() {
        if (picker.getSelectedCount() == 0) {
            ToastUtil.showToast(this, "请至少选择一个标签");
            return;
        }
        showActionLoading("保存中...");
        picker.save(new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismissLoading();
                ToastUtil.showToast(SetUserLikeLabelActivity2.this, "保存成功");
                finish();
            }

            @Override
            public void onFail(int error, String msg) {
                dismissLoading();
                ToastUtil.showToast(SetUserLikeLabelActivity2.this, msg);
            }
        });
    }
}
