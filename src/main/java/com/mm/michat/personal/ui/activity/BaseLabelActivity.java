/*
 * Base for the label screens: a subclass supplies the layout, title and label type, and initView
 * builds a LabelPicker over the public view fields. The count text follows every toggle, and the
 * right-hand button saves through the picker, closing the screen once the server accepts. A
 * generated view binding sets the public view fields; this class never looks them up.
 */
package com.mm.michat.personal.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseActivity;
import com.mm.michat.common.widget.FlowLayout;

import unnamed.ToastUtil;

/**
 * The label screens with their own title bar (SetUserLabelActivity, SetUserLikeLabelActivity2):
 * tap labels to choose them, the count shows how many are chosen, 保存 saves them to the server.
 */
public abstract class BaseLabelActivity extends MichatBaseActivity {
    public TextView tcLabelcount;
    public FlowLayout labelflowlayout;
    public TextView tvCentertitle;
    public ImageView ivTopback;
    public TextView tvRight;
    public RelativeLayout rlTitlebar;

    private LabelPicker picker;

    /** The page title. */
    protected abstract String getPageTitle();

    /** LabelPicker.TYPE_OWN or LabelPicker.TYPE_LIKE. */
    protected abstract String getLabelType();

    /**
     * False because the layout's own bar, with back, title and right-hand button, is used instead.
     */
    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        tvCentertitle.setText(getPageTitle());
        tvRight.setText("保存");
        picker = new LabelPicker(labelflowlayout, getLabelType(), new LabelPicker.OnCountChangeListener() {
            @Override
            public void onCountChange(int selected, int total) {
                // For example, 3 chosen out of 12 offered shows "已选 3/12"; when no labels are
                // stored at all, it says that none are available.
                tcLabelcount.setText(total == 0 ? "暂无可选标签" : "已选 " + selected + "/" + total);
            }
        });
    }

    /**
     * Click handler for the back and right-hand buttons, reached through the view binding; any
     * other id does nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_topback:
                finish();
                break;
            case R.id.tv_right:
                // The picker shows the loading dialog and refuses an empty choice, so this
                // Runnable runs only after the server accepts the labels.
                picker.save(this, "保存中...", new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(BaseLabelActivity.this, "保存成功");
                        finish();
                    }
                });
                break;
        }
    }
}
