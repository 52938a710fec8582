package com.mm.michat.common.KeepLiveService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import unnamed.DebugLog;
import unnamed.LiveServiceInterface;
import unnamed.LiveServiceManager;

/**
 * The IM service's keep-alive companion: IMEventService binds it (and starts it again when the
 * binding drops); when it goes down, the registered services restart themselves.
 */
public class LiveServiceA extends Service {
    private static final String TAG = LiveServiceA.class.getSimpleName();

    private final IBinder binder = new LiveServiceInterface.Stub() {
        @Override
        public String getServerName() throws RemoteException {
            return TAG;
        }

        @Override
        public void onKeepAlive() throws RemoteException {
            DebugLog.log(TAG, "onKeepAlive");
        }

        @Override
        public void onRelease() throws RemoteException {
            DebugLog.log(TAG, "onRelease");
        }

        @Override
        public boolean isAlive() throws RemoteException {
            return true;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.log(TAG, "onStartCommand");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        DebugLog.log(TAG, "onDestroy");
        super.onDestroy();
        LiveServiceManager.getInstance().onLiveServiceKilled();
    }
}
