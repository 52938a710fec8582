/*
 * Keeps a background flag. On entering the background it posts a high-priority notification for
 * the call IncomingCallHelper reports as pending, and on returning to the foreground it cancels
 * that notification. A tap opens the launcher intent with launcher-like flags. The text uses the
 * caller's nickname parsed from the call's JSON user data, or the user id when there is none.
 * Posting and cancelling share one fixed id, so a new notification replaces the old one.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.mm.michat.R;
import com.mm.michat.app.MiChatApplication;
import com.mm.michat.call.entity.SendCallCustomParam;
import com.mm.michat.chat.bean.OutLineReceiveCallBean;

/**
 * While the app is in the background a ringing call is announced by a notification; a tap brings
 * the app to the front, where the call's accept screen is shown (IncomingCallHelper).
 */
public class BackgroundNotifier {
    /**
     * Used both as the notification id and as the PendingIntent request code.
     */
    private static final int NOTIFY_ID = 1310;
    private static BackgroundNotifier instance;
    private boolean background;

    public static synchronized BackgroundNotifier getInstance() {
        if (instance == null) {
            instance = new BackgroundNotifier();
        }
        return instance;
    }

    public void setBackground(boolean background) {
        this.background = background;
        // Foreground: the notification is removed and nothing new is posted.
        if (!background) {
            cancel();
            return;
        }
        OutLineReceiveCallBean call = IncomingCallHelper.getPendingCall();
        // Nothing is shown when no call is pending.
        if (call != null) {
            notifyCall(call);
        }
    }

    public boolean isBackground() {
        return background;
    }

    private void notifyCall(OutLineReceiveCallBean call) {
        Context context = MiChatApplication.getInstance();
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open == null) {
            return;
        }
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // UPDATE_CURRENT refreshes an existing PendingIntent with the same request code;
        // FLAG_IMMUTABLE only exists from API 23, hence the version check.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent tap = PendingIntent.getActivity(context, NOTIFY_ID, open, flags);
        SendCallCustomParam caller = JsonUtils.fromJson(call.userInfo, SendCallCustomParam.class);
        // Unparseable userInfo, or userInfo without a nickname, shows the caller by userId.
        String name = caller != null && !StringUtils.isEmpty(caller.nickname) ? caller.nickname : call.userId;
        // callType 1 picks the voice text; any other value picks the video text.
        String text = name + (call.callType == 1 ? "邀请您进行语音聊天" : "邀请您进行视频聊天");
        // Auto-cancel removes the notification once it is tapped; max priority and the ticker make
        // it prominent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.app_logo)
                .setContentTitle("来电")
                .setContentText(text)
                .setTicker(text)
                .setWhen(call.time)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(tap);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(NOTIFY_ID, builder.build());
        }
    }

    /** Takes the call notification away. */
    public void cancel() {
        NotificationManager manager = (NotificationManager) MiChatApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
    }
}
