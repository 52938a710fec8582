/*
 * Runs the sign-in screen, which offers WeChat, QQ and quick sign-up, with the visible buttons set
 * by the "hasbindmode" extra in initView. WeChat arrives as a ResultCode event; handleWxCode
 * trades its code for a token, and loadWxUserInfo then fetches a profile. QQ goes through
 * QqLoginHelper's callback and a profile request. Both paths store the token, open id and profile
 * in fields, then either register through registerThirdParty when sex is known or ask for it with
 * chooseSex. The answer comes back as a SignUpParams event or through onActivityResult, and
 * registration then reads the stored fields. Quick sign-up takes the SignUpParams route with an
 * empty key and ends in quickRegister.
 */
package com.mm.michat.login.ui.activity;

import android.support.v7.app.AlertDialog;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mm.michat.R;
import com.mm.michat.app.MiChatApplication;
import com.mm.michat.common.base.MichatBaseActivity;
import com.mm.michat.login.entity.QqUserInfo;
import com.mm.michat.login.entity.WxOpenInfo;
import com.mm.michat.login.entity.WxUserInfo;
import com.mm.michat.login.ui.dialog.ChooseSexDialog;
import com.mm.michat.personal.model.PersonalInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.Logger;
import unnamed.UrlRouter;
import unnamed.HttpCallback;
import unnamed.ImLoginManager;
import unnamed.PageNavigator;
import unnamed.MessageResponse;
import unnamed.LoginResponse;
import unnamed.UserSession;
import unnamed.ParamHolders;
import unnamed.ResultCode;
import unnamed.ImLoginService;
import unnamed.WxApi;
import unnamed.VipNavigator;
import unnamed.AppRestarter;
import unnamed.LoadingDialog;
import unnamed.SharedPrefs;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.DebugLog;
import unnamed.LoginRouter;
import unnamed.LoginClickListener;
import unnamed.QqLoginCallback;
import unnamed.QqLoginHelper;
import unnamed.WxLoginHelper;

/**
 * 注册
 */
public class LoginActivity extends MichatBaseActivity implements View.OnClickListener {
    @BindView(R.id.activity_login)
    public RelativeLayout activityLogin;
    @BindView(R.id.rl_wxlogin)
    public RelativeLayout rlWxlogin;
    @BindView(R.id.rl_qqlogin)
    public RelativeLayout rlQqlogin;
    @BindView(R.id.rl_quicklogin)
    public RelativeLayout rlQuicklogin;
    @BindView(R.id.tv_quicklogin)
    public TextView tvQuicklogin;
    @BindView(R.id.iv_loginbgtop)
    public ImageView ivLoginbgtop;
    @BindView(R.id.iv_loginbgdown)
    public ImageView ivLoginbgdown;

    /**
     * Request code for ChooseSexActivity; onActivityResult matches it to resume a WeChat or QQ
     * registration.
     */
    public static final int REQUEST_CHOOSE_SEX = 1111;

    private WxOpenInfo wxOpenInfo;
    private QqLoginHelper qqLoginHelper;
    private WxLoginHelper wxLoginHelper;
    String protocol_url;
    String hasBindMode;
    /**
     * Token and open id from the last WeChat or QQ sign-in, kept here because registration may run
     * later, after the sex is chosen.
     */
    String accessToken, openId;
    /**
     * Sex code taken from the "sex" extra, a SignUpParams event or ChooseSexActivity's result;
     * once it is non-empty, third-party sign-ins register without asking.
     */
    private String sex;
    private Handler mHandler = new Handler();
    private WxApi loginApi = new WxApi();
    /**
     * Invite number from the last SignUpParams event; it stays "" until one arrives.
     */
    private String invite_num = "";
    /**
     * Both start as empty objects and are replaced or filled by the profile requests; registration
     * reads city, avatar and nickname from them.
     */
    private WxUserInfo wxUserInfo = new WxUserInfo();
    private QqUserInfo qqUserInfo = new QqUserInfo();

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        hasBindMode = getIntent().getStringExtra("hasbindmode");
        sex = getIntent().getStringExtra("sex");

    }

    @Override
    protected void initView() {
        SharedPrefs sp = new SharedPrefs("sys_setting");
        protocol_url = sp.getString("protocol_url", "");
        rlQuicklogin.setOnClickListener(this);
        // "01" leaves only QQ visible, "10" only WeChat, and "11" shows both while greying out
        // quick sign-up and removing its listener so taps do nothing. Any other value, including a
        // missing extra, shows all three. INVISIBLE keeps each hidden button's space in the
        // layout.
        if ("01".equals(hasBindMode)) {
            rlWxlogin.setVisibility(View.INVISIBLE);
            rlQqlogin.setVisibility(View.VISIBLE);
            rlQuicklogin.setVisibility(View.INVISIBLE);

        } else if ("10".equals(hasBindMode)) {
            rlWxlogin.setVisibility(View.VISIBLE);
            rlQqlogin.setVisibility(View.INVISIBLE);
            rlQuicklogin.setVisibility(View.INVISIBLE);

        } else if ("11".equals(hasBindMode)) {
            rlWxlogin.setVisibility(View.VISIBLE);
            rlQqlogin.setVisibility(View.VISIBLE);
            tvQuicklogin.setTextColor(getResources().getColor(R.color.DividerColor));
            rlQuicklogin.setClickable(false);
            rlQuicklogin.setOnClickListener(null);

        } else {
            rlWxlogin.setVisibility(View.VISIBLE);
            rlQqlogin.setVisibility(View.VISIBLE);
            rlQuicklogin.setVisibility(View.VISIBLE);
        }
        // Runs when a WeChat or QQ button is tapped. If the matching app is not installed, it
        // shows a toast and returns before the loading dialog appears.
        LoginClickListener loginClickListener = new LoginClickListener() {
            @Override
            public void onLoginClick(boolean success, String type) {
                if (type.equals("WX")) {
                    if (!AppRestarter.isAppInstalled(MiChatApplication.getContext(), "com.tencent.mm")) {
                        ToastUtil.show("本机未安装微信应用");
                        return;
                    }
                } else if (type.equals("QQ")) {
                    if (!AppRestarter.isAppInstalled(MiChatApplication.getContext(), "com.tencent.mobileqq")) {
                        ToastUtil.show("本机未安装QQ应用");
                        return;
                    }
                }
                LoadingDialog.show(LoginActivity.this, "正在登录中...");
            }
        };

        wxLoginHelper = new WxLoginHelper(this, rlWxlogin, loginClickListener);
        qqLoginHelper = new QqLoginHelper(this, rlQqlogin, loginClickListener, new QqLoginCallback() {
            @Override
            public void onLoginSuccess(final String accessToken, final String openId, Tencent tencent) {
                // The QQ access token becomes the session password before the profile is fetched.
                UserSession.setPassword(accessToken);
                UserInfo info = new UserInfo(LoginActivity.this, tencent.getQQToken());
                info.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        JSONObject obj = (JSONObject) o;
                        // org.json's getInt and getString throw on a missing key, so filling stops
                        // at the first absent one. For example, without "gender", ret and nickname
                        // are set while gender, avatar and city keep their earlier values.
                        try {
                            qqUserInfo.ret = obj.getInt("ret");
                            qqUserInfo.nickname = obj.getString("nickname");
                            qqUserInfo.gender = obj.getString("gender");
                            qqUserInfo.figureurl_qq_2 = obj.getString("figureurl_qq_2");
                            qqUserInfo.city = obj.getString("city");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The callback's parameters shadow the fields of the same name, hence the
                        // qualified assignment; storing them here lets a later sex answer register
                        // with them.
                        LoginActivity.this.accessToken = accessToken;
                        LoginActivity.this.openId = openId;
                        if (StringUtils.isEmpty(sex)) {
                            if (StringUtils.isEmpty(qqUserInfo.gender)) {
                                qqUserInfo.gender = "";
                            }
                            chooseSex("qqlogin");
                        } else {
                            registerThirdParty("qq", sex, qqUserInfo.city, qqUserInfo.figureurl_qq_2,
                                    accessToken, openId, qqUserInfo.nickname, invite_num);
                        }
                        hideProgress();
                    }

                    @Override
                    public void onError(UiError uiError) {
                        hideProgress();
                        DebugLog.logError("LoginActivity", "onError----errorCode=" + uiError.errorCode + "---errorMessage=" + uiError.errorMessage + "---errorDetail=" + uiError.errorDetail);
                        Logger.d("onError----errorCode=" + uiError.errorCode + "---errorMessage=" +
                                uiError.errorMessage + "---errorDetail=" + uiError.errorDetail);
                        showShortToast("登录错误");
                    }

                    @Override
                    public void onCancel() {
                        hideProgress();
                        showShortToast("登录取消");
                    }
                });
            }

            @Override
            public void onError() {
                hideProgress();
                showShortToast("QQ绑定失败");
            }

            @Override
            public void onCancel() {
                hideProgress();
                showShortToast("取消绑定");
            }
        });

        // Each background image gets its own animation resource, run with a linear interpolator.
        Animation loginbg_animation = AnimationUtils.loadAnimation(this, R.anim.loginbg);
        loginbg_animation.setInterpolator(new LinearInterpolator());
        ivLoginbgtop.startAnimation(loginbg_animation);
        Animation loginbg_animation2 = AnimationUtils.loadAnimation(this, R.anim.loginbg2);
        loginbg_animation2.setInterpolator(new LinearInterpolator());
        ivLoginbgdown.startAnimation(loginbg_animation2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);
        // This registration is paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_quicklogin:
                // The dialog gets "" as its user key, while chooseSex passes "wxlogin" or
                // "qqlogin"; setSexInfo sends an empty key to quickRegister.
                ChooseSexDialog chooseSexDialog = new ChooseSexDialog(false, "");
                chooseSexDialog.show(getSupportFragmentManager());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any loading dialog still showing, then drops event delivery and releases both
        // sign-in helpers.
        hideProgress();
        EventBus.getDefault().unregister(this);
        wxLoginHelper.detach();
        qqLoginHelper.releaseResource();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSexInfo(ParamHolders.SignUpParams event) {
        // Events arriving after the screen has started finishing are dropped. Below API 18 the
        // whole check is skipped, so isDestroyed is only reached where the version test passes.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) && (isFinishing() || isDestroyed())) {
            return;
        }
        if (event == null) {
            return;
        }
        sex = event.getSex();
        invite_num = event.getInviteNum();
        String userkey = event.getUserKey();

        // An empty key means quick sign-up, with a fresh 12-character random password saved to the
        // session first. "wxlogin" and "qqlogin" register with the token, open id and profile
        // stored by the earlier sign-in. Any other key only updates sex and invite number.
        if (StringUtils.isEmpty(userkey)) {
            String randomPassword = StringUtils.randomString(12);
            UserSession.setPassword(randomPassword);
            quickRegister(sex, randomPassword, invite_num);
        } else if ("wxlogin".equals(userkey)) {
            registerThirdParty("wx", sex, wxUserInfo.city, wxUserInfo.headimgurl,
                    accessToken, openId, wxUserInfo.nickname, invite_num);
        } else if ("qqlogin".equals(userkey)) {
            registerThirdParty("qq", sex, qqUserInfo.city, qqUserInfo.figureurl_qq_2,
                    accessToken, openId, qqUserInfo.nickname, invite_num);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSelectDatas(ParamHolders.BooleanResult event) {
        // ChooseSexActivity posts BooleanResult(true) after its own registration succeeds, so this
        // screen closes too; false leaves it open.
        if (event.getSuccess()) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setWxCodeEvent(ResultCode event) {
        if (event == null) {
            return;
        }
        handleWxCode(event.getCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setWxCodeEvent(ResultCode.Failure event) {
        if (event == null) {
            return;
        }
        hideProgress();
    }

    /**
     * Trades the WeChat code for an access token and open id through loginApi. The token becomes
     * the session password and the chain continues in loadWxUserInfo; a failure dismisses the
     * dialog and shows a toast.
     */
    private void handleWxCode(String code) {
        loginApi.getAccessToken(code, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onWxOpenInfo((WxOpenInfo) result);
            }

            public void onWxOpenInfo(WxOpenInfo result) {
                wxOpenInfo = result;
                // A null result ends the chain here as a failure.
                if (wxOpenInfo != null) {
                    UserSession.setPassword(wxOpenInfo.accessToken);
                    loadWxUserInfo(wxOpenInfo);
                } else {
                    onFail(-1, "");
                }
            }

            @Override
            public void onFail(int errno, String errmsg) {
                hideProgress();
                showShortToast("微信绑定失败");
            }
        });
    }

    /**
     * Fetches the WeChat profile with that open id and token, then stores profile, token and open
     * id in fields before branching, because a deferred registration reads them.
     */
    private void loadWxUserInfo(final WxOpenInfo wxOpenInfo) {
        loginApi.getWxUserInfo(wxOpenInfo.openid, wxOpenInfo.accessToken, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onWxUserInfo((WxUserInfo) result);
            }

            public void onWxUserInfo(WxUserInfo result) {
                wxUserInfo = result;
                accessToken = wxOpenInfo.accessToken;
                openId = wxOpenInfo.openid;
                // As on the QQ path, the loading dialog goes before the sex choice.
                hideProgress();
                if (StringUtils.isEmpty(sex)) {
                    chooseSex("wxlogin");
                } else {
                    registerThirdParty("wx", sex, wxUserInfo.city,
                            wxUserInfo.headimgurl, accessToken, openId, wxUserInfo.nickname, invite_num);
                }
            }

            @Override
            public void onFail(int errno, String errmsg) {
                hideProgress();
                showShortToast("微信绑定失败");
            }
        });
    }

    void hideProgress() {
        LoadingDialog.dismiss();
    }

    /**
     * Asks the sex for a third-party sign-in (userKey "wxlogin" or "qqlogin"): the sex dialog, or,
     * while this screen cannot show a dialog (its state is saved, e.g. under the sign-in app's
     * screen), the sex screen, whose result comes back with REQUEST_CHOOSE_SEX.
     */
    private void chooseSex(String userKey) {
        if (getSupportFragmentManager().isStateSaved()) {
            Intent intent = new Intent(this, ChooseSexActivity.class);
            // "thirdlogin" is "wx" for "wxlogin" and "qq" otherwise. ChooseSexActivity returns
            // "thirdlogintype" unchanged, and onActivityResult uses it to pick the registration
            // type.
            intent.putExtra("thirdlogin", "wxlogin".equals(userKey) ? "wx" : "qq");
            intent.putExtra("thirdlogintype", userKey);
            startActivityForResult(intent, REQUEST_CHOOSE_SEX);
        } else {
            new ChooseSexDialog(false, userKey).show(getSupportFragmentManager());
        }
    }


    /**
     * Registers the third-party account with the server, then requests the IM login and opens the
     * next screen by sex.
     */
    private void registerThirdParty(String type, String sex, String city,
                                    String headUrl, String accessToken, String openId, String nickname, String inviteNum) {

        // Each argument that StringUtils.isEmpty reports as empty is replaced by "" before it is
        // sent.
        type = StringUtils.isEmpty(type) ? "" : type;
        sex = StringUtils.isEmpty(sex) ? "" : sex;
        city = StringUtils.isEmpty(city) ? "" : city;
        headUrl = StringUtils.isEmpty(headUrl) ? "" : headUrl;
        accessToken = StringUtils.isEmpty(accessToken) ? "" : accessToken;
        openId = StringUtils.isEmpty(openId) ? "" : openId;
        nickname = StringUtils.isEmpty(nickname) ? "" : nickname;
        inviteNum = StringUtils.isEmpty(inviteNum) ? "" : inviteNum;
        // These copies exist for the anonymous callback, because the reassigned parameters are not
        // effectively final and cannot be captured.
        final String token = accessToken;
        final String sexCode = sex;
        loginApi.registerUser(type, sex, city, headUrl, accessToken, openId, nickname, accessToken,
                inviteNum, new HttpCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        onRegisterSuccess((LoginResponse) result);
                    }

                    public void onRegisterSuccess(LoginResponse result) {
                        // The session stores the sex the server returns, but the branch below uses
                        // the code that was sent.
                        UserSession.setPassword(token);
                        UserSession.setUserid(result.userid);
                        UserSession.setUsersig(result.usersig);
                        UserSession.setSex(result.sex);
                        UserSession.saveIfLoggedIn();
                        UserSession.loadSession();
                        DebugLog.logInfo("userRegister", "第三方注册成功");
                        DebugLog.logInfo("ILIVELoginService", "第三方注册登陆正在登陆LogToILVE");
                        ImLoginManager.getInstance().requestLogin();

                        // Sent "2" with haveUserInfo 0 opens the female flow. "2" with any other
                        // value opens the main tab at index 0 and sets both flags. Any other code,
                        // for example "1", opens the main tab when girlLabels is empty and the
                        // male flow when it has entries.
                        if (sexCode.equals("2")) {
                            if (result.haveUserInfo == 0) {
                                VipNavigator.startFemaleFlow(LoginActivity.this, false);
                                LoginActivity.this.finish();
                            } else {
                                PageNavigator.startMainTab(LoginActivity.this , 0);
                                SharedPrefs.putBoolean("isfrist", false);
                                SharedPrefs.putBoolean("SettingParam", true);
                                LoginActivity.this.finish();
                            }
                        } else {
                            if (MiChatApplication.girlLabels.size() < 1) {
                                PageNavigator.startMainTab(LoginActivity.this , 0);
                            } else {
                                VipNavigator.startMaleFlow(LoginActivity.this, false, "");
                            }
                            SharedPrefs.putBoolean("isfrist", false);
                            SharedPrefs.putBoolean("SettingParam", true);
                            LoginActivity.this.finish();
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String errorInfo) {
                        hideProgress();
                        // Code 612 carries a JSON body in errorInfo, and its message is shown in a
                        // dialog that cannot be cancelled. The dialog's only button opens gotoUrl
                        // through UrlRouter when QQ is installed and shows a toast otherwise.
                        // Other codes get a generic retry toast.
                        if (errorNo == 612) {
                            JsonParser jsonparser = new JsonParser();
                            JsonElement jsonelement = jsonparser.parse(errorInfo);
                            Gson gson = new Gson();
                            final MessageResponse messageResponse = gson.fromJson(jsonelement, MessageResponse.class);

                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setMessage(messageResponse.message);
                            builder.setPositiveButton("联系客服", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (AppRestarter.isAppInstalled(LoginActivity.this, "com.tencent.mobileqq")) {
                                        UrlRouter.handleUrl(messageResponse.gotoUrl, LoginActivity.this);
                                    } else {
                                        showShortToast("本机未安装QQ应用");
                                    }
                                }
                            });
                            builder.setCancelable(false);
                            builder.show();
                        } else {
                            showShortToast("登录失败，请重新登录");

                        }
                    }
                });
    }


    /**
     * Registers only while the session lacks a user id or signature; with both present it does
     * nothing. On success the session is filled and saved and the IM login requested; sex "1" then
     * follows the male path, and any other code opens the female flow.
     */
    public void quickRegister(final String sex, final String pwd, final String inviteNum) {
        if (TextUtils.isEmpty(UserSession.getUserid())
                || TextUtils.isEmpty(UserSession.getUsersig())) {
            ImLoginService.register(sex, pwd, inviteNum, new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    onPersonalInfo((PersonalInfo) result);
                }

                public void onPersonalInfo(PersonalInfo info) {
                    if (info != null) {
                        UserSession.setPassword(pwd);
                        UserSession.setUserid(info.userid);
                        UserSession.setUsersig(info.usersig);
                        UserSession.setSex(sex);
                        UserSession.saveIfLoggedIn();
                        UserSession.loadSession();
                        ImLoginManager.getInstance().requestLogin();
                        DebugLog.logInfo("ILIVELoginService", "快速注册登陆正在登陆LogToILVE");
                        SharedPrefs.putBoolean("isfrist", false);
                        if (sex.equals("1")) {
                            if (MiChatApplication.girlLabels.size() < 1) {
                                PageNavigator.startMainTab(LoginActivity.this , 0);
                            } else {
                                VipNavigator.startMaleFlow(LoginActivity.this, false, "");
                            }
                        } else {
                            VipNavigator.startFemaleFlow(LoginActivity.this, false);
                        }
                        LoginActivity.this.finish();
                    }
                }

                @Override
                public void onFail(int errno, String errmsg) {
                    // -1 gets a network hint; other codes show the server's message as it is.
                    if (errno == -1) {
                        ToastUtil.show("注册失败,请检查网络后重试");
                    } else {
                        ToastUtil.show(errmsg);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ's request code goes to the helper. For the sex screen, a result without a non-empty
        // "sex" returns without registering; its back button finishes without setting one.
        if (requestCode == QqLoginHelper.REQUEST_LOGIN) {
            qqLoginHelper.onActivityResult(requestCode, resultCode, data);

        } else if (requestCode == REQUEST_CHOOSE_SEX) {
            if (data == null || StringUtils.isEmpty(data.getStringExtra("sex"))) {
                return;
            }
            sex = data.getStringExtra("sex");
            String thirdLogin = data.getStringExtra("thirdlogintype");
            // The echoed "thirdlogintype" picks WeChat or QQ registration, using the fields stored
            // when that sign-in finished.
            if (thirdLogin.equals("wxlogin")) {
                registerThirdParty("wx", sex, wxUserInfo.city, wxUserInfo.headimgurl, accessToken, openId, wxUserInfo.nickname, invite_num);
            } else if (thirdLogin.equals("qqlogin")) {
                registerThirdParty("qq", sex, qqUserInfo.city, qqUserInfo.figureurl_qq_2,
                        accessToken, openId, qqUserInfo.nickname, invite_num);
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets onResume read the extras of the newest launch.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent == null)
            return;
        int isWxLogin;
        // A missing "WX_LOGIN" extra reads as 2 and nothing happens, and values other than 1 are
        // ignored too. For 1, the WeChat open id and token are copied into a new intent with
        // LOGIN_WAY 4. That intent starts LoginRouter's target when both its package and class are
        // set, and otherwise becomes this screen's result before it finishes.
        isWxLogin = intent.getIntExtra("com.tencent.tls.WX_LOGIN", 2);
        if (isWxLogin == 2) {
        } else if (isWxLogin == 1) {
            final Intent newIntent = new Intent();
            newIntent.putExtra("com.tencent.tls.LOGIN_WAY", 4);
            newIntent.putExtra("com.tencent.tls.WX_LOGIN", 1);
            newIntent.putExtra("com.tencent.tls.WX_OPENID", intent.getStringExtra("com.tencent.tls.WX_OPENID"));
            newIntent.putExtra("com.tencent.tls.WX_ACCESS_TOKEN", intent.getStringExtra("com.tencent.tls.WX_ACCESS_TOKEN"));
            if (LoginRouter.targetPackage != null && LoginRouter.targetClass != null) {
                newIntent.setClassName(LoginRouter.targetPackage, LoginRouter.targetClass);
                startActivity(newIntent);
            } else {
                setResult(RESULT_OK, newIntent);
            }
            finish();
        }
    }

}
