/*
 * A process-wide singleton that logs in to the iLive and TIM SDKs and reacts to the result.
 * requestLogin posts a message to a main-looper Handler, which then runs doLogin. doLogin guards
 * against overlapping attempts with the shared MiChatApplication.isLoggingInIM flag. It registers
 * status and connection listeners, then calls VideoCallManager.iLiveLogin with the session's user
 * id and signature. On success it refreshes the session, posts LoginEvent(0) and configures
 * offline push sounds. On error it posts LoginEvent(-1) and, depending on the code, restarts the
 * app, retries, clears the session, or fetches a new signature and logs in again.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.michat.R;
import com.mm.michat.app.MiChatApplication;
import com.tencent.TIMCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.TIMUserStatusListener;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;

public class ImLoginManager {
    private static ImLoginManager instance;
    private static String TAG = ImLoginManager.class.getSimpleName();
    /**
     * Counts signature refreshes that led to a new login attempt. It is capped at 5, and a
     * successful login resets it.
     */
    private int retryCount = 0;

    private ImLoginManager() {
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build one instance.
     */
    public static ImLoginManager getInstance() {
        if (instance == null) {
            synchronized (ImLoginManager.class) {
                if (instance == null) {
                    instance = new ImLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper, so every doLogin started through requestLogin runs on the UI
     * thread whatever thread requested it. Message what 1 is the only one handled.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    doLogin();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Synchronized on the instance, so the check and set of isLoggingInIM below cannot interleave
     * between threads. Each call re-registers the listeners, replacing the ones set by earlier
     * calls.
     */
    synchronized void doLogin() {
        DebugLog.logStatus("ILiveLoginManager", "开始登陆ILIVE");
        Logger.d("ILiveLoginManager", "开始登陆ILIVE");

        DebugLog.log("LogToILVE", "isLoginngIM=" + MiChatApplication.isLoggingInIM);
        DebugLog.log("LogToILVE", "isLoginOk=" + MiChatApplication.isLoginOk);
        // While an attempt is in flight, further requests are dropped rather than queued. The flag
        // is cleared in onSuccess, onError or onForceOffline.
        if (MiChatApplication.isLoggingInIM) {
            DebugLog.logStatus("ILiveLoginManager", "正在登陆ILIVE，RETURN");
            Logger.d("ILiveLoginManager", "正在登陆ILIVE，RETURN");
            return;
        }

        MiChatApplication.isLoggingInIM = true;
        DebugLog.log("LogToILVE", "1----isLoginngIM=" + MiChatApplication.isLoggingInIM);

        // A forced offline wipes the session and clears the in-progress flag, so a later
        // requestLogin can start a fresh attempt.
        ILiveLoginManager.getInstance().setUserStatusListener(new ILiveLoginManager.TILVBStatusListener() {
            @Override
            public void onForceOffline(int error, String message) {
                clearLoginState();
                MiChatApplication.isLoggingInIM = false;
                Logger.trace("LogToILVE, onForceOffline --error=" + error + ", msg=" + message);
                DebugLog.log("LogToILVE--onForceOffline",
                        "error=" + error + " message =" + message);

                DebugLog.logStatus("ILiveLoginManager", "登录状态--错误码 = " + error + "--错误信息" + message);
                Logger.d("ILiveLoginManager", "登录状态--错误码 = " + error + "--错误信息" + message);
            }
        });
        // These TIM callbacks only log. Neither a kick nor an expired signature triggers any
        // action here.
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                DebugLog.logStatus("ILiveLoginManager", "IM 被踢下线");
                Logger.d("ILiveLoginManager", "IM 被踢下线");

            }

            @Override
            public void onUserSigExpired() {
                DebugLog.logStatus("ILiveLoginManager", "IM 票据过期，需要换票后重新登录");
                Logger.d("ILiveLoginManager", "IM 票据过期，需要换票后重新登录");
            }
        });

        // Connection changes are only logged. Reconnection is not driven from these callbacks.
        TIMManager.getInstance().setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                Logger.trace("LogToILVE, TIMManager --onConnected");
                DebugLog.log("LogToILVE11 ", "onConnected");
                DebugLog.logStatus("TIMManager", "IM连接成功");
                Logger.d("TIMManager", "IM连接成功");
            }

            @Override
            public void onDisconnected(int code, String desc) {
                Logger.trace("LogToILVE, TIMManager --onDisconnected----code" + code + ", desc=" + desc);
                DebugLog.log("LogToILVE onDisconnected",

                        "code=" + code + " message =" + desc);
                DebugLog.logStatus("TIMManager", "IM连接断开--错误码 = " + code + "--错误信息" + desc);
                Logger.d("TIMManager", "IM连接断开--错误码 = " + code + "--错误信息" + desc);
            }

            @Override
            public void onWifiNeedAuth(String name) {
                Logger.trace("LogToILVE, TIMManager --onWifiNeedAuth----s" + name);
                DebugLog.log("LogToILVE onWifiNeedAuth", "message =" + name);
                DebugLog.logStatus("TIMManager", "IM连接onWifiNeedAuth---信息" + name);
                Logger.d("TIMManager", "IM连接onWifiNeedAuth---信息" + name);

            }
        });

        Logger.d("UserSession", "iLiveLogin  userid=" + UserSession.getUserid() + "usersex=" + UserSession.getSex());


        DebugLog.log(TAG, "start LogToILVE");

        VideoCallManager.iLiveLogin(UserSession.getUserid(), UserSession.getUsersig(), new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                DebugLog.logStatus("ILiveLoginManager", "登陆ILIVE成功");
                Logger.d("ILiveLoginManager", "登陆ILIVE成功");
                DebugLog.log("LogToILVE", "2----isLoginngIM=" + MiChatApplication.isLoggingInIM);
                // Clearing the in-progress flag before anything else means a request made from the
                // handlers below is not rejected.
                MiChatApplication.isLoggingInIM = false;
                MiChatApplication.isLoginOk = true;
                // A successful login gives the next expired signature its own refresh attempts.
                retryCount = 0;
                DebugLog.log("ILIVELoginService", "login success -----" + data.toString());
                boolean islogin = ILiveLoginManager.getInstance().isLogin()
                        && ILiveSDK.getInstance().getLoginEngine().isLogin();
                DebugLog.log("ILIVELoginService", "onsuccess -----islogin--------" + (islogin ? "已登录" : "需要登录"));

                // The session is saved and then reloaded so the in-memory state matches what was
                // stored.
                UserSession.saveIfLoggedIn();
                UserSession.loadSession();


                EventBus.getDefault().post(new LoginEvent(0));
                BootstrapHelper.onLoginSuccess();
                Logger.i("LogToILVE", "LogToILVE ok");
                TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
                settings.setEnabled(true);
                settings.setC2cMsgRemindSound(Uri.parse("android.resource://" + MiChatApplication.getContext().getPackageName() + "/" + R.raw.messagesound));
                settings.setGroupMsgRemindSound(Uri.parse("android.resource://" + MiChatApplication.getContext().getPackageName() + "/" + R.raw.messagesound));
                TIMManager.getInstance().configOfflinePushSettings(settings);
            }

            @Override
            public void onError(String module, final int errCode, String errMsg) {
                // Errors are reported only when the running package name equals that fixed value.
                if ("com.mm.michat".equals(MiChatApplication.getContext().getPackageName())) {
                    ErrorReporter.getInstance().report(errCode, errMsg, module);
                }
                DebugLog.logStatus("ILiveLoginManager", "登陆ILIVE失败--错误码 = " + errCode + "--错误信息" + errMsg + "---错误模块" + module);
                Logger.d("ILiveLoginManager", "登陆ILIVE失败--错误码 = " + errCode + "--错误信息" + errMsg + "---错误模块" + module);

                DebugLog.log("ILIVELoginService", "login error-----errcode-----" + errCode + "---------errMsg" + errMsg);
                MiChatApplication.isLoginOk = false;
                MiChatApplication.isLoggingInIM = false;
                DebugLog.log("LogToILVE", "3----isLoginngIM=" + MiChatApplication.isLoggingInIM);
                EventBus.getDefault().post(new LoginEvent(-1));
                boolean islogin = ILiveLoginManager.getInstance().isLogin()
                        && ILiveSDK.getInstance().getLoginEngine().isLogin();
                DebugLog.log("ILIVELoginService", "onError -----islogin--------" + (islogin ? "已登录" : "需要登录"));

                Logger.trace("LogToILVE," + "error=" + errCode + ", msg=" + errMsg);

                // Each code check below is independent, so a code matching one branch still falls
                // through to the later ones.
                if (errCode == 6205) {
                    AppRestarter.restart();
                    DebugLog.log(TAG, "6025 restartApp");
                }

                if (errCode == 6012) {
                    // Retries immediately through the handler. The in-progress flag was already
                    // cleared above, so the new attempt is not rejected.
                    requestLogin();
                    DebugLog.log("ILIVELoginService", "error 6012" + "正在登陆LogToILVE");
                }

                if (errCode == 6208 || errCode == 6023) {
                    clearLoginState();
                }

                // Codes 1001 and 8011 skip the refresh. Otherwise 8051, 6206, or any code strictly
                // between 70000 and 80000 refreshes the signature. For example, 75000 qualifies
                // but 70000 itself does not.
                if (errCode == 1001 || errCode == 8011) {
                    // these codes are not retried
                } else
                if (errCode == 8051 || errCode == 6206 ||
                        (errCode>70000 && errCode<80000)) {
                    Logger.d("getUsersigCount" + retryCount);
                    // At most five refreshes lead to new attempts: the count rises only after a
                    // new signature arrives. A failed fetch neither counts nor retries.
                    if (retryCount < 5) {
                        Logger.d("getUsersigCount2" + retryCount);
                        new UserRegisterApi().getNewUserSig(UserSession.getUserid(), new HttpCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                Logger.d("new usersig received");
                                UserSession.setUsersig(data);
                                UserSession.saveIfLoggedIn();
                                UserSession.loadSession();

                                // A background thread waits one second before requesting login.
                                // requestLogin hands the work back to the main-looper handler, so
                                // doLogin itself does not run on this thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            retryCount++;
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        requestLogin();
                                        DebugLog.log("ILIVELoginService", "error code" + errCode + "---" + "正在登陆LogToILVE");
                                    }
                                }).start();
                            }

                            @Override
                            public void onFail(int error, String message) {
                                Logger.d("message" + message);
                                DebugLog.log("ILIVELoginService getNewUserSig", "error=" + error + " message =" + message);
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Called on a forced offline and on codes 6208 or 6023. It leaves isLoggingInIM untouched.
     */
    void clearLoginState() {
        UserSession.clear();
        MiChatApplication.isLoginOk = false;
    }


    /**
     * The entry point for logging in. It is asynchronous, and a request made while an attempt is
     * running is discarded by doLogin.
     */
    public void requestLogin() {
        mHandler.sendEmptyMessage(1);
    }

    public void logoutILive(ILiveCallBack callBack) {
        ILiveLoginManager.getInstance().iLiveLogout(callBack);
    }

    /**
     * Uses the current session credentials. Both outcomes are only logged, and neither changes the
     * application login flags.
     */
    public void loginIM() {
        ImLoginService.login(UserSession.getUserid(), UserSession.getUsersig(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.trace("LogToILVE,---LogToIM---int=" + code + ", String=" + desc);
            }

            @Override
            public void onSuccess() {
                Logger.i("LogToILVE", "LogToIM ok");
            }
        });
    }

    public void logoutIM(TIMCallBack callBack) {
        ImLoginService.logout(callBack);
    }

}
