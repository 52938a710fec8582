/*
 * Centered dialog that collects the user's sex and an optional invitation code, then passes them
 * on as a sign-up event. Tapping one of the two option rows stores "1" or "2" in sex and restyles
 * the rows and the commit button. The agreement checkbox starts checked and recolors the commit
 * button through onCheckedChanged. Commit goes ahead only when the box is checked and a sex is
 * chosen. It then posts ParamHolders.SignUpParams with the sex, the constructor's user key and the
 * trimmed code on the default EventBus, and dismisses the dialog.
 */
package com.mm.michat.login.ui.dialog;

import org.greenrobot.eventbus.EventBus;
import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mm.michat.R;
import com.mm.michat.common.widget.BaseCenterDialog;

import unnamed.ParamHolders;
import unnamed.SharedPrefs;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.VipNavigator;

/**
 * Class Note:
 * 选择性别
 */

@SuppressLint("ValidFragment")
public class ChooseSexDialog extends BaseCenterDialog implements CompoundButton.OnCheckedChangeListener {
    /**
     * Holds the Butter Knife binding so onDestroyView can release the views; both initViews and
     * onCreateView assign it.
     */
    Unbinder unbinder;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.rb_commit)
    public TextView rbCommit;
    @BindView(R.id.cb_hint)
    public CheckBox cbHint;
    @BindView(R.id.progress)
    public ProgressBar progress;
    @BindView(R.id.rl_title)
    public RelativeLayout rlTitle;
    @BindView(R.id.ll_choosesex)
    public LinearLayout llChoosesex;
    @BindView(R.id.rl_man)
    public RelativeLayout rlMan;
    @BindView(R.id.rl_lady)
    public RelativeLayout rlLady;
    @BindView(R.id.layout_choosesex)
    public RelativeLayout layoutChoosesex;
    @BindView(R.id.et_invieationcode)
    public EditText etInvieationcode;
    @BindView(R.id.tv_useagreement2)
    public TextView tvUseagreement2;
    @BindView(R.id.layout_useagreement)
    public RelativeLayout layoutUseagreement;
    private boolean fromRegister = false;
    /**
     * Stays null until a sex row is tapped; commit tests it with StringUtils.isEmpty before
     * sending anything.
     */
    private String sex;
    /**
     * Sent unchanged inside the sign-up event; the no-argument constructor leaves it as an empty
     * string.
     */
    private String userKey = "";
    private String invite_num = "";
    private String password;

    /**
     * Read from the "sys_setting" preference "protocol_url" in initViews. When it is empty, the
     * agreement link opens the backend's own agreement page instead.
     */
    private String protocol_url = "";

    public ChooseSexDialog() {
    }

    public ChooseSexDialog(boolean fromRegister, String userKey) {
        this.fromRegister = fromRegister;
        this.userKey = userKey;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.login_choosesex;
    }


    @Override
    public void initViews(View view) {
        // Binds the annotated fields to this view, so every field use below must come after this
        // call.
        unbinder = ButterKnife.bind(this, view);
        rlMan.setBackgroundResource(R.drawable.bg_choosesex_unselect);
        rlLady.setBackgroundResource(R.drawable.bg_choosesex_unselect);
        ((GradientDrawable) rbCommit.getBackground()).setColor(getResources().getColor(R.color.TextColorbf));
        // The background was tinted TextColorbf just above and bg_commit is then set again; the
        // same tint-then-set pair is repeated wherever the button color changes.
        rbCommit.setBackgroundResource(R.drawable.bg_commit);
        rbCommit.setTextColor(getResources().getColor(R.color.white));
        SharedPrefs sharedPrefs = new SharedPrefs("sys_setting");
        protocol_url = sharedPrefs.getString("protocol_url","");
        // Checked before the listener is registered, so this first check does not run
        // onCheckedChanged and the initial grey styling stays until the box is toggled.
        cbHint.setChecked(true);
        cbHint.setOnCheckedChangeListener(this);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views after the base teardown, so fields such as rbCommit must not be
        // touched after this.
        unbinder.unbind();

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The cast requires the button background to be a GradientDrawable; any other drawable
        // would throw ClassCastException here.
        GradientDrawable drawable = (GradientDrawable) rbCommit.getBackground();
        int color = getResources().getColor(R.color.TextColorbf);
        switch (compoundButton.getId()) {
            case R.id.cb_hint:
                // Checked gives colorPrimary with white text, and unchecked gives DividerColor
                // with TitleBarTextColorPrimary text. Only cb_hint is handled, and other buttons
                // leave the styling alone.
                if (isChecked) {
                    color = getResources().getColor(R.color.colorPrimary);
                    rbCommit.setTextColor(getResources().getColor(R.color.white));
                } else {
                    color = getResources().getColor(R.color.DividerColor);
                    rbCommit.setTextColor(getResources().getColor(R.color.TitleBarTextColorPrimary));
                }
                drawable.setColor(color);
                rbCommit.setBackgroundResource(R.drawable.bg_commit);
                break;
        }
    }

    @OnClick({R.id.rb_commit,
            R.id.rl_man,
            R.id.rl_lady,
            R.id.iv_back,
            R.id.tv_useagreement2,
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.rb_commit:
                // The agreement is checked first, then the sex; each failure shows a toast and
                // returns with the button still clickable.
                if (!cbHint.isChecked()) {
                    ToastUtil.show("请先确认用户协议");
                    return;
                }
                if (StringUtils.isEmpty(sex)) {
                    ToastUtil.show("请选择您的用户性别");
                    return;
                }
                // Disabled before the event is posted, so a second tap cannot post a second
                // sign-up before dismiss runs.
                rbCommit.setClickable(false);
                invite_num = etInvieationcode.getText().toString().trim();
                if (StringUtils.isEmpty(invite_num))
                    invite_num = "";
                EventBus.getDefault().post(new ParamHolders.SignUpParams(sex, userKey, invite_num));

                dismiss();
                break;

            case R.id.rl_man:
                rlMan.setBackgroundResource(R.drawable.bg_choosesex_selected);
                rlLady.setBackgroundResource(R.drawable.bg_choosesex_unselect);
                // The man row stores "1" and the lady row stores "2". The button becomes
                // colorPrimary only while the agreement box is checked.
                sex = "1";
                if (cbHint.isChecked()) {
                    GradientDrawable drawable = (GradientDrawable) rbCommit.getBackground();
                    drawable.setColor(getResources().getColor(R.color.colorPrimary));
                    rbCommit.setBackgroundResource(R.drawable.bg_commit);
                    rbCommit.setTextColor(getResources().getColor(R.color.TitleBarTextColorPrimary));
                }
                break;

            case R.id.rl_lady:
                rlMan.setBackgroundResource(R.drawable.bg_choosesex_unselect);
                rlLady.setBackgroundResource(R.drawable.bg_choosesex_selected);
                sex = "2";
                if (cbHint.isChecked()) {
                    GradientDrawable drawable = (GradientDrawable) rbCommit.getBackground();
                    drawable.setColor(getResources().getColor(R.color.colorPrimary));
                    rbCommit.setBackgroundResource(R.drawable.bg_commit);
                    rbCommit.setTextColor(getResources().getColor(R.color.TitleBarTextColorPrimary));

                }
                break;
            case R.id.tv_useagreement2:
                // The stored protocol URL wins. The backend's own agreement page is used only when
                // none was saved.
                if (!StringUtils.isEmpty(protocol_url)) {
                    VipNavigator.openUrl(null, "用户协议", protocol_url, getContext(), "");
                }else {
                    VipNavigator.openUrl(null, "用户协议", VipNavigator.clientPage("regiter_protocol.php"), getContext(), "");
                }
                break;
        }
    }
}
