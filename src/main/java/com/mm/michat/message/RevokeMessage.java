/*
 * Withdraws a sent one-to-one chat message by sending the peer a custom message carrying the
 * original's id, timestamp and sequence number. revokeMessage reads those values, creates a
 * ChatService for the peer in a static field and sends through revokeWithCallback. On success the
 * local chat message is removed, the stored LocalMessage is saved with its text cleared and a
 * MessageRevokedEvent is posted. On failure the error goes to PayManager and a toast is shown.
 */
package com.mm.michat.message;

import org.greenrobot.eventbus.EventBus;
import android.util.Log;

import com.mm.michat.chat.entity.ChatMessage;
import com.mm.michat.chat.entity.CustomMessage;
import com.tencent.TIMConversationType;

import unnamed.ChatService;
import unnamed.HttpCallback;
import unnamed.LocalMessage;
import unnamed.MessageRevokedEvent;
import unnamed.MessageStore;
import unnamed.PayManager;
import unnamed.SendErrorCallback;
import unnamed.ToastUtil;
import unnamed.UserSession;

public class RevokeMessage {
    private static String TAG = RevokeMessage.class.getSimpleName();
    static RevokeMessage instance = null;

    private  static ChatService chatService = null;



    public static RevokeMessage getInstance(){
        if(instance == null){
            instance = new RevokeMessage();
        }
        return instance;
    }

    public RevokeMessage() {

    }


    public void revokeMessage(LocalMessage mMessage) {
        // msg_id must hold a decimal long; a non-numeric id throws NumberFormatException here,
        // before any service is created, and nothing catches it.
        long msg_id = Long.parseLong(mMessage.getMsg_id());
        long msg_time = mMessage.getTimestamp();
        long msg_seq = mMessage.getMsg_seq();


          // Stored in a static field that both send helpers read, so each revoke replaces the
          // service they use.
          chatService  = new ChatService(mMessage.getUser_id(), TIMConversationType.C2C);
        ChatMessage msg = new CustomMessage(UserSession.getUserid(), "", msg_id, msg_time, msg_seq);
        revokeWithCallback(msg, Enum_MSG_TYPE.MSG_TYPE_REVOKE, mMessage, new SendErrorCallback() {
            @Override
            public void onError(int errcode, String desc) {
                PayManager.getInstance().handleSendError(errcode, desc);
            }
        });
    }

    /**
     * Works like revokeWithCallback, but on success the stored message keeps its text, and a
     * failure only logs and shows a toast, with no error callback.
     */
    private void revokeAndRemove(final ChatMessage msg, final Enum_MSG_TYPE type, final LocalMessage message) {

        chatService.sendChatMessage(msg, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((ChatMessage)data);
            }

            public void handleSuccess(ChatMessage m) {

                // Only MSG_TYPE_REVOKE triggers the cleanup; a send with MSG_TYPE_DEFAULT succeeds
                // with no local change.
                if(type == Enum_MSG_TYPE.MSG_TYPE_REVOKE){
                    if (msg != null) {
                        msg.remove();
                    }
                    if (message != null) {
                        MessageStore.saveMessage(message);
                        EventBus.getDefault().post(new MessageRevokedEvent(message));
                    }
                }
            }
            @Override
            public void onFail(int error, String msessage) {
                Log.i(TAG, "error =-"+error +" message = " + msessage);
                ToastUtil.show("消息撤回失败");
            }
        });
    }

    private void revokeWithCallback(final ChatMessage msg, final Enum_MSG_TYPE type, final LocalMessage message, final SendErrorCallback errorCallback) {
        chatService.sendChatMessage(msg, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((ChatMessage)data);
            }

            public void handleSuccess(ChatMessage m) {
                if(type == Enum_MSG_TYPE.MSG_TYPE_REVOKE){
                    if(msg != null) {
                        msg.remove();
                    }
                    if(message != null){
                        // The text is cleared before saving, so the stored copy no longer holds
                        // the withdrawn content, and listeners of MessageRevokedEvent receive the
                        // emptied message.
                        message.setDesrc("");
                        MessageStore.saveMessage(message);
                        EventBus.getDefault().post(new MessageRevokedEvent(message));
                    }
                }
            }
            @Override
            public void onFail(int error, String msessage) {
                Log.i(TAG, "error =-"+error +" message = " + msessage);
                errorCallback.onError(error,msessage);
                ToastUtil.show("消息撤回失败");

            }
        });
    }
    public enum Enum_MSG_TYPE{
        MSG_TYPE_DEFAULT,
        MSG_TYPE_REVOKE,
    }
}
