/*
 * Resends a chat message that is already in the list by rebuilding a wire message from the stored
 * LocalMessage. resend stores the adapter, the old message, its peer id and a new C2C ChatService
 * in instance fields, then branches on the message type to a builder for the matching ChatMessage.
 * Most builders end in sendMessage, which asks PayManager whether the send must be paid for and
 * picks a plain send, a paid send or a pay dialog. The send helpers swap the old list entry for a
 * new one in SENDING state. The ChatService callback later marks that entry SENT or FAILED.
 */
package com.mm.michat.message;

import android.util.Log;

import com.mm.michat.chat.entity.ChatMessage;
import com.mm.michat.chat.entity.CustomMessage;
import com.mm.michat.chat.model.CustomGiftInfo;
import com.mm.michat.chat.model.CustomVideoInfo;
import com.mm.michat.chat.model.CustomVoiceInfo;
import com.mm.michat.chat.model.MsgPay;
import com.mm.michat.chat.ui.activity.MiChatActivity;
import com.tencent.TIMConversationType;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import unnamed.ChatAdapter;
import unnamed.ChatService;
import unnamed.CustomChatMessage;
import unnamed.CustomPictureMessage;
import unnamed.CustomStickerMessage;
import unnamed.CustomVideoMessage;
import unnamed.GiftData;
import unnamed.HttpCallback;
import unnamed.LocalMessage;
import unnamed.MessageStatus;
import unnamed.MessageStore;
import unnamed.MessageTypes;
import unnamed.PayManager;
import unnamed.SendErrorCallback;
import unnamed.TextChatMessage;
import unnamed.ThreadUtils;
import unnamed.UserSession;

public class ResendMessage {
    private static String TAG = ResendMessage.class.getSimpleName();
    /**
     * Lazily created shared instance. Callbacks read adapter, and in sendChatMessage also
     * currentMessage, from the fields when they run, so they see whatever the latest resend call
     * stored.
     */
    static ResendMessage instance =  null;

    String user_id;
    ChatAdapter<LocalMessage> adapter = null;
    /**
     * The list entry being replaced: removeCurrent takes it out of the adapter and, when its
     * status is FAILED, also deletes it from MessageStore.
     */
    LocalMessage currentMessage = null;
    ChatService chatService = null;


    public static ResendMessage getInstance(){
        if(instance == null) {
            instance = new ResendMessage();
        }
        return instance;
    }

    /**
     * Rebuilds the face message from the stored id, name and path and routes it through the pay
     * check in sendMessage.
     */
    public void sendFaceMessage(LocalMessage message){
        CustomChatMessage msg = new CustomChatMessage(message.getFaceId(), message.getFaceName(), message.getFacePath());
        sendMessage(msg);
    }

    private void sendStickerMessage(LocalMessage message) {
        try {
            CustomStickerMessage msg = new CustomStickerMessage(message.getStickerData());
            sendMessage(msg);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method and sendGiftMessage go straight to sendChatMessageWithCallback and skip the
     * PayManager pay check; send errors still reach handleSendError.
     */
    public void sendCustomMsg(LocalMessage message, int userAction, String desc) {
        try {
            Log.i(TAG, "sendCustomMsg   UserAction = " + userAction + "  desc " + desc);
            ChatMessage msg = new CustomMessage(userAction, desc);
            sendChatMessageWithCallback(msg, new SendErrorCallback() {
                @Override
                public void onError(int errcode, String desc) {
                    PayManager.getInstance().handleSendError(errcode, desc);
                }
            });

        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null gift sends nothing; otherwise the GiftData fields are passed into a CustomGiftInfo
     * wrapped in a CustomMessage.
     */
    public void sendGiftMessage(GiftData msg, LocalMessage message) {
        if (msg != null) {
            try {
                CustomGiftInfo customGiftInfo = new CustomGiftInfo(msg.gifturl, msg.userId, msg.count, msg.giftid, msg.name, msg.giftExtra);
                CustomMessage customMessage = new CustomMessage(customGiftInfo);
                sendChatMessageWithCallback(customMessage, new SendErrorCallback() {
                    @Override
                    public void onError(int errcode, String desc) {
                        PayManager.getInstance().handleSendError(errcode, desc);
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }


    private void sendPictureMessage(LocalMessage message) {
        try {
            CustomPictureMessage msg = new CustomPictureMessage(message.getImagePath(), true);
            sendMessage(msg);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void sendVideoMessage(LocalMessage message) {
        try {
            CustomVideoMessage msg = new CustomVideoMessage(message.getVideoPath(), message.getVideoCoverPath(), message.getVideo_duration());
            sendMessage(msg);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The current message is removed first, so getLastMessage below already excludes it. Example:
     * if the list holds entries stamped 100 and 200 and the current one is 200, the new show time
     * is computed against 100. With no entries left, 0 is passed. With a null adapter nothing is
     * removed or added.
     */
    void updateAdapter(LocalMessage newMessage){
        try {
            removeCurrent();
            if (adapter != null) {
                if (newMessage != null) {
                    if (adapter.getLastMessage() != null) {
                        newMessage.updateShowTime(newMessage.getTimestamp(), adapter.getLastMessage().getTimestamp());
                    } else {
                        newMessage.updateShowTime(newMessage.getTimestamp(), 0);
                    }
                    // Every non-null new entry enters the list as SENDING, and the send callback
                    // later moves it to SENT or FAILED.
                    newMessage.setSendStatus(MessageStatus.SENDING);
                }
                // A null newMessage still reaches addMessage, because only the time and status
                // updates are guarded.
                adapter.addMessage(newMessage, true);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    void removeCurrent() {
        if (adapter != null) {
            if (currentMessage.getStatus() == MessageStatus.FAILED && currentMessage != null) {
                MessageStore.deleteMessage(currentMessage);
            }
            adapter.removeMessage(currentMessage);
        }
    }

    /**
     * setSentStatus and setFailedStatus mark the given entry and refresh it in the adapter, and do
     * nothing without an adapter. setPendingStatus and setFailedCurrent do the same for
     * currentMessage.
     */
    void setSentStatus(LocalMessage message) {
        try {
            if (adapter != null) {
                message.setSendStatus(MessageStatus.SENT);
                adapter.updateMessage(message);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void setFailedStatus(LocalMessage message) {
        try {

            if (adapter != null) {
                message.setSendStatus(MessageStatus.FAILED);
                adapter.updateMessage(message);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void setPendingStatus() {
        try {
            if (adapter != null) {
                currentMessage.setSendStatus(MessageStatus.SENDING);
                adapter.updateMessage(currentMessage);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void setFailedCurrent() {
        try {
            if (adapter != null) {
                currentMessage.setSendStatus(MessageStatus.FAILED);
                adapter.updateMessage(currentMessage);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Here the list changes only after the server confirms, so the old entry stays visible during
     * the send. On failure, the new LocalMessage, which was never added to the adapter, is marked
     * FAILED and the error is only logged.
     */
    private void sendChatMessage(final ChatMessage msg) {

        try {
            final LocalMessage message = MessageStore.fromChatMessage(msg, user_id, -1);
            ThreadUtils.callAsync(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return null;
                }
            }, ThreadUtils.BACKGROUND_EXECUTOR);
            chatService.sendChatMessage(msg, new HttpCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleSuccess((ChatMessage)data);
                }

                public void handleSuccess(ChatMessage m) {
                    Log.i(TAG, "chatService.sendMessage ok mAdapter = " + adapter);
                    // Sender info is set on the sent msg object from the logged-in user's profile.
                    msg.setSenderInfo(MiChatActivity.toSenderInfo(UserSession.getPersonalInfo()));
                    updateAdapter(message);
                    setSentStatus(message);
                }
                @Override
                public void onFail(int error, String msessage) {
                    Log.i(TAG, "sendMessage failed  error = " + error + " msessage = " + msessage);
                    setFailedStatus(message);

                }
            });
        }catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * The new entry is added as SENDING before the network call. The callback then marks that same
     * LocalMessage SENT, or marks it FAILED and passes the code and text to the caller's error
     * callback.
     */
    private void sendChatMessageWithCallback(final ChatMessage msg, final SendErrorCallback callback) {

        try {
            final LocalMessage message = MessageStore.fromChatMessage(msg, user_id, -1);
            ThreadUtils.callAsync(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return null;
                }
            }, ThreadUtils.BACKGROUND_EXECUTOR);
            updateAdapter(message);
            chatService.sendChatMessage(msg, new HttpCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleSuccess((ChatMessage)data);
                }

                public void handleSuccess(ChatMessage m) {
                    Log.i(TAG, "chatService.sendMessage ok mAdapter = " + adapter);
                    msg.setSenderInfo(MiChatActivity.toSenderInfo(UserSession.getPersonalInfo()));
                    setSentStatus(message);
                }
                @Override
                public void onFail(int error, String msessage) {
                    Log.i(TAG, "sendMessage failed  error = " + error + " msessage = " + msessage);
                    setFailedStatus(message);
                    callback.onError(error, msessage);

                }
            });
        }catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Same flow as sendChatMessageWithCallback, but the send goes through
     * ChatService.sendPaidMessage with the MsgPay attached.
     */
    private void sendPaidMessage(final ChatMessage msg, MsgPay pay, final SendErrorCallback callback) {

        try {
            final LocalMessage message = MessageStore.fromChatMessage(msg, user_id, -1);
            ThreadUtils.callAsync(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return null;
                }
            }, ThreadUtils.BACKGROUND_EXECUTOR);
            updateAdapter(message);
            chatService.sendPaidMessage(msg, pay, new HttpCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleSuccess((ChatMessage)data);
                }

                public void handleSuccess(ChatMessage m) {
                    Log.i(TAG, "chatService.sendMessage ok mAdapter = " + adapter);
                    msg.setSenderInfo(MiChatActivity.toSenderInfo(UserSession.getPersonalInfo()));
                    setSentStatus(message);
                }
                @Override
                public void onFail(int error, String msessage) {
                    Log.i(TAG, "sendMessage failed  error = " + error + " msessage = " + msessage);
                    setFailedStatus(message);
                    callback.onError(error, msessage);

                }
            });
        }catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Picks one of three paths from PayManager.getMsgPay: null means a plain send, and a pay with
     * an empty title or hint is sent as paid at once. When both are set, PayManager's pay dialog
     * opens, and nothing is sent and the list is left as it is. A null title or hint throws and is
     * caught, so nothing is sent.
     */
    public  void sendMessage(final ChatMessage msg){
        try {
            MsgPay pay = PayManager.getInstance().getMsgPay();
            if (pay == null) {
                sendChatMessageWithCallback(msg, new SendErrorCallback() {
                    @Override
                    public void onError(int errcode, String desc) {
                        PayManager.getInstance().handleSendError(errcode, desc);
                    }
                });

            } else if (pay.title.equals("") || pay.hint.equals("")) {
                sendPaidMessage(msg, pay, new SendErrorCallback() {
                    @Override
                    public void onError(int errcode, String desc) {
                        PayManager.getInstance().handleSendError(errcode, desc);
                    }
                });

            } else {
                PayManager.getInstance().showPayDialog(pay.title, pay.hint, msg, pay);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The voice fields come from the JSON kept in desrc. If it is not valid JSON or any of the
     * four keys is missing, the JSONException is caught, nothing is sent and the old entry stays.
     */
    void sendVoiceMessage(LocalMessage message) {

        try {
            JSONObject object = new JSONObject(message.desrc);
            String voice_url = object.getString("voice_url");
            long voice_duration = object.getLong("voice_duration");
            String voice_path = object.getString("voice_path");
            String voice_receive_id = object.getString("voice_receive_id");
            CustomVoiceInfo customVoiceInfo = new CustomVoiceInfo(voice_url, voice_duration, voice_path, voice_receive_id);
            ChatMessage customMessage = new CustomMessage(customVoiceInfo);
            sendMessage(customMessage);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * All six keys, including the video_conver_path and video_conver_url spellings, must be in the
     * stored JSON; a missing one ends the resend with nothing sent.
     */
    void sendVideoInfoMessage(LocalMessage localMessage) {
        try {
            JSONObject object = new JSONObject(localMessage.getDesrc());
            long video_duration = object.getLong("video_duration");
            String video_path = object.getString("video_path");
            String video_conver_path = object.getString("video_conver_path");
            String video_url = object.getString("video_url");
            String video_conver_url = object.getString("video_conver_url");
            String video_receive_id = object.getString("video_receive_id");
            CustomVideoInfo customVideoInfo = new CustomVideoInfo(video_conver_url, video_url, video_duration, video_path, video_conver_path, video_receive_id);
            ChatMessage customMessage = new CustomMessage(customVideoInfo);
            sendMessage(customMessage);

        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shared state is set before dispatch, so every send path below uses this adapter, message and
     * peer. Unknown types send nothing, and the original stays in the list.
     */
    public void resend(LocalMessage message, ChatAdapter<LocalMessage> adapter) {
        try {
            this.adapter = adapter;
            this.currentMessage = message;
            this.user_id = message.getUser_id();
            // Each resend builds a new one-to-one ChatService for the message's peer, replacing
            // the one from the previous call.
            chatService = new ChatService(message.getUser_id(), TIMConversationType.C2C);

            if (message.getMsgType().equals(MessageTypes.STICKER)) {
                sendStickerMessage(message);
            } else if (message.getMsgType().equals(MessageTypes.FACE)) {
                sendFaceMessage(message);
            } else if (message.getMsgType().equals(MessageTypes.VIDEO)) {
                sendVideoMessage(message);
            } else if (message.getMsgType().equals(MessageTypes.PICTURE)) {
                sendPictureMessage(message);
            } else if (message.getMsgType().equals(MessageTypes.TEXT)) {
                // Text messages are rebuilt directly from desrc, without the JSON parsing used for
                // voice and video info.
                sendMessage(new TextChatMessage(message.getDesrc()));
            } else if (message.getMsgType().equals(MessageTypes.VOICE)) {
                sendVoiceMessage(message);
            } else if (message.getMsgType().equals(MessageTypes.VIDEO_INFO)) {
                sendVideoInfoMessage(message);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public enum Enum_MSG_TYPE{
        MSG_TYPE_DEFAULT,
        MSG_TYPE_CANCEL,
    }


}
