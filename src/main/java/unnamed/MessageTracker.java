/*
 * Checks each sent message once, CHECK_DELAY_MS after track() hands it over. track() posts a
 * delayed runnable on the main looper. If the message is still Sending when the runnable runs, it
 * writes a warning and files a "send_timeout" report in the "im" category. Nothing is ever
 * cancelled, so every track() call yields its own check.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

/**
 * Watches sent messages: one still sending CHECK_DELAY_MS after it was handed to the IM is
 * logged and reported as stuck.
 */
public class MessageTracker {
    static final long CHECK_DELAY_MS = 15000;
    private static final String TAG = "MessageTracker";
    private static MessageTracker instance;
    /**
     * Bound to the main looper, so the checks run on the UI thread whatever thread calls track().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized MessageTracker getInstance() {
        if (instance == null) {
            instance = new MessageTracker();
        }
        return instance;
    }

    public void track(final TIMMessage message) {
        if (message == null) {
            return;
        }
        // Tracking the same message twice posts two checks and can report it twice. A message that
        // is sent or has failed by the time the check runs passes without a report.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (message.status() == TIMMessageStatus.Sending) {
                    // A message with no conversation is reported with an empty peer rather than
                    // failing.
                    String peer = message.getConversation() == null ? "" : message.getConversation().getPeer();
                    DebugLog.warn(TAG, "消息发送超时 msgId=" + message.getMsgId() + " to=" + peer);
                    ErrorReporter.getInstance().report("send_timeout", "msgId=" + message.getMsgId() + " to=" + peer, "im");
                }
            }
        }, CHECK_DELAY_MS);
    }
}
