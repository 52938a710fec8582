package com.mm.michat.common.KeepLiveService;

import android.app.Service;

import unnamed.LiveServiceManager;

/**
 * A service kept alive with the companion LiveServiceA: it registers with LiveServiceManager and
 * is asked to restart itself when the companion goes down; it leaves the manager when destroyed.
 */
public abstract class KeepliveService extends Service {

    /** Brings the service back after its companion was killed (unless it should stay stopped). */
    public abstract void restartServiceIfKilled();

    @Override
    public void onDestroy() {
        LiveServiceManager.getInstance().unregisterListener(this);
        super.onDestroy();
    }
}
