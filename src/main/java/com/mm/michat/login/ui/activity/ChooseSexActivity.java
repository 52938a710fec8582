/*
 * Lets the user pick a sex, then either hands it back to the caller or registers a new account
 * with it. Tapping a row stores "1" or "2" in sex and swaps the two row backgrounds. Commit takes
 * one of two paths, chosen by the "thirdlogintype" extra read in getIntentData. With that extra,
 * the sex goes back as an activity result. Without it, registerAccount signs up with the random
 * numeric password made in initView, fills UserSession, logs into the live SDK through loginILive
 * and opens the next screen for the chosen sex.
 */
package com.mm.michat.login.ui.activity;

import org.greenrobot.eventbus.EventBus;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mm.framework.widget.RoundButton;
import com.mm.michat.R;
import com.mm.michat.app.MiChatApplication;
import com.mm.michat.common.base.MichatBaseActivity;
import com.mm.michat.personal.model.PersonalInfo;
import com.tencent.ilivesdk.ILiveCallBack;

import java.security.SecureRandom;

import unnamed.Logger;
import unnamed.VideoCallManager;
import unnamed.HttpCallback;
import unnamed.PageNavigator;
import unnamed.UserSession;
import unnamed.ParamHolders;
import unnamed.ImLoginService;
import unnamed.VipNavigator;
import unnamed.SharedPrefs;
import unnamed.ToastUtil;

/**
 * 注册
 */

public class ChooseSexActivity extends MichatBaseActivity {

    @BindView(R.id.rb_commit)
    public RoundButton rbCommit;
    @BindView(R.id.rl_man)
    public RelativeLayout rlMan;
    @BindView(R.id.rl_lady)
    public RelativeLayout rlLady;
    @BindView(R.id.iv_back)
    public ImageView ivBack;

    @BindView(R.id.progress)
    public ProgressBar progress;
    private String password;
    /**
     * Null until a sex row is tapped; commit refuses to go on while it is empty.
     */
    private String sex;

    /**
     * Sex codes sent to registration and stored in the session; registerAccount compares against
     * the male code to choose the next screen.
     */
    private String sexCodeMale = "1";
    private String sexCodeFemale = "2";
    private String thirdLogin = "";
    private String thirdLoginType = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.login_choosesex;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void getIntentData() {
        // Either extra may be absent and read as null; TextUtils.isEmpty counts null as empty, so
        // a missing "thirdlogintype" sends commit down the registration path.
        thirdLogin = getIntent().getStringExtra("thirdlogin");
        thirdLoginType = getIntent().getStringExtra("thirdlogintype");

    }

    /**
     * The platform accepts requestWindowFeature only before the window's content is set, so these
     * calls must stay in this pre-creation hook.
     */
    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 更改启动Activity时requestFeature属性
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void initView() {
        // nextInt(999999) yields 0 to 999998, turned into decimal text, so the password has one to
        // six digits; for example, 4207 becomes "4207". It is made once per screen and reused if
        // commit is tapped again after a failure.
        password = String.valueOf(new SecureRandom().nextInt(999999));
    }

    /**
     * sex is "1" or "2" from the tapped row, and pwd is the random password from initView.
     */
    public void registerAccount(final String sex , final String pwd) {
        // A session that already holds both a user id and a signature skips registration and only
        // logs into the live SDK, whose callback then closes this screen.
        if (!TextUtils.isEmpty( UserSession.getUserid()) && !TextUtils.isEmpty(UserSession.getUsersig())) {
            loginILive(UserSession.getUserid(), UserSession.getUsersig());
        } else {
            ImLoginService.register(sex, pwd, "", new HttpCallback() {

                @Override
                public void onSuccess(Object result) {
                    handlePersonalInfo((PersonalInfo) result);
                }

                // Only a non-null info moves on. The session is filled and saved before
                // loginILive, so the stored id and signature match the ones the live login uses;
                // the "isfrist" flag is then cleared.
                public void handlePersonalInfo(PersonalInfo info) {
                    if (info != null) {
                        UserSession.setPassword(pwd);
                        UserSession.setUserid(info.userid);
                        UserSession.setUsersig(info.usersig);
                        UserSession.setSex(sex);
                        UserSession.saveIfLoggedIn();
                        UserSession.loadSession();
                        loginILive(info.userid, info.usersig);
                        SharedPrefs.putBoolean("isfrist", false);
                        if (sex.equals(sexCodeMale)) {
                            // An empty girlLabels list goes straight to the main screen. Otherwise
                            // the male flow starts.
                            if (MiChatApplication.girlLabels.size() < 1) {
                                PageNavigator.startMainTab(ChooseSexActivity.this , 0);
                            } else {
                                VipNavigator.startMaleFlow(ChooseSexActivity.this, false, "");
                            }

                            // LoginActivity.setSelectDatas listens for BooleanResult(true), so the
                            // sign-in screen beneath closes as well.
                            EventBus.getDefault().post(new ParamHolders.BooleanResult(true));
                            ChooseSexActivity.this.finish();
                        } else {
                            // Any sex other than "1" takes the female flow.
                            VipNavigator.startFemaleFlow(ChooseSexActivity.this, false);
                            EventBus.getDefault().post(new ParamHolders.BooleanResult(true));
                            ChooseSexActivity.this.finish();
                        }


                    }

                }

                @Override
                public void onFail(int errno, String errmsg) {
                    // Commit was made unclickable before the request; turning it back on lets the
                    // user retry with the same password.
                    rbCommit.setClickable(true);
                    ToastUtil.show("注册失败");
                }

            });
        }
    }

    /**
     * Back closes; a sex row picks "1" or "2"; commit needs a sex, then hands it back to the login
     * screen for a third-party sign-in ("thirdlogintype"), or registers the account.
     */
    @OnClick({R.id.rb_commit, R.id.rl_man, R.id.rl_lady, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_man:
                sex = sexCodeMale;
                rlMan.setBackgroundResource(R.drawable.bg_choosesex_selected);
                rlLady.setBackgroundResource(R.drawable.bg_choosesex_unselect);
                break;
            case R.id.rl_lady:
                sex = sexCodeFemale;
                rlMan.setBackgroundResource(R.drawable.bg_choosesex_unselect);
                rlLady.setBackgroundResource(R.drawable.bg_choosesex_selected);
                break;
            case R.id.rb_commit:
                if (TextUtils.isEmpty(sex)) {
                    ToastUtil.show("请选择您的用户性别");
                    return;
                }
                // In the third-party case the caller reads "sex" and uses the echoed
                // "thirdlogintype" in its onActivityResult to pick WeChat or QQ registration.
                if (!TextUtils.isEmpty(thirdLoginType)) {
                    Intent data = new Intent();
                    data.putExtra("sex", sex);
                    data.putExtra("thirdlogintype", thirdLoginType);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // Disabling commit stops a second tap from sending a second registration while
                    // the first is pending; only onFail enables it again.
                    rbCommit.setClickable(false);
                    registerAccount(sex, password);
                }
                break;
        }
    }

    /**
     * Logs into the live SDK with the user id and signature. Success saves the session again and
     * closes the screen; failure logs the code and message and closes it too.
     */
    private void loginILive(String id, String sig) {
        VideoCallManager.iLiveLogin(id, sig, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                UserSession.saveIfLoggedIn();
                ChooseSexActivity.this.finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.e("登录失败,error=" + errCode + ", msg=" + errMsg);
                ChooseSexActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding after super.onCreate fills the @BindView fields that the click handler and the
        // registration callbacks use.
        ButterKnife.bind(this);
    }
}
