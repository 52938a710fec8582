// Stand-in for the Tencent QAL SDK (outside code, not available here): the IM transport service; here it only marks itself running, the relay polling lives in RelayClient.
package com.tencent.qalsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class QalService extends Service {

    /** True while the service is created. */
    public static volatile boolean inited = false;
    /** Set by the starter when the service is started shortly after boot. */
    public static boolean sIsCreatedByAutoBoot = false;

    @Override
    public void onCreate() {
        super.onCreate();
        inited = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        inited = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
