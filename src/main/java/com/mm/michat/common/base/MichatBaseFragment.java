package com.mm.michat.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import unnamed.ToastUtil;

/**
 * Base of the app's fragments: inflates getContentView(), binds it, then calls initView,
 * initWidget and initData.
 */
public abstract class MichatBaseFragment extends Fragment {
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getContentView(), container, false);
        ButterKnife.bind(this, rootView);
        initView();
        initWidget();
        initData();
        return rootView;
    }

    protected abstract int getContentView();

    protected void initView() {
    }

    protected void initWidget() {
    }

    protected void initData() {
    }

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public void showShortToast(String msg) {
        ToastUtil.showToast(msg);
    }
}
