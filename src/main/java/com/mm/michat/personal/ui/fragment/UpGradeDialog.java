/*
 * Shows an app-upgrade prompt built from an Upgrade object and starts a download service when the
 * user agrees. The constructor stores the Upgrade in the fragment arguments. initViews binds the
 * views, reads the Upgrade back, prepares an Intent aimed at DownloadService2 with the download
 * url, and fills the title, message and avatar. The upgrade button starts that service at once on
 * Wi-Fi, or after a confirmation dialog otherwise; the wait button just closes the prompt.
 */
package com.mm.michat.personal.ui.fragment;

import com.bumptech.glide.Glide;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mm.framework.widget.CircleImageView;
import com.mm.framework.widget.RoundButton;
import com.mm.michat.R;
import com.mm.michat.app.MiChatApplication;
import com.mm.michat.common.service.DownloadService2;
import com.mm.michat.common.widget.BaseCenterDialog;
import com.mm.michat.personal.entity.Upgrade;
import com.mm.michat.utils.NetworkUtil;

import unnamed.CommonDialog;
import unnamed.StringUtils;
import unnamed.UserSession;

/**
 * Lint's check against fragment constructors with arguments is suppressed. The upgrade passed
 * through the constructor is kept in the arguments, so the system re-creates the dialog with it.
 */
@SuppressLint("ValidFragment")
public class UpGradeDialog extends BaseCenterDialog {
    @BindView(R.id.iv_upgrade_headpho)
    public CircleImageView ivUpgradeHeadpho;
    @BindView(R.id.tv_upgradetitle)
    public TextView tvUpgradetitle;
    @BindView(R.id.tv_upmessage)
    public TextView tvUpmessage;
    @BindView(R.id.rb_up)
    public RoundButton rbUp;
    @BindView(R.id.rb_wait)
    public RoundButton rbWait;
    @BindView(R.id.ll_upgrade)
    public LinearLayout llUpgrade;
    /**
     * Set in initViews and released in onDestroyView, so onDestroyView relies on initViews having
     * run.
     */
    Unbinder unbinder;

    Upgrade upgrade;
    /**
     * Filled once in initViews and reused by both start paths in onViewClicked.
     */
    Intent intent = new Intent();

    public UpGradeDialog() {
    }


    /**
     * initViews reads upgrade right away from the arguments set here, so the dialog is usable only
     * when built through this constructor (or re-created by the system from it).
     */
    public UpGradeDialog(Upgrade upgrade) {
        this.upgrade = upgrade;
        Bundle args = new Bundle();
        args.putSerializable("upgrade", upgrade);
        setArguments(args);
    }


    @Override
    public int getLayoutRes() {
        return R.layout.center_dialog_upgrade;
    }

    @Override
    public void initViews(View v) {
        unbinder = ButterKnife.bind(this, v);
        upgrade = (Upgrade) getArguments().getSerializable("upgrade");
        // The download service receives the url under the "url" key.
        intent.putExtra("url", upgrade.url);
        intent.setClass(getContext(), DownloadService2.class);
        // An empty title or message keeps whatever text the layout already has.
        if (!StringUtils.isEmpty(upgrade.title)) {
            tvUpgradetitle.setText(upgrade.title);
        }
        if (!StringUtils.isEmpty(upgrade.message)) {
            tvUpmessage.setText(upgrade.message);
        }
        // The avatar comes from upgrade.headphoto, else from the user's own session photo, else
        // nothing is loaded. Both loads cache the source data on disk and fall back to
        // head_default on error.
        if (!StringUtils.isEmpty(upgrade.headphoto)) {
            Glide.with(getContext()).load(upgrade.headphoto).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.head_default).into(ivUpgradeHeadpho);
        } else {
            if (!StringUtils.isEmpty(UserSession.getHeadpho()))
                Glide.with(getContext()).load(UserSession.getHeadpho()).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.head_default).into(ivUpgradeHeadpho);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.rb_up, R.id.rb_wait})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_up:
                if (NetworkUtil.isWifi()) {
                    // The service is started through the application, so the start does not use
                    // the dialog's own context.
                    MiChatApplication.getInstance().startService(intent);
                    dismiss();
                } else {
                    // The warning is not cancelable, so the user must choose. Inside the
                    // listeners, dismiss resolves to this upgrade dialog, so both buttons close
                    // the prompt and only "确认" starts the download.
                    CommonDialog mWarnDialog = new CommonDialog(getContext()).create();
                    mWarnDialog.setMessage("您当前未处于wifi状态下，是否确认下载更新?");
                    mWarnDialog.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MiChatApplication.getInstance().startService(intent);
                            dismiss();
                        }
                    });
                    mWarnDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    mWarnDialog.setCancelable(false);
                    mWarnDialog.show();
                }
                break;
            case R.id.rb_wait:
                dismiss();
                break;
        }
    }
}
