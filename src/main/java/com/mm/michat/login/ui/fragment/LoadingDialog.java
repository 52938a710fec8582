/*
 * Loading dialog built on BaseCenterDialog with the view_dialog_loading layout and no view setup.
 * The back key is blocked twice: canDismissOnBack returns false, and onCreateView adds a key
 * listener that consumes KEYCODE_BACK, so a back press does not close it.
 */
package com.mm.michat.login.ui.fragment;

import android.support.v4.app.SharedElementCallback;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.michat.R;
import com.mm.michat.common.widget.BaseCenterDialog;


/**
 * Class Note:
 * 加载中弹窗
 */

public class LoadingDialog extends BaseCenterDialog {
    @Override
    public int getLayoutRes() {
        return R.layout.view_dialog_loading;
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public boolean canDismissOnBack() {
        return false;
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void setExitSharedElementCallback(SharedElementCallback callback) {
        super.setExitSharedElementCallback(callback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key marks it as handled, so it never reaches the
                // dialog's default cancel; all other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
