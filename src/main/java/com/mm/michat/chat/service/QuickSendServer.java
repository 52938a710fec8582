/*
 * Sends one message to one user for each start request, a text or the own profile card serialized
 * as JSON, through PayManager's send gate, and stops the service when no send is left waiting.
 * onStartCommand builds the message from the intent with build, counts the send in pending, and
 * hands it to PayManager. The success or failure callback shows a toast and calls finishOne, which
 * lowers the count and stops the service once it reaches zero. A request that cannot be sent never
 * touches the count.
 */
package com.mm.michat.chat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.mm.michat.chat.entity.ChatMessage;
import com.mm.michat.chat.entity.CustomMessage;
import com.mm.michat.new_message_db.NewChatMessage;
import com.mm.michat.personal.model.PersonalInfo;
import com.tencent.TIMConversationType;

import unnamed.ChatMessageConverter;
import unnamed.ChatService;
import unnamed.ConversationNotifier;
import unnamed.HttpCallback;
import unnamed.Logger;
import unnamed.PayManager;
import unnamed.StringUtils;
import unnamed.TextChatMessage;
import unnamed.ToastUtil;
import unnamed.UserSession;

/**
 * Sends one greeting for a screen that closes at once (SayHellowActivity): a text (type 0) or the
 * own profile card (type 1) to EXTRA_USER_ID, through the pay gate; the result is shown as a toast
 * and the sent message stored. Stops when every started send has its answer.
 */
public class QuickSendServer extends Service {
    public static final String EXTRA_USER_ID = "userid";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_CARD = "card";
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_CARD = 1;
    private static final String TAG = QuickSendServer.class.getSimpleName();

    /**
     * Sends started and not yet answered, shared by all start requests; it is only changed on the
     * thread that runs onStartCommand and the callbacks.
     */
    private int pending;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or one without a usable text or card yields no message; START_NOT_STICKY
        // means the system does not restart the service with a null intent after it is killed.
        ChatMessage message = intent == null ? null : build(intent);
        final String userId = intent == null ? null : intent.getStringExtra(EXTRA_USER_ID);
        if (message == null || StringUtils.isEmpty(userId)) {
            // counted is false because nothing was added to pending for this request; the service
            // still stops if no other send is in flight.
            finishOne(startId, false);
            return START_NOT_STICKY;
        }
        // Raised before send so a callback that runs at once cannot bring the count below zero.
        pending++;
        boolean sent = PayManager.getInstance().send(new ChatService(userId, TIMConversationType.C2C), message,
                new HttpCallback<ChatMessage>() {
                    @Override
                    public void onSuccess(ChatMessage data) {
                        new NewChatMessage(data, null, userId, UserSession.getUserid(), ChatMessageConverter.getCustomType(data.getMessage()));
                        ConversationNotifier.getInstance().refresh();
                        ToastUtil.showToast(QuickSendServer.this, "已发送");
                        finishOne(startId, true);
                    }

                    @Override
                    public void onFail(int code, String desc) {
                        Logger.d(TAG, "send failed " + code + " " + desc);
                        ToastUtil.showToast(QuickSendServer.this, "发送失败");
                        PayManager.getInstance().handleSendError(code, desc);
                        finishOne(startId, true);
                    }
                });
        // A false result means PayManager did not start the send, so the count taken above is
        // released here.
        if (!sent) {
            finishOne(startId, true);
        }
        return START_NOT_STICKY;
    }

    private ChatMessage build(Intent intent) {
        // A missing type falls back to text.
        int type = intent.getIntExtra(EXTRA_TYPE, TYPE_TEXT);
        if (type == TYPE_CARD) {
            PersonalInfo card = intent.getParcelableExtra(EXTRA_CARD);
            // A card request without a PersonalInfo extra gives null, and onStartCommand then
            // drops the request.
            return card == null ? null : new CustomMessage(CustomMessage.TYPE_CARD, new Gson().toJson(card));
        }
        String text = intent.getStringExtra(EXTRA_MESSAGE);
        return StringUtils.isEmpty(text) ? null : new TextChatMessage(text);
    }

    private void finishOne(int startId, boolean counted) {
        if (counted) {
            pending--;
        }
        // stopSelf(startId) stops only if startId is the latest start. Example: starts 1 and 2 are
        // both pending; when send 1 finishes pending is 1 and nothing happens, and when send 2
        // finishes pending is 0 and stopSelf(2) stops the service.
        if (pending <= 0) {
            stopSelf(startId);
        }
    }
}
