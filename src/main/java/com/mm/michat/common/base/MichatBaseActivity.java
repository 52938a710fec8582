package com.mm.michat.common.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import unnamed.LoadingDialog;
import unnamed.ToastUtil;

/**
 * Base of the app's screens. onCreate runs beforeCreate, sets getLayoutResId() as the content
 * (under a title bar when hasTitleBar()), binds the views, then calls getIntentData, initTopTitleBar,
 * initView and initData in that order.
 */
public abstract class MichatBaseActivity extends FragmentActivity implements TitleBarView.TitleBarCall {
    protected TitleBarView titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        beforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        if (hasTitleBar()) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            titleBar = new TitleBarView(this);
            root.addView(titleBar);
            getLayoutInflater().inflate(getLayoutResId(), root, true);
            View content = root.getChildAt(1);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
            setContentView(root);
        } else {
            setContentView(getLayoutResId());
        }
        ButterKnife.bind(this);
        getIntentData();
        initTopTitleBar();
        initView();
        initData();
    }

    protected void beforeCreate(Bundle savedInstanceState) {
    }

    protected abstract int getLayoutResId();

    protected boolean hasTitleBar() {
        return true;
    }

    protected void getIntentData() {
    }

    protected void initTopTitleBar() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    /** Colours the status bar; fitsSystemWindows false lets the content run under it. */
    public void setImmersive(int color, boolean fitsSystemWindows) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (content != null && content.getChildAt(0) != null) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
        if (!fitsSystemWindows) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public void showShortToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    public void showActionLoading(String msg) {
        LoadingDialog.show(this, msg);
    }

    public void dismissLoading() {
        LoadingDialog.dismiss();
    }

    @Override
    public void left_1_click(boolean isLongClick) {
        finish();
    }

    @Override
    public void right_1_click() {
    }
}
