/*
 * Keeps the last MsgPay the server sent with a refused message. handleSendError sets it, and
 * send() reads it to choose between a normal send, a charged send, or the pay dialog.
 * showPayDialog always runs on the main thread over the top activity, and the dialog's only action
 * opens the pay URL.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.mm.michat.chat.entity.ChatMessage;
import com.mm.michat.chat.model.MsgPay;

/**
 * The per-message pay gate. The server refuses a message that must be paid with an error of
 * SERVER_ERROR_MIN or above whose text is the MsgPay (JSON); from then on getMsgPay() returns it,
 * and a sender shows the pay dialog instead of sending while it has a title and a hint. The dialog
 * leads to paying; it never sends the message.
 */
public class PayManager {
    /** Errors from this code on come from the app's server, not from the IM. */
    public static final int SERVER_ERROR_MIN = 120000;
    private static final String DEFAULT_PAY_URL = "in://fastpay";
    private static PayManager instance;

    /**
     * Volatile because it is written from send callbacks and read by whichever thread sends next.
     */
    private volatile MsgPay msgPay;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /** What the server last asked for a message, null when it asked nothing. */
    public MsgPay getMsgPay() {
        return msgPay;
    }

    /**
     * Sends msg through chatService unless it must be paid first: with no MsgPay it goes out as
     * usual, with one lacking a title or hint it goes out charged (sendPaidMessage); otherwise the
     * pay dialog shows and false is returned (nothing sent, callback not called).
     */
    public boolean send(ChatService chatService, ChatMessage msg, HttpCallback<ChatMessage> callback) {
        // Read once into a local, so the null check and the title and hint checks all see the same
        // object even if another thread replaces it.
        MsgPay pay = msgPay;
        if (pay == null) {
            chatService.sendChatMessage(msg, callback);
            return true;
        }
        if (StringUtils.isEmpty(pay.title) || StringUtils.isEmpty(pay.hint)) {
            chatService.sendPaidMessage(msg, pay, callback);
            return true;
        }
        showPayDialog(pay.title, pay.hint, msg, pay);
        return false;
    }

    /**
     * A failed send: a server refusal carrying a MsgPay becomes the gate and shows the pay dialog;
     * another server refusal shows its text. IM errors are handled by ChatService.
     */
    public void handleSendError(int code, String desc) {
        // Example: code 6014 returns at once, while code 120003 goes on to be parsed.
        if (code < SERVER_ERROR_MIN) {
            return;
        }
        MsgPay pay = null;
        // Gson parse errors are RuntimeExceptions, so bad JSON falls back to pay null and desc is
        // shown as a toast.
        if (MessageCodeResolver.object(desc) != null) {
            try {
                pay = new Gson().fromJson(desc, MsgPay.class);
            } catch (RuntimeException e) {
                pay = null;
            }
        }
        if (pay != null && !StringUtils.isEmpty(pay.title) && !StringUtils.isEmpty(pay.hint)) {
            msgPay = pay;
            showPayDialog(pay.title, pay.hint, null, pay);
        } else if (pay != null) {
            msgPay = pay;
        } else if (!StringUtils.isEmpty(desc)) {
            ToastUtil.show(desc);
        }
    }

    /**
     * Asks the user to pay for msg (title and hint from the server). "去充值" opens the pay page;
     * msg is not sent.
     */
    public void showPayDialog(final String title, final String hint, final ChatMessage msg, final MsgPay pay) {
        // Posted to the main looper because a dialog must be built on the UI thread, whatever
        // thread reported the error.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Activity activity = AppStateManager.getInstance().getTopActivity();
                // With no live activity to attach the dialog to, only the hint is shown as a
                // toast.
                if (activity == null || activity.isFinishing()) {
                    ToastUtil.show(hint);
                    return;
                }
                final String url = pay == null || StringUtils.isEmpty(pay.url) ? DEFAULT_PAY_URL : pay.url;
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(hint)
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UrlRouter.handleUrl(url, activity);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }
}
