// Stand-in for the Tencent iLive SDK (outside code, not available here): the iLive login, which is the IM login (TIMManager) underneath.
package com.tencent.ilivesdk.core;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.qalsdk.sdk.RelayClient;

/**
 * Logs in through the IM login alone and keeps the login flag and identifier here. A forced
 * offline from the relay clears the flag before the status listener hears it on the main thread.
 */
public class ILiveLoginManager {
    private static ILiveLoginManager instance;

    private volatile boolean login;
    private volatile String myUserId = "";
    private volatile TILVBStatusListener statusListener;

    public interface TILVBStatusListener {
        void onForceOffline(int error, String message);
    }

    public static synchronized ILiveLoginManager getInstance() {
        if (instance == null) {
            instance = new ILiveLoginManager();
        }
        return instance;
    }

    private ILiveLoginManager() {
        RelayClient.getDefault().addStateListener(new RelayClient.StateListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int code, String desc) {
            }

            @Override
            public void onForceOffline(int code, String desc) {
                login = false;
                RelayClient.runOnMain(() -> {
                    TILVBStatusListener l = statusListener;
                    if (l != null) {
                        l.onForceOffline(code, desc);
                    }
                });
            }
        });
    }

    public void setUserStatusListener(TILVBStatusListener listener) {
        statusListener = listener;
    }

    /** Logs in the IM with the pair; the callback runs on the main thread with the identifier. */
    public void iLiveLogin(final String id, String sig, final ILiveCallBack callBack) {
        TIMManager.getInstance().login(id, sig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                login = false;
                callBack.onError("IMSDK", code, desc);
            }

            @Override
            public void onSuccess() {
                myUserId = id;
                login = true;
                callBack.onSuccess(id);
            }
        });
    }

    public boolean isLogin() {
        return login;
    }

    /** The logged-in identifier, "" before the first login. */
    public String getMyUserId() {
        return myUserId;
    }

    public void iLiveLogout(final ILiveCallBack callBack) {
        ILiveRoomManager.getInstance().onDestory();
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError("IMSDK", code, desc);
            }

            @Override
            public void onSuccess() {
                login = false;
                myUserId = "";
                callBack.onSuccess(0);
            }
        });
    }
}
