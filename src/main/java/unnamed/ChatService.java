/*
 * Wraps one IM conversation with a single peer and is the send, history, draft and read-state
 * entry point for it. The constructor fetches the conversation once and every method works on that
 * shared `conversation` field. The send variants differ only in side effects: whether they play a
 * sound, report status to MessageStatusReporter, run handleSendFailure or track the message.
 * handleSendFailure reacts to send error codes with a retry login, SDK re-init, service start or
 * toast. loadHistoryMessages pages messages in, converts and filters them, and links each kept
 * message to the raw message after it.
 */
package unnamed;

import android.content.Intent;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;

import com.mm.michat.app.MiChatApplication;
import com.mm.michat.chat.entity.ChatMessage;
import com.mm.michat.chat.model.MsgPay;
import com.mm.michat.chat.model.OtherUserModel;
import com.mm.michat.chat.model.OtherUserModel_Table;
import com.mm.michat.home.params.OtherUserInfoReqParam;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMValueCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.qalsdk.service.QalService;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides the conversation and the peer id, so one instance serves one peer;
 * findOtherUserById is static and touches neither.
 */
public class ChatService {

    private static final String TAG = "ChatService";
    /**
     * Shared by every send, history and draft method; sendChatMessageQuietly may replace it with
     * the default-peer C2C conversation when its type is null.
     */
    private TIMConversation conversation;
    /**
     * Only used as the receiver id passed to handleSendFailure; it keeps the constructor value
     * even after sendChatMessageQuietly swaps the conversation.
     */
    private String peerId = "";
    /**
     * Number of messages requested per page by loadHistoryMessages.
     */
    public static final int MESSAGE_PAGE_SIZE = 20;

    /**
     * When no IM user is logged in, a login is requested but not awaited, and the conversation is
     * fetched right away in both cases.
     */
    public ChatService(String peerId, TIMConversationType type) {

        if (StringUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            DebugLog.warn(TAG, "IM登录账户为空的情况下获取用户会话");
            ImLoginManager.getInstance().requestLogin();
        } else {
            Logger.d(TAG, "IM登录账户正常");
        }
        conversation = TIMManager.getInstance().getConversation(type, peerId);
        this.peerId = peerId;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /**
     * Plays the message sound before the send is attempted, so it sounds even when the send later
     * fails. On error it runs recovery, reports failure and then notifies the caller; on success
     * it reports and notifies.
     */
    public void sendChatMessage(final ChatMessage chatMessage, final HttpCallback<ChatMessage> callback) {
        // Sound plays only when the switch pref equals 1, the message is not a CustomChatMessage,
        // and no sound is already playing.
        if (SharedPrefs.getInt(SharedPrefs.SOUND_SWITCH) == 1 && !(chatMessage instanceof CustomChatMessage) && !SoundPlayer.isPlaying()) {
            SoundPlayer.play(SoundPlayer.MESSAGE_SOUND);
        }
        conversation.sendMessage(chatMessage.getTimMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {//发送消息失败
                //错误码code和错误描述desc，可用于定位请求失败原因
                Logger.e("onError---->code=" + code + ", desc=" + desc);
                DebugLog.info(TAG, "onError---->code=" + code + ", desc=" + desc);
                // Recovery runs before the status report and before the caller hears of the
                // failure, so a login request or toast is already under way when onFail runs.
                handleSendFailure(code, desc, chatMessage, peerId);
                MessageStatusReporter.getInstance().report(chatMessage, false, code, desc, null);
                callback.onFail(code, desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                Logger.e("onSuccess---->msg" + msg);
                // Success is reported with code 1, an empty description and no payment info.
                MessageStatusReporter.getInstance().report(chatMessage, true, 1, "", null);
                callback.onSuccess(chatMessage);
            }
        });

        // 消息跟踪
        MessageTracker.getInstance().track(chatMessage.getTimMessage());
    }

    /**
     * Sends without sound and without status reporting; only the caller callback and failure
     * recovery run.
     */
    public void sendChatMessageQuietly(final ChatMessage chatMessage, final HttpCallback<ChatMessage> callback) {
        // A conversation with a null type is replaced by the C2C conversation for
        // BootstrapHelper.DEFAULT_PEER_ID before sending, and that replacement persists for later
        // calls.
        if (conversation.getType() == null) {
            conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, BootstrapHelper.DEFAULT_PEER_ID);
        }
        conversation.sendMessage(chatMessage.getTimMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {//发送消息失败

                // Here the caller is told of the failure before recovery runs, the reverse of the
                // other send methods.
                callback.onFail(code, desc);
                handleSendFailure(code, desc, chatMessage, peerId);
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                Logger.e("onSuccess---->msg" + msg);

                callback.onSuccess(chatMessage);
            }
        });

        // 消息跟踪
        MessageTracker.getInstance().track(chatMessage.getTimMessage());
    }
    /**
     * Same flow as sendChatMessage, except that the MsgPay is handed to the status reporter on
     * success; the failure report still passes null for it.
     */
    public void sendPaidMessage(final ChatMessage chatMessage, final MsgPay mMsgPay, final HttpCallback<ChatMessage> callback) {
        if (SharedPrefs.getInt(SharedPrefs.SOUND_SWITCH) == 1 && !(chatMessage instanceof CustomChatMessage) && !SoundPlayer.isPlaying()) {
            SoundPlayer.play(SoundPlayer.MESSAGE_SOUND);
        }
        conversation.sendMessage(chatMessage.getTimMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {//发送消息失败
                //错误码code和错误描述desc，可用于定位请求失败原因
                Logger.e("onError---->code=" + code + ", desc=" + desc);
                DebugLog.info(TAG, "sendMessage onError---->code=" + code + ", desc=" + desc);
                handleSendFailure(code, desc, chatMessage, peerId);
                MessageStatusReporter.getInstance().report(chatMessage, false, code, desc, null);
                callback.onFail(code, desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                Logger.e("onSuccess---->msg" + msg);
                DebugLog.info(TAG, "sendMessage  onSuccess ---->MsgId()=" + chatMessage.getMsgId() + ", MsgSeq=" + chatMessage.getMsgSeq());
                MessageStatusReporter.getInstance().report(chatMessage, true, 1, "", mMsgPay);

                callback.onSuccess(chatMessage);
            }
        });

        // 消息跟踪
        MessageTracker.getInstance().track(chatMessage.getTimMessage());
    }

    /**
     * Fire-and-forget online send: both callbacks are empty, no recovery runs and the message is
     * not tracked.
     */
    public void sendOnlineMessage(TIMMessage msg) {
        conversation.sendOnlineMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {//发送消息失败

            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功

            }
        });
    }

    /**
     * Online send whose failure code is written onto the message itself, so the caller can read it
     * from the message after onFail.
     */
    public void sendOnlineMessageWithCode(final ChatMessage chatMessage, final HttpCallback<ChatMessage> callback) {

        conversation.sendOnlineMessage(chatMessage.getTimMessage()

                , new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {//发送消息失败
                        //错误码code和错误描述desc，可用于定位请求失败原因
                        Logger.e("onError---->code=" + code + ", desc=" + desc);
                        handleSendFailure(code, desc, chatMessage, peerId);
                        // Set before callback.onFail so the code is already on the message when
                        // the caller handles the failure.
                        chatMessage.getTimMessage().setCustomInt(code);
                        callback.onFail(code, desc);

                    }

                    @Override
                    public void onSuccess(TIMMessage msg) {//发送消息成功
                        Logger.e("onSuccess---->msg" + msg);
                        callback.onSuccess(chatMessage);
                    }
                });

        // 消息跟踪
        MessageTracker.getInstance().track(chatMessage.getTimMessage());
    }

    /**
     * Online send with no recovery and no status report; failures are only logged and forwarded to
     * the caller.
     */
    public void sendOnlineChatMessage(final ChatMessage chatMessage, final HttpCallback<ChatMessage> callback) {

        conversation.sendOnlineMessage(chatMessage.getTimMessage()

                , new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {//发送消息失败

                        Logger.e("onError---->code=" + code + ", desc=" + desc);
                        callback.onFail(code, desc);
                    }

                    @Override
                    public void onSuccess(TIMMessage msg) {//发送消息成功
                        Logger.e("onSuccess---->msg" + msg);
                        callback.onSuccess(chatMessage);
                    }
                });

        // 消息跟踪
        MessageTracker.getInstance().track(chatMessage.getTimMessage());
    }

   /* 发送自定义语音消息 */
    public void sendCustomVoiceMessage(final ChatMessage chatMessage, final HttpCallback<ChatMessage> callback) {
        // Unlike sendChatMessage, the sound check has no CustomChatMessage exclusion, and a
        // failure is reported but handleSendFailure is not called.
        if (SharedPrefs.getInt(SharedPrefs.SOUND_SWITCH) == 1 && !SoundPlayer.isPlaying()) {
            SoundPlayer.play(SoundPlayer.MESSAGE_SOUND);
        }
        conversation.sendMessage(chatMessage.getTimMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {//发送消息失败
                Logger.e("onError---->code=" + code + ", desc=" + desc);
                DebugLog.info(TAG, "sendCustomVoiceMessage onError---->code=" + code + ", desc=" + desc);
                MessageStatusReporter.getInstance().report(chatMessage, false, code, desc, null);
                callback.onFail(code, desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                Logger.e("onSuccess---->msg" + msg);
                MessageStatusReporter.getInstance().report(chatMessage, true, 1, "", null);
                callback.onSuccess(chatMessage);
            }
        });

        // 消息跟踪
        MessageTracker.getInstance().track(chatMessage.getTimMessage());
    }



    /* 发送自定义语音消息 */
    public void sendPaidVoiceMessage(final ChatMessage chatMessage,final MsgPay mMsgPay, final HttpCallback<ChatMessage> callback) {
        // Voice counterpart of sendPaidMessage: the MsgPay goes to the reporter only on success,
        // and no failure recovery runs.
        if (SharedPrefs.getInt(SharedPrefs.SOUND_SWITCH) == 1 && !SoundPlayer.isPlaying()) {
            SoundPlayer.play(SoundPlayer.MESSAGE_SOUND);
        }
        conversation.sendMessage(chatMessage.getTimMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {//发送消息失败
                Logger.e("onError---->code=" + code + ", desc=" + desc);
                DebugLog.info(TAG, "sendCustomVoiceMessage onError---->code=" + code + ", desc=" + desc);
                MessageStatusReporter.getInstance().report(chatMessage, false, code, desc, null);
                callback.onFail(code, desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                Logger.e("onSuccess---->msg" + msg);
                DebugLog.info(TAG, "sendCustomVoiceMessage  onSuccess ---->MsgId()=" + chatMessage.getMsgId() + ", MsgSeq=" + chatMessage.getMsgSeq());
                MessageStatusReporter.getInstance().report(chatMessage, true, 1, "",mMsgPay);
                callback.onSuccess(chatMessage);
            }
        });

        // 消息跟踪
        MessageTracker.getInstance().track(chatMessage.getTimMessage());
    }

    /**
     * Only codes below 120000, negatives included, are handled; larger codes return with no
     * action. For example, code 6014 with no logged-in user reports the error, logs it and
     * requests login, while 120005 does nothing.
     */
    private void handleSendFailure(int code, String desc, ChatMessage chatMessage, String receiverId) {
        //只处理 IM 错误码，错误码不小于120000 的发送失败在这里忽略
        if (code < 120000) {
            // Reporting and logging each sit in their own try block, so an exception from either
            // still lets the code-specific recovery below run.
            try {
                ErrorReporter.getInstance().reportError(String.valueOf(code), desc, chatMessage.getDesc(), receiverId);
            } catch (Exception e) {
                Logger.d(e.getMessage());
            }
            try {
                DebugLog.warn(TAG, "发送消息失败--错误码=" + code + "--错误信息=" + desc + "--失败消息内容描述=" + chatMessage.getDesc()
                        + "--失败消息ID=" + chatMessage.getMsgId()
                        + "--发送者ID=" + UserSession.getUserid()
                        + "--接受者ID=" + receiverId);
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
            // For 6013 the "surfaceview" resource is released, pending tasks are processed, and
            // the IM SDK is re-initialised. Both branches then run the same login check, so the
            // init result only changes the log lines.
            if (code == 6013) {
                //释放资源
                ILiveSDK.getInstance().getDispatch().releaseResource("surfaceview", null);
                // Runs right after the release request so that queued work is processed before the
                // SDK is re-initialised.
                ILiveSDK.getInstance().getDispatch().processTask();
                //重新初始化sdk
                boolean isSuccessInitIm =  ImSdkInitializer.initSdk(MiChatApplication.getContext());
                if (isSuccessInitIm) {
                    Logger.d(TAG, "发送消息失败--错误码 = " + code + "初始化IM= ok");
                    DebugLog.warn(TAG, "发送消息失败--错误码 = " + code + "初始化IM= ok");
                    //检查IM账号有效性
                    if (StringUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                        ImLoginManager.getInstance().requestLogin();
                        Logger.d(TAG, "发送消息失败--错误码 = " + code + "重新登录");
                        DebugLog.warn(TAG, "发送消息失败--错误码 = " + code + "重新登录");
                    } else {
                        Logger.d(TAG, "发送消息失败--错误码 = " + code + "不需要重新登录");
                        DebugLog.warn(TAG, "发送消息失败--错误码 = " + code + "不需要重新登录");
                    }
                }else {

                    //检查IM账号有效性
                    if (StringUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                        ImLoginManager.getInstance().requestLogin();
                        Logger.d(TAG, "发送消息失败--错误码 = " + code + "重新登录");
                        DebugLog.warn(TAG, "发送消息失败--错误码 = " + code + "重新登录");
                    } else {
                        Logger.d(TAG, "发送消息失败--错误码 = " + code + "不需要重新登录");
                        DebugLog.warn(TAG, "发送消息失败--错误码 = " + code + "不需要重新登录");
                    }
                }
            } else if (code == 6014) {
                if (StringUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                    ImLoginManager.getInstance().requestLogin();
                    DebugLog.warn(TAG, "发送消息失败--错误码 = " + code + "重新登录");
                } else {
                    DebugLog.warn(TAG, "发送消息失败--错误码 = " + code + "已登录 无需重新登录");
                }
            } else if (code == 6004) {
                if (StringUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                    ImLoginManager.getInstance().requestLogin();
                    DebugLog.warn(TAG, "发送消息失败--错误码 = " + code + "重新登录");
                } else {
                    DebugLog.warn(TAG, "发送消息失败--错误码 = " + code + "已登录 无需重新登录");
                }
            } else if (code == 6200
                    || code == 6012
                    || code == 114005
                    || code == 6209) {
                ToastUtil.show("消息发送失败，请检查网络后重试");
            } else if (code == 6205) {
                if (!QalService.inited) {
                    DebugLog.warn(TAG, "发送消息失败--错误码 = " + code + "---QalService未启动，调用方法启动");

                    try {
                        // Flag is true when the device has been up for under 300000 ms of
                        // elapsedRealtime; for example, 120000 ms of uptime gives true and 400000
                        // ms gives false.
                        QalService.sIsCreatedByAutoBoot = (SystemClock.elapsedRealtime() < 300000L);
                        Intent serviceIntent = new Intent(MiChatApplication.getContext(), QalService.class);
                        MiChatApplication.getContext().startService(serviceIntent);
                    } catch (RuntimeException e) {
                        // Both catch blocks only log, so a failed startService leaves the send
                        // failure handled without any further recovery.
                        Logger.e("startService RuntimeException:" + e.getMessage());
                    } catch (Exception e) {
                        Logger.e("startService exception:" + e.getMessage());
                    }
                } else {
                    DebugLog.warn(TAG, "发送消息失败--错误码 = " + code + "---QalService已经启动");
                }
            }
        }
    }

    /**
     * Fetches up to MESSAGE_PAGE_SIZE messages using `last` as the anchor passed to getMessage
     * (null passes no anchor). The caller receives the filtered list once per successful page.
     */
    public void loadHistoryMessages(@Nullable TIMMessage last, final HttpCallback<List<ChatMessage>> callback) {


        conversation.getMessage(MESSAGE_PAGE_SIZE, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                // The caller hears of a failed page. A null msgs in onSuccess produces no callback.
                Log.e(TAG, "get message error" + desc);
                callback.onFail(code, desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                if (msgs != null) {
                    List<ChatMessage> chatMessages = new ArrayList<>();
                    // Starts at -1 and is incremented before use, so inside the loop `i` is the
                    // index of `msg` in msgs, which the next-message link needs.
                    int i = -1;
                    for (TIMMessage msg : msgs) {
                        ChatMessage chatMessage;
                        i++;
                        // Every raw message is converted, even ones dropped by the filter below.
                        chatMessage = ChatMessageConverter.convert(msg, 0L);

                        OtherUserInfoReqParam mOtherUserInfoReqParam = new OtherUserInfoReqParam();
                        // The sender info carries only the sender's user id taken from the raw
                        // message.
                        mOtherUserInfoReqParam.userid = msg.getSender();
                        if (mOtherUserInfoReqParam != null)
                            chatMessage.setSenderInfo(mOtherUserInfoReqParam);
                        // The code drives two separate decisions below: removal from the IM store
                        // and inclusion in the returned list.
                        int msgcode = MessageCodeResolver.resolveCode(chatMessage.getDesc());
                        // 这些消息码的消息从IM缓存中删除
                        if ((msgcode >= 129 && msgcode <= 135) || msgcode == 803) {

                            chatMessage.getTimMessage().remove();
                        }
                        Log.i(TAG, "desrc = " + chatMessage.getDesc() + " status = " + chatMessage.getStatus() +" len = "+chatMessage.getDesc().length());
                        Log.i(TAG, "summary = "+chatMessage.getSummary() + " getCustomStr = "+ chatMessage.getCustomStr());

                        //进行msgcode的过滤,过滤部分code码的item去展现
                        if (msgcode >= 1000
                                || msgcode == 800
                                || msgcode == 801
                                || msgcode == -1
                                || msgcode == 8888) {

                            // The link points to the next raw message in msgs even if that one is
                            // filtered out; for a page of 3, indices 0 and 1 get links and index 2
                            // gets null.
                            if (i != msgs.size() - 1) {
                                chatMessage.setNextTimMessage(msgs.get(i + 1));
                            } else {
                                chatMessage.setNextTimMessage(null);
                            }
                            chatMessages.add(chatMessage);
                        }
                    }
                    // Called once per page, possibly with an empty list when every message was
                    // filtered out.
                    callback.onSuccess(chatMessages);
                }
            }

        });
    }

    /**
     * Marks the whole conversation as read, not a single message.
     */
    public void markAsRead() {
        conversation.setReadMessage();
    }

    /**
     * Deletes only locally stored messages for this conversation; the callback is passed straight
     * through to the SDK.
     */
    public void deleteLocalHistory(TIMCallBack callback) {
        conversation.deleteLocalMessage(callback);
    }

    /**
     * The draft is cleared first, so a null message or one with no elements leaves the
     * conversation without a draft.
     */
    public void saveDraft(TIMMessage tim) {
        conversation.setDraft(null);
        if (tim != null && tim.getElementCount() > 0) {
            TIMMessageDraft draft = new TIMMessageDraft();
            // Copies each element in order so the draft keeps the message's element sequence.
            for (int i = 0; i < tim.getElementCount(); ++i) {
                draft.addElem(tim.getElement(i));
            }
            conversation.setDraft(draft);
        }
    }


    /**
     * Returns null for a null or empty id without querying. Otherwise it returns querySingle's
     * result for a row matching userid; a query exception is printed and null is returned.
     */
    public static OtherUserModel findOtherUserById(String userid) {

        OtherUserModel ou = null;
        if (userid == null || userid.equals("")) {
            return null;
        }
        try {
            ou = new Select().from(OtherUserModel.class)
                    .where(OtherUserModel_Table.userid.eq(userid))
                    .querySingle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ou;
    }

}
