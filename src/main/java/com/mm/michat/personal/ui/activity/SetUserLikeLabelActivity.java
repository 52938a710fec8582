/*
 * The step after registering reuses LabelPicker with TYPE_LIKE and has no title bar of its own.
 * The commit button shows how many labels are chosen. Commit saves through the picker and moves on
 * only after the server accepts; skip moves on at once. Both paths open the main tab and finish
 * this screen, and the content area is hidden when no labels are offered.
 */
package com.mm.michat.personal.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseActivity;
import com.mm.michat.common.widget.FlowLayout;

import unnamed.PageNavigator;

/**
 * The step after registering: choose the labels of the people the user likes and commit them,
 * or skip. Either way the main screen follows.
 */
public class SetUserLikeLabelActivity extends MichatBaseActivity {
    public FlowLayout labelflowlayout;
    public LinearLayout llTitle;
    public TextView rbCommit;
    public TextView tvSkip;
    public RelativeLayout rlContent;

    private LabelPicker picker;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setuserlikelabel;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        picker = new LabelPicker(labelflowlayout, LabelPicker.TYPE_LIKE, new LabelPicker.OnCountChangeListener() {
            @Override
            public void onCountChange(int selected, int total) {
                // For example, 2 chosen reads "完成(2)"; with none it reads just "完成", and
                // committing then only asks the user to pick a label.
                rbCommit.setText(selected == 0 ? "完成" : "完成(" + selected + ")");
            }
        });
        // Checked after the picker's constructor has already drawn and counted the offered labels.
        if (picker.getTotalCount() == 0) {
            rlContent.setVisibility(View.GONE);
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_commit:
                picker.save(this, "提交中...", new Runnable() {
                    @Override
                    public void run() {
                        gotoMain();
                    }
                });
                break;
            case R.id.tv_skip:
                gotoMain();
                break;
        }
    }

    /**
     * Opens main tab 0 and finishes, so going back does not return to this step.
     */
    private void gotoMain() {
        PageNavigator.startMainTab(this, 0);
        finish();
    }
}
