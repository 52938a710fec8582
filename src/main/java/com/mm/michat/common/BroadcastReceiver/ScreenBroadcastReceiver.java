package com.mm.michat.common.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mm.michat.app.MiChatApplication;
import com.mm.michat.impush.IMEventService;

import unnamed.ImLoginManager;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.UserSession;

/**
 * Screen on, off and unlock: when the user comes back to the device (screen on or unlocked) with a
 * signed-in session, the IM service is started again and a dropped IM login is renewed.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = ScreenBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        Logger.d(TAG, "onReceive " + action);
        if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            if (StringUtils.isEmpty(UserSession.getUserid()) || StringUtils.isEmpty(UserSession.getUsersig())) {
                return;
            }
            try {
                context.startService(new Intent(context, IMEventService.class));
            } catch (RuntimeException e) {
                Logger.e(TAG, "start IMEventService: " + e.getMessage());
            }
            if (!MiChatApplication.isLoginOk && !MiChatApplication.isLoggingInIM) {
                ImLoginManager.getInstance().requestLogin();
            }
        }
    }
}
