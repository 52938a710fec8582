/*
 * Receives the push agent's callbacks and forwards what the app needs. onToken stores a non-empty
 * token in the "sys_setting" preferences, reports an empty one, and in both cases hands the token
 * with a business id to TIMManager as the offline push token. onPushMsg logs the payload and
 * starts IMEventService and LiveServiceA. onEvent cancels an opened notification and parses a
 * userId from its attached message into the static huaweiUserId, or logs plugin report results.
 * sendHuaWeiPushToken uploads a token through UserRegisterApi and only logs the outcome.
 */
package com.mm.michat.impush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.android.pushagent.api.PushEventReceiver;
import com.mm.michat.common.KeepLiveService.LiveServiceA;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushToken;

import org.json.JSONObject;

import unnamed.ErrorReporter;
import unnamed.HttpCallback;
import unnamed.Logger;
import unnamed.SharedPrefs;
import unnamed.StringUtils;
import unnamed.UserRegisterApi;

public class HwPushMessageReceiver extends PushEventReceiver {
    private final String TAG = HwPushMessageReceiver.class.getSimpleName();
    /**
     * Written only by parseUserId. It stays "" until a notification carrying a parseable userId is
     * opened.
     */
    public static String huaweiUserId = "";

    /**
     * Passed unchanged as the bussid of every offline push token built in onToken.
     */
    private long mBussId = 73;

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;

        // Only a non-empty token is persisted, but the token goes to TIMManager below either way.
        if(!StringUtils.isEmpty(token)){
            new SharedPrefs("sys_setting").put(SharedPrefs.PUSH_TOKEN,token);
        }else {
            ErrorReporter.getInstance().report("huaweipush", "", "");
        }

        Log.e(TAG, content);

        TIMOfflinePushToken IMtoken = new TIMOfflinePushToken();
        IMtoken.setToken(token);
        IMtoken.setBussid(mBussId);

        TIMManager.getInstance().setOfflinePushToken(IMtoken);

    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // A decoding failure is only logged; the services below are started for every push
            // message.
            String content = "收到一条Push消息： " + new String(msg, "UTF-8");
            Log.e(TAG, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(context, IMEventService.class);
        context.getApplicationContext().startService(intent);
        Intent services = new Intent(context, LiveServiceA.class);
        context.getApplicationContext().startService(services);
        // Returns false for every message.
        return false;
    }

    /**
     * Removes every '[' and ']' so an array-wrapped payload such as [{"userId":"42"}] parses as
     * the object {"userId":"42"}. Brackets inside values are removed too.
     */
    private void parseUserId(String json,Context c) {
        if(json != null){
            json = json.replace("[","");
            json = json.replace("]","");
            String userId = "";
            try {
                userId = new JSONObject(json).getString("userId");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Assigned even when parsing failed, so a bad payload resets huaweiUserId to "".
            HwPushMessageReceiver.huaweiUserId = userId;

            Log.e(TAG, "HUWWEI_USER_ID = " + userId);
        }
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            // 0 is the default when the extra is absent, and no notification is cancelled in that
            // case.
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }

            String content = "收到通知附加消息： " + extras.getString("pushMsg");
            parseUserId(extras.getString("pushMsg"),context);
            Log.e(TAG, content);
        } else if (Event.PLUGINRSP.equals(event)) {
            final int LBS_OPERATION = 1;
            final int TAG_OPERATION = 2;
            int type = extras.getInt("reportType", -1);
            boolean isSuccess = extras.getBoolean("isReportSuccess", false);
            String operation = "";
            // Report types other than 1 and 2 leave the prefix empty, so only the boolean is
            // logged.
            if (LBS_OPERATION == type) {
                operation = "LBS report result :";
            } else if (TAG_OPERATION == type) {
                operation = "TAG report result :";
            }

            Log.e(TAG, operation + isSuccess);
        }
        // The superclass sees every event, after the local handling.
        super.onEvent(context, event, extras);
    }


    void sendHuaWeiPushToken(String tokenString) {
        new UserRegisterApi().uploadPushToken(tokenString, new HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, " sendHuaWeiPushToken ok = " + response);
            }

            @Override
            public void onFail(int code, String message) {
                Logger.debug(message);
                Log.i(TAG, " sendHuaWeiPushToken error = " + code + " message=" + message);
            }
        });
    }

}
