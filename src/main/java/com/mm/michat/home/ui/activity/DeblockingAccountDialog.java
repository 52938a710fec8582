package com.mm.michat.home.ui.activity;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.mm.michat.R;
import com.mm.michat.common.widget.BaseCenterDialog;

import org.greenrobot.eventbus.EventBus;

import unnamed.LoginEvent;

/**
 * Shown at start while the account is locked (KEY_SHOW_DEBLOCK): "解锁" unlocks it, which is told
 * as a successful LoginEvent so the start resumes; "退出" leaves the app. Back does not close it.
 */
public class DeblockingAccountDialog extends BaseCenterDialog {

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_deblocking_account;
    }

    @Override
    public void initViews(View view) {
        view.findViewById(R.id.rb_deblock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                EventBus.getDefault().post(new LoginEvent(0));
            }
        });
        view.findViewById(R.id.rb_deblock_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public boolean canDismissOnBack() {
        return false;
    }

    public void showDialog(FragmentManager manager) {
        show(manager);
    }
}
