// Stand-in for Huawei Push 2.x (outside code, not available here): the receiver base that hands the push service's broadcasts (token, message, notification click, plugin report) to onToken / onPushMsg / onEvent.
package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.nio.charset.StandardCharsets;

/**
 * Broadcasts (the receiver is declared for these actions in the manifest):
 * ACTION_TOKEN with "device_token" (bytes or text) and "belongId";
 * ACTION_MESSAGE with "msg_data" (bytes or text);
 * ACTION_CLICK with "pushMsg", "pushNotifyId" and, for a button, "clickBtn";
 * ACTION_PLUGIN_RESPONSE with "reportType" and "isReportSuccess".
 * The intent's extras go on to the callback as its Bundle.
 */
public class PushEventReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    public static final String ACTION_PLUGIN_RESPONSE = "com.huawei.android.push.plugin.RESPONSE";

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN,
        PLUGINRSP
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, text(extras, "device_token"), extras);
        } else if (ACTION_MESSAGE.equals(action)) {
            String msg = text(extras, "msg_data");
            onPushMsg(context, msg == null ? new byte[0] : msg.getBytes(StandardCharsets.UTF_8), extras);
        } else if (ACTION_CLICK.equals(action)) {
            onEvent(context, extras.containsKey("clickBtn") ? Event.NOTIFICATION_CLICK_BTN : Event.NOTIFICATION_OPENED, extras);
        } else if (ACTION_PLUGIN_RESPONSE.equals(action)) {
            onEvent(context, Event.PLUGINRSP, extras);
        } else {
            Log.w("PushEventReceiver", "unknown push broadcast " + action);
        }
    }

    private static String text(Bundle extras, String key) {
        Object value = extras.get(key);
        if (value instanceof byte[]) {
            return new String((byte[]) value, StandardCharsets.UTF_8);
        }
        return value == null ? null : value.toString();
    }

    public void onToken(Context context, String token, Bundle extras) {
        Log.i("PushEventReceiver", "push token received");
    }

    /** Returns true when the message was handled. */
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
        Log.i("PushEventReceiver", "push event " + event);
    }
}
