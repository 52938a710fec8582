package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mm.michat.R;
import com.mm.michat.app.MiChatApplication;
import com.mm.michat.chat.ui.activity.MiChatActivity;
import com.mm.michat.common.entity.ShareInfo;
import com.mm.michat.common.share.interfaces.ContentType;
import com.mm.michat.common.share.interfaces.ShareType;
import com.mm.michat.home.entity.FastModel;
import com.mm.michat.home.params.OtherUserInfoReqParam;
import com.mm.michat.personal.entity.InterfaceVisitBean;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlRouter {

    static QQShareManager qqShare = null;
    static QZoneShareManager qqZoneShare = null;
    static WeChatShareManager wxShare = null;

    public static Boolean handleUrl(String url, Context context) {
        String showurl;
        if (StringUtils.isEmpty(url)) {
            return false;
        }

        if (context == null) {
            return false;
        }

        try {

            // baseContext equals context except for an ActivityGroupContext, which is unwrapped to
            // its base; the Activity branch leaves it unchanged.
            Context baseContext = context;
            if (context instanceof ActivityGroupContext) {

                baseContext = ((ContextWrapper) context).getBaseContext();

            } else if (context instanceof Activity) {

                baseContext = context;
            }


            if (url.startsWith("in://")) {
                String dataparam = "";
                if (url.contains("?")) {
                    showurl = url.substring(0, url.indexOf("?"));
                    dataparam = url.substring(url.indexOf("?") + 1, url.length());
                } else {
                    showurl = url;
                }

                if (showurl.equals("in://fastpay")) {
                    //跳转fastpay页面
                    showFastList(baseContext, dataparam, 1);
                }

                if (showurl.equals("in://livingcheck")) {
                    VipNavigator.startLivingCheck(baseContext, "");
                }
                if (showurl.equals("in://fastvip")) {
                    //跳转fastvip页面
                    showFastList(baseContext, dataparam, 0);
                }

                if (showurl.equals("in://real_name_auth")) {
                    VipNavigator.openIdentityVerify(baseContext, "");
                }
                if (showurl.equals("in://sendmsg")) {
                    //跳转sendmsg页面
                    try {
                        // The id is the query with every userid= removed, so userid=42 yields 42;
                        // any further parameters would remain part of the id.
                        String userid = dataparam.replace("userid=", "");
                        OtherUserInfoReqParam otherUserInfoReqParam = new OtherUserInfoReqParam();
                        // The fresh object is replaced by the cache lookup at once; a null result
                        // means the user is not cached and sends the server request below.
                        otherUserInfoReqParam = UserInfoCache.getOtherUserInfo(userid);
                        if (otherUserInfoReqParam != null) {
                            // ChatStarter needs an Activity: an ActivityGroupContext is unwrapped
                            // to its base, an Activity is used directly, and any other context
                            // starts nothing.
                            if (baseContext instanceof ActivityGroupContext) {

                                Activity m_activity = (Activity) ((ContextWrapper) baseContext).getBaseContext();

                                ChatStarter.startChat(m_activity, otherUserInfoReqParam);

                            } else if (baseContext instanceof Activity) {

                                Activity activity = (Activity) baseContext;
                                ChatStarter.startChat(activity, otherUserInfoReqParam);


                            }

                        } else {
                            // 调用接口加载获取用户资料
                            OtherUserInfoReqParam param = new OtherUserInfoReqParam();
                            param.userid = userid;
                            // Copied to a final local so the anonymous callback can still use it
                            // after handleUrl has returned.
                            final Context callContext = baseContext;

                            UserRegisterApi userRegisterApi = new UserRegisterApi();
                            // Raw HttpCallback, so onSuccess receives Object and casts it; the
                            // chat opens only when the request succeeds, otherwise a network-error
                            // toast is shown.
                            userRegisterApi.requestUserInfo(param, new HttpCallback() {
                                @Override
                                public void onSuccess(Object obj) {
                                    OtherUserInfoReqParam data = (OtherUserInfoReqParam) obj;

                                    showUserInfo(data);

                                }

                                public void showUserInfo(OtherUserInfoReqParam otherUserInfoReqParam) {


                                    if (callContext instanceof ActivityGroupContext) {

                                        Activity m_activity = (Activity) ((ContextWrapper) callContext).getBaseContext();

                                        ChatStarter.startChat(m_activity, otherUserInfoReqParam);

                                    } else if (callContext instanceof Activity) {

                                        Activity activity = (Activity) callContext;
                                        ChatStarter.startChat(activity, otherUserInfoReqParam);


                                    }
                                }

                                @Override
                                public void onFail(int error, String msg) {
                                    ToastUtil.show("网络错误，请稍后再试~");
                                    Logger.d(msg);
                                }
                            });


                        }
                    } catch (Exception ex) {
                        // A failure while resolving or opening the chat is only logged, so the
                        // remaining path tests still run.
                        Logger.e();
                    }

                }

                if (showurl.equals("in://mytrends")) {
                    //跳转mytrend页面
                    PageNavigator.startUserTrend(baseContext, UserSession.getUserid());
                }

                if (showurl.equals("in://myphotos")) {
                    //跳转myphotos页面
                    VipNavigator.startMyPhotos(baseContext);
                }
                if (showurl.equals("in://about")) {
                    PageNavigator.startAbout(baseContext);
                }
                // Paths are compared with case-sensitive equals, so the capitalised and lower-case
                // forms each need their own test.
                if (showurl.equals("in://Feedback")) {
                    //跳转Feedback页面
                    VipNavigator.startFeedback(baseContext);
                }
                if (showurl.equals("in://feedback")) {
                    //跳转Feedback页面
                    VipNavigator.startFeedback(baseContext);
                }
                if (showurl.equals("in://visitorrecord")) {
                    //跳转visitorrecord页面
                    VipNavigator.startVisitorRecord(baseContext);
                }
                if (showurl.equals("in://trendlist")) {
                    PageNavigator.startMainTab(baseContext, 1);
                }
                if (showurl.equals("in://ranklist")) {
                    PageNavigator.startMainTab(baseContext, 2);
                }
                if (showurl.equals("in://usertrend")) {

                    //跳转usertrend页面
                    String userid = dataparam.replace("userid=", "");
                    PageNavigator.startUserTrend(baseContext, userid);

                }
                if (showurl.equals("in://match")) {
                    // 暂不处理
                }

                if (showurl.equals("in://buyvip")) {
                    //跳转buyvip页面
                    VipNavigator.openVip(baseContext);
                }

                if (showurl.equals("in://vip_pay")) {
                    //购买vip页面
                    VipNavigator.openVip(baseContext);
                }
                if (showurl.equals("in://set_price")) {
                    VipNavigator.startSetPrice(baseContext, "sound");
                }
                // The cast needs an Activity; any other context throws ClassCastException, which
                // the outer catch logs before returning false.
                if (showurl.equals("in://addtrend")) {
                    //添加动态页面
                    VipNavigator.openAddTrends((Activity) baseContext, 1);
                }
                if (showurl.equals("in://addphoto")) {
                    //添加照片页面
                    VipNavigator.startMyPhotos(baseContext);
                }

                if (showurl.equals("in://sendgift")) {

                    String userId = dataparam.replace("userid=", "");
                    PageNavigator.startGift(baseContext, WheelDialogStyler.STORE_ALERT_CHANNEL, WheelDialogStyler.STORE_CHANNEL, userId, "", "", "");
                }
                if (showurl.equals("in://payment")) {
                    VipNavigator.startPayment(baseContext);

                }

                if (showurl.equals("in://money_pay")) {
                    VipNavigator.startPayment(baseContext);
                }

                if (showurl.equals("in://ranking")) {

                    // in://ranking?datatype=fuhao&timetype=week

                    String datatype = "nvshen";
                    String timetype = "day";
                    // Parameters are split on & and matched by prefix; absent ones keep the
                    // defaults nvshen and day, e.g. datatype=fuhao&timetype=week gives fuhao and
                    // week, while an empty query leaves both defaults.
                    String[] parms = dataparam.split("&");
                    for (String param : parms) {
                        if (param.startsWith("datatype")) {
                            datatype = param.replace("datatype=", "");
                        }
                        if (param.startsWith("timetype")) {
                            timetype = param.replace("timetype=", "");
                        }
                    }

                    PageNavigator.startRanking(baseContext, datatype, timetype);
                }

                if (showurl.equals("in://sharelink")) {

                    String chunnels = "";
                    String Url = "";
                    // Unlike the plain-text queries above, this query is passed through
                    // Base64Util.decode before being split into parameters.
                    String dataparamtmp = Base64Util.decode(dataparam);

                    String[] parms = dataparamtmp.split("&");
                    for (String param : parms) {
                        if (param.startsWith("chunnels")) {
                            chunnels = param.replace("chunnels=", "");
                        }
                        if (param.startsWith("url")) {
                            Url = param.replace("url=", "");
                        }
                    }

                    // Only the linkqrcode and linkcopy channels act; any other value, or no
                    // chunnels parameter, leaves this link without effect.
                    if (chunnels.equals("linkqrcode")) {

                        // The dialog receives the parsed Url; its click listener has an empty
                        // body.
                        QrCodeShareDialog wexinShareDialog = new QrCodeShareDialog(baseContext, new QrCodeShareDialog.ClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {

                            }
                        }, Url);

                        wexinShareDialog.show();
                    }

                    if (chunnels.equals("linkcopy")) {

                        ClipboardUtil.copy(baseContext, Url);
                        // The copied text is the url parameter, which stays empty if the decoded
                        // query had none.
                        ToastUtil.showWithIcon("已复制", R.drawable.toast_success);
                    }


                }


                if (showurl.equals("in://share")) {

                    ShareInfo shareInfo = new ShareInfo();

                    String chunnels = "";

                    String dataparamtmp = Base64Util.decode(dataparam);

                    String[] parms = dataparamtmp.split("&");
                    // the channel first: its app id and key may come before it
                    for (String param : parms) {
                        if (param.startsWith("chunnels")) {
                            chunnels = param.replace("chunnels=", "");
                        }
                    }
                    // The matching manager is rebuilt for every parameter from the app id read so
                    // far, so the last one built holds the final id; e.g.
                    // chunnels=wxgroup&appids=A builds once before A is read and once after,
                    // keeping the second.
                    for (String param : parms) {

                        if (chunnels.startsWith("wxgroup") || chunnels.startsWith("wxfriend")) {

                            if (param.startsWith("appids")) {
                                shareInfo.wx_shareappid = param.replace("appids=", "");
                            }
                            if (param.startsWith("appkey")) {
                                shareInfo.wx_shareapp_key = param.replace("appkey=", "");
                            }
                            wxShare = new WeChatShareManager((Activity) baseContext, shareInfo.wx_shareappid);
                        } else if (chunnels.startsWith("qqgroup") || chunnels.startsWith("qqzone")) {
                            if (param.startsWith("appids")) {
                                shareInfo.qq_shareappid = param.replace("appids=", "");
                            }
                            if (param.startsWith("appkey")) {
                                shareInfo.qq_shareapp_key = param.replace("appkey=", "");
                            }

                            // The QQShareManager and QZoneShareManager get a WeakReference to the
                            // Activity; both are built whichever of qqgroup or qqzone was given.
                            WeakReference<Activity> activity = new WeakReference<Activity>((Activity) baseContext);
                            qqShare = new QQShareManager(activity, shareInfo.qq_shareappid);
                            qqZoneShare = new QZoneShareManager(activity, shareInfo.qq_shareappid);
                        }


                        // Content fields are read for every channel by prefix match and copied
                        // into ShareContent below.
                        if (param.startsWith("title")) {

                            shareInfo.title = param.replace("title=", "");
                        }
                        if (param.startsWith("body")) {

                            shareInfo.body = param.replace("body=", "");
                        }
                        if (param.startsWith("img")) {

                            shareInfo.imgurl = param.replace("img=", "");
                        }
                        if (param.startsWith("url")) {

                            shareInfo.url = param.replace("url=", "");
                        }

                    }


                    // The QQ managers are checked before wxShare; each share branch below sets the
                    // manager it used back to null, so a later link rebuilds it.
                    if (qqShare != null && qqZoneShare != null) {

                        // Unlike the WeChat branches, contentType and shareType are left unset
                        // here.
                        ShareContent shareContent = new ShareContent();
                        shareContent.content = shareInfo.body;
                        shareContent.title = shareInfo.title;
                        shareContent.url = shareInfo.url;
                        shareContent.imageUrl = shareInfo.imgurl;

                        if (chunnels.startsWith("qqgroup")) {

                            qqShare.share(shareContent, new ShareListener() {

                                @Override
                                public void onComplete(Object response) {
                                    // Every listener outcome releases the manager's resources
                                    // through the static field.
                                    qqShare.releaseResource();
                                }

                                @Override
                                public void onError(Exception e) {
                                    qqShare.releaseResource();

                                }

                                @Override
                                public void onCancel() {
                                    qqShare.releaseResource();
                                }
                            });

                            // The manager is released and the field cleared as soon as share
                            // returns.
                            qqShare.releaseResource();
                            qqShare = null;
                        }
                        if (chunnels.startsWith("qqzone")) {

                            qqZoneShare.share(shareContent, new ShareListener() {


                                @Override
                                public void onComplete(Object response) {
                                    qqZoneShare.releaseResource();
                                }

                                @Override
                                public void onError(Exception e) {
                                    qqZoneShare.releaseResource();
                                }

                                @Override
                                public void onCancel() {
                                    qqZoneShare.releaseResource();
                                }
                            });

                            // Same handling as qqgroup, applied to qqZoneShare.
                            qqZoneShare.releaseResource();
                            qqZoneShare = null;
                        }

                    } else if (wxShare != null) {


                        // Both WeChat channels share the same ShareContent shape, WEBPAG content,
                        // and differ only in shareType: WECHAT here, WECHAT_FRIENDS for wxfriend.
                        if (chunnels.startsWith("wxgroup")) {

                            ShareContent shareContent = new ShareContent();
                            shareContent.content = shareInfo.body;
                            shareContent.title = shareInfo.title;
                            shareContent.url = shareInfo.url;
                            shareContent.imageUrl = shareInfo.imgurl;
                            shareContent.contentType = ContentType.WEBPAG;
                            shareContent.shareType = ShareType.WECHAT;

                            wxShare.share(shareContent, new ShareListener() {

                                @Override
                                public void onComplete(Object response) {

                                }

                                @Override
                                public void onError(Exception e) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });

                            wxShare = null;
                        }
                        if (chunnels.startsWith("wxfriend")) {

                            ShareContent shareContent = new ShareContent();
                            shareContent.content = shareInfo.body;
                            shareContent.title = shareInfo.title;
                            shareContent.url = shareInfo.url;
                            shareContent.imageUrl = shareInfo.imgurl;
                            shareContent.contentType = ContentType.WEBPAG;
                            shareContent.shareType = ShareType.WECHAT_FRIENDS;

                            // Unlike wxgroup, this listener shows a toast for each outcome.
                            wxShare.share(shareContent, new ShareListener() {

                                @Override
                                public void onComplete(Object response) {
                                    ToastUtil.show("onComplete -->" + response.toString());
                                }

                                @Override
                                public void onError(Exception e) {

                                    ToastUtil.show("onError -->" + e.toString());
                                }

                                @Override
                                public void onCancel() {

                                    ToastUtil.show("onCancel -->");
                                }
                            });
                        }

                        // wxShare is cleared after either WeChat channel, so the next share link
                        // builds it again.
                        wxShare = null;

                    }
                }

                // One of only two routes that return true, which skips all remaining tests.
                if (showurl.equals("in://settings")) {

                    VipNavigator.startSettings(baseContext);
                    return true;
                }

                // Main-tab routes pass tab indexes: 0 here, 1 for trendlist, 2 for ranklist and
                // video_chat, 3 for message, 4 for myself.
                if (showurl.equals("in://main")) {

                    PageNavigator.startMainTab(baseContext, 0);
                }
                if (showurl.equals("in://message")) {

                    PageNavigator.startMainTab(baseContext, 3);
                }
                if (showurl.equals("in://myself")) {

                    PageNavigator.startMainTab(baseContext, 4);
                }

                if (showurl.equals("in://video_chat")) {

                    PageNavigator.startMainTab(baseContext, 2);
                }

                if (showurl.equals("in://video")) {
                    final String userId = dataparam.replace("userid=", "");

                    final Context callContext = baseContext;
                    UserRegisterApi userRegisterApi = new UserRegisterApi();
                    // Asks the server whether the call may start, passing the current user, the
                    // target, the literal message and Y; the call itself starts only from this
                    // callback.
                    userRegisterApi.getBeforeCallCheck(UserSession.getUserid(), userId, "message", "Y", new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            Logger.logTag("PASEJSONDATA", " remote getBeforCallCheck data = " + data);
                            // A parsed result supplies the max call time; if parsing yields null
                            // the call still starts, with MiChatActivity.DEFAULT_MAX_CALL_TIME.
                            CallCheckResult model = MessageCodeResolver.parse(data);
                            if (model != null) {
                                Logger.logTag("PASEJSONDATA", " remote max_call_time = " + model.getMaxCallTime());
                            }

                            String userJson = "";
                            // The cached user's JSON is passed when there is one, otherwise an
                            // empty string.
                            if (UserInfoCache.getCachedUser(userId) != null) {
                                userJson = UserInfoCache.getCachedUser(userId).json;
                            }
                            if (model != null) {
                                CallLauncher.startVideoCall(callContext, userId, userJson, model.getMaxCallTime(), "");
                            } else {
                                CallLauncher.startVideoCall(callContext, userId, userJson, MiChatActivity.DEFAULT_MAX_CALL_TIME, "");
                            }
                        }

                        @Override
                        public void onFail(int error, String msg) {
                            Logger.d(msg);
                            // The failure text goes through the same resolver: a result without a
                            // link is shown as a toast on the Activity, one with a link is routed
                            // back through handleUrl, and an unparsable message does nothing.
                            CallCheckResult model = MessageCodeResolver.parse(msg);
                            if (model != null) {
                                if (model.getLink() == null) {
                                    ToastUtil.showOnActivity((Activity) callContext, model.getContent());
                                } else {
                                    String url1 = model.getLinkUrl();
                                    UrlRouter.handleUrl(url1, callContext);
                                }
                            }
                        }
                    });
                }

                if (showurl.equals("in://voice")) {


                    final String userId = dataparam.replace("userid=", "");
                    final Context callContext = baseContext;

                    UserRegisterApi userRegisterApi = new UserRegisterApi();
                    userRegisterApi.getBeforeCallCheck(UserSession.getUserid(), userId, "message", "N", new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            Logger.logTag("PASEJSONDATA", " remote getBeforCallCheck data = " + data);
                            CallCheckResult model = MessageCodeResolver.parse(data);
                            if (model != null) {
                                Logger.logTag("PASEJSONDATA", " remote max_call_time = " + model.getMaxCallTime());
                            }

                            String userJson = "";
                            if (UserInfoCache.getCachedUser(userId) != null) {
                                userJson = UserInfoCache.getCachedUser(userId).json;
                            }
                            if (model != null) {
                                CallLauncher.startAudioCall(callContext, userId, userJson, model.getMaxCallTime(), "");
                            } else {
                                CallLauncher.startAudioCall(callContext, userId, userJson, MiChatActivity.DEFAULT_MAX_CALL_TIME, "");
                            }
                        }

                        @Override
                        public void onFail(int error, String msg) {
                            Logger.d(msg);
                            CallCheckResult model = MessageCodeResolver.parse(msg);
                            if (model != null) {
                                if (model.getLink() == null) {
                                    ToastUtil.showOnActivity((Activity) callContext, model.getContent());
                                } else {
                                    String url1 = model.getLinkUrl();
                                    UrlRouter.handleUrl(url1, callContext);
                                }
                            }
                        }
                    });

                }

                if (showurl.equals("in://userinfo")) {

                    //打开用户资料页面
                    String userid = dataparam.replace("userid=", "");
                    PageNavigator.startUserInfo(baseContext, userid);

                }

                if (showurl.equals("in://setmyinfo")) {

                    //个人资料页面
                    VipNavigator.startEditMyInfo(baseContext, true);
                    return true;
                }

                if (showurl.equals("in://power")) {

                    //授权页面
                    String type = dataparam.replace("type=", "");
                    if ("notice".equals(type)) {

                        PermissionSettings.openNoticeSettings(baseContext);

                    } else if ("sound".equals(type)) {

                        PermissionSettings.openSoundSettings(baseContext);

                    } else if ("window".equals(type)) {

                        PermissionSettings.openWindowSettings(baseContext);

                    } else if ("camera".equals(type)) {

                        PermissionSettings.openSoundSettings(baseContext);
                    } else if ("start".equals(type)) {

                        PermissionSettings.openStartSettings(baseContext);
                    }

                }

                if (showurl.equals("in://bindtixianid")) {

                    // The wxtixianappid value is read from the sys_setting preferences, falling
                    // back to Events.DEFAULT_WX_TIXIAN_APPID; the binder is created only for a
                    // non-empty id and is not kept.
                    SharedPrefs sysSetSharedPrefs = new SharedPrefs("sys_setting");
                    String AppidTixian = sysSetSharedPrefs.getString("wxtixianappid", Events.DEFAULT_WX_TIXIAN_APPID);

                    if (!StringUtils.isEmpty(AppidTixian)) {
                        new WxTixianBinder(baseContext, AppidTixian);
                    }

                }

            }

            if (url.startsWith("goto://")) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                url = url.replace("goto://", "");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    baseContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {

                } catch (Exception e) {

                }
                return false;
            }

            if (url.startsWith("web://")) {

                Intent intent = new Intent();
                intent.setAction(MiChatApplication.getInstance().getPackageName() + ".intent.action.webActivity");

                Bundle bundle = new Bundle();
                bundle.putString("URI", url);
                intent.putExtras(bundle);

                try {
                    baseContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {

                } catch (Exception e) {

                }
                return false;
            }


            if (url.startsWith("mqqwpa://")) {
                if (AppRestarter.isAppInstalled(baseContext, "com.tencent.mobileqq")) {
                    baseContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    ToastUtil.show("本机未安装QQ应用");
                }
            }

            if (url.startsWith("interface://")) {

                //interface://L0Fwc19zaG93

                String interfaceid = url.replace("interface://", "");
                final Context callContext = baseContext;

                UserRegisterApi registerapi = new UserRegisterApi();
                registerapi.visitInterface(interfaceid, new HttpCallback() {
                    @Override
                    public void onSuccess(Object data) {

                        InterfaceVisitBean interfaceVisitBean = (InterfaceVisitBean) data;
                        if (interfaceVisitBean != null) {

                            handleVisit(interfaceVisitBean);
                        }

                    }

                    public void handleVisit(InterfaceVisitBean interfaceVisitBean) {

                        // A returned url is routed recursively with the same context; otherwise
                        // the toast shows only when tips is empty and toast is not.
                        if (!StringUtils.isEmpty(interfaceVisitBean.url)) {

                            UrlRouter.handleUrl(interfaceVisitBean.url, callContext);

                        } else if (StringUtils.isEmpty(interfaceVisitBean.tips)) {


                            if (!StringUtils.isEmpty(interfaceVisitBean.toast)) {
                                ToastUtil.show(interfaceVisitBean.toast);
                            }

                        }
                    }

                    @Override
                    public void onFail(int error, String msg) {


                    }
                });
            }

        } catch (Exception e) {
            // Any exception from a route, such as a failed Activity cast, is logged here and the
            // method falls through to return false.
            Logger.e(e.getMessage());
        }
        return false;
    }

    /**
     * Opens the fast list only when the query holds a data entry that decodes to a JSON array of
     * FastModel; title, mtitle and fastType are passed along, and an empty query or missing data
     * opens nothing.
     */
    private static void showFastList(Context context, String dataparam, int fastType) {

        String strVip = "";
        String title = "";
        String mtitle = "";
        List<FastModel> lstFastModel = new ArrayList<>();
        if (!StringUtils.isEmpty(dataparam)) {
            String[] data = dataparam.split("&");
            Map<String, String> map = new HashMap<>();
            // Each parameter splits at its first =, so data=XYZ&title=T gives data to XYZ and
            // title to T, a repeated name keeps its last value, and a parameter without = throws
            // from substring into handleUrl's catch.
            for (int i = 0; i < data.length; i++) {
                map.put(data[i].substring(0, data[i].indexOf("=")),
                        data[i].substring(data[i].indexOf("=") + 1, data[i].length()));
            }
            if (map.containsKey("data")) {
                strVip = Base64Util.decode(map.get("data"));
            }
            if (map.containsKey("title")) {
                title = map.get("title");
            }
            if (map.containsKey("mtitle")) {
                mtitle = map.get("mtitle");
            }
            if (!StringUtils.isEmpty(strVip)) {
                try {
                    Gson gson = new Gson();
                    // getAsJsonArray throws if the decoded text is not an array; that and any
                    // parse error are printed and no page opens.
                    JsonElement el = new JsonParser().parse(strVip);
                    if (el != null) {
                        Type listType = new TypeToken<List<FastModel>>() {
                        }.getType();
                        lstFastModel = gson.fromJson(el.getAsJsonArray(), listType);
                        PageNavigator.startFastList(context, lstFastModel, title, mtitle, fastType);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
