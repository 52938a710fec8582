/*
 * Turns one chat message that wraps a TIM SDK message into two stored rows: a per-message
 * CommonBean saved through CommonBeanDao, and a conversation-list ConversionBean saved through
 * ConversionDao. The five-argument constructor checks its inputs and picks a MessageKind from the
 * first element. It then calls fillCommonBean, which copies ids, status and flags, lets
 * fillImageBean, fillVideoBean and fillVoiceBean add media fields, and saves. Next it calls
 * fillConversionBean, which sets the summary and unread count and saves. Every fill method reads
 * the timMessage and chatMessage fields set by the constructor. Exceptions are caught and logged
 * inside, never passed to the caller.
 */
package com.mm.michat.new_message_db;

import android.util.Log;

import com.mm.michat.chat.entity.ChatMessage;
import com.mm.michat.chat.entity.CustomMessage;
import com.mm.michat.chat.model.AcceptCallNoUnread;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMVideoElem;

import org.json.JSONObject;

import unnamed.CommonBeanDao;
import unnamed.ConversionBean;
import unnamed.ConversionDao;
import unnamed.CommonBean;
import unnamed.CustomChatMessage;
import unnamed.DebugLog;
import unnamed.DownloadManager;
import unnamed.ImageChatMessage;
import unnamed.MessageKind;
import unnamed.MessageStatus;
import unnamed.VideoChatMessage;
import unnamed.VoiceMessageHelper;

public class NewChatMessage {
    String TAG = NewChatMessage.class.getSimpleName();
    /**
     * Set from chatMessage.getTimMessage() in the constructor and read by every fill method and by
     * getMessageType. It is null after the default constructor or when the wrapped message carries
     * none.
     */
    protected TIMMessage timMessage;
    protected ConversionBean conversionBean;

    /**
     * Created only after the timMessage and user_id checks pass, then filled and saved by
     * fillCommonBean. If a later step throws, it stays non-null but only partly filled.
     */
    public CommonBean commonBean = null;
    /**
     * The wrapped message given to the constructor. The fill methods take summary and desc from
     * it, and the custom voice and video branches parse its desc as JSON.
     */
    ChatMessage chatMessage = null;

    /**
     * Direction-specific display types. getMessageType never returns the UGC or LOCATION values.
     */
    public static enum MessageType {
        SEND_TEXT,
        RECEIVE_TEXT,
        SEND_IMAGE,
        RECEIVE_IMAGE,
        SEND_VOICE,
        RECEIVE_VOICE,
        SEND_VIDEO,
        RECEIVE_VIDEO,
        SEND_UGC,
        RECEIVE_UGC,
        SEND_LOCATION,
        RECEIVE_LOCATION,
        SEND_FILE,
        RECEIVE_FILE,
        SEND_CUSTOM,
        RECEIVE_CUSTOM;

        public String type;
    }


    /**
     * Returns null when the constructor stopped at one of its checks or threw before creating the
     * bean.
     */
    public CommonBean getCommonBean() {
        return commonBean;
    }

    public TIMMessage getTimMessage() {
        return timMessage;
    }

    /**
     * Reads only element 0. A getDirection() of 0 gives the SEND_ variant and any other value gives
     * RECEIVE_. Needs commonBean, which stays null when the constructor returned early.
     */
    public MessageType getMessageType() {
        MessageType messageType = null;
        TIMElem elem = timMessage.getElement(0);
        switch (elem.getType()) {
            case Text:
            case Face:
                if (commonBean.getDirection() == 0) {
                    messageType = MessageType.SEND_TEXT;
                } else {
                    messageType = MessageType.RECEIVE_TEXT;
                }
                break;
            case Image:
                if (commonBean.getDirection() == 0) {
                    messageType = MessageType.SEND_IMAGE;
                } else {
                    messageType = MessageType.RECEIVE_IMAGE;
                }
                break;
            case Sound:
                if (commonBean.getDirection() == 0) {
                    messageType = MessageType.SEND_VOICE;
                } else {
                    messageType = MessageType.RECEIVE_VOICE;
                }
                break;
            case Video:
                if (commonBean.getDirection() == 0) {
                    messageType = MessageType.SEND_VIDEO;
                } else {
                    messageType = MessageType.RECEIVE_VIDEO;
                }
                break;
            case File:
                if (commonBean.getDirection() == 0) {
                    messageType = MessageType.SEND_FILE;
                } else {
                    messageType = MessageType.RECEIVE_FILE;
                }
                break;
            case Custom:
                if (commonBean.getDirection() == 0) {
                    messageType = MessageType.SEND_CUSTOM;
                } else {
                    messageType = MessageType.RECEIVE_CUSTOM;
                }
                break;
        }
        // Stays null for GroupTips, GroupSystem and every other element type without a case above.
        return messageType;
    }


    /**
     * Leaves every field null, so getMessageType throws a NullPointerException on an instance made
     * this way.
     */
    public NewChatMessage() {
    }

    /**
     * post_Message only supplies post_desc and may be null. user_id must be non-null and
     * non-empty, or nothing is built or saved. sender must be non-null. custom_key picks the kind
     * for Custom elements, turns on the JSON parsing in the media fillers and chooses the fixed
     * summaries in fillConversionBean.
     */
    public NewChatMessage(ChatMessage chatMessage, ChatMessage post_Message, String user_id, String sender, int custom_key) {

        try {
            DebugLog.warn(TAG, "start NewChatMessage message ");
            // Runs before the null checks, so a null chatMessage throws here and is only logged by
            // the catch below. The chatMessage field is stored even when timMessage turns out
            // null.
            timMessage = chatMessage.getTimMessage();
            this.chatMessage = chatMessage;
            if (timMessage == null) {
                DebugLog.warn(TAG, "NewChatMessage message = null ");
                return;
            }
            if (user_id == null) {
                DebugLog.warn(TAG, "NewChatMessage user_id = null ");
                return;
            }
            if (user_id.equals("")) {
                DebugLog.warn(TAG, "NewChatMessage user_id  = space ");
                return;
            }

            // The beans are created only past the checks, which is why getCommonBean returns null
            // after an early return.
            commonBean = new CommonBean();
            conversionBean = new ConversionBean();
            // Only the first element decides the kind. Later elements of a multi-element message
            // are ignored.
            TIMElem elem = timMessage.getElement(0);
            switch (elem.getType()) {
                case Text:
                case Face:
                    commonBean.setKind(MessageKind.TEXT);
                    conversionBean.setKind(MessageKind.TEXT);
                    break;
                case Image:
                    commonBean.setKind(MessageKind.IMAGE);
                    conversionBean.setKind(MessageKind.TEXT);
                    break;
                case Sound:
                    commonBean.setKind(MessageKind.SOUND);
                    conversionBean.setKind(MessageKind.TEXT);
                    break;
                case Video:
                    commonBean.setKind(MessageKind.VIDEO);
                    conversionBean.setKind(MessageKind.TEXT);
                    break;
                case GroupTips:
                    commonBean.setKind(MessageKind.GROUP_TIPS);
                    conversionBean.setKind(MessageKind.TEXT);
                    break;
                case File:
                    commonBean.setKind(MessageKind.FILE);
                    conversionBean.setKind(MessageKind.TEXT);
                    break;
                case Custom:
                    // Custom elements are split by custom_key. Any key other than 813, 814 or 815
                    // falls back to CUSTOM.
                    if (custom_key == 813) {
                        commonBean.setKind(MessageKind.CUSTOM_813);
                    }
                    //语音
                    else if (custom_key == CustomMessage.TYPE_VOICE) {
                        commonBean.setKind(MessageKind.VOICE);
                    }
                    //小视频
                    else if (custom_key == CustomMessage.TYPE_VIDEO) {
                        commonBean.setKind(MessageKind.SHORT_VIDEO);
                    } else {
                        commonBean.setKind(MessageKind.CUSTOM);
                    }
                    // The conversation row gets TEXT for every element type. Only commonBean's kind
                    // varies.
                    conversionBean.setKind(MessageKind.TEXT);
                    break;
                case GroupSystem:
                    commonBean.setKind(MessageKind.GROUP_SYSTEM);
                    conversionBean.setKind(MessageKind.TEXT);
                    break;
                // Other element types leave both kinds unset, yet both beans are still filled and
                // saved below.
                default:
                    break;
            }

            // fillCommonBean runs first. It catches its own exceptions, so a failure there never
            // stops fillConversionBean from saving the conversation row.
            fillCommonBean(commonBean, post_Message, user_id, sender, custom_key);
            fillConversionBean(conversionBean, user_id, custom_key);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.warn(TAG, " NewChatMessage Exception " + e.toString());
            Log.i(TAG, "NewChatMessage error");
        }
    }

    /**
     * 写入common_bean表
     */
    synchronized void fillCommonBean(CommonBean commonBean, ChatMessage post_Message, String user_id, String sender, int custom_key) {
        // Synchronized on this instance. It copies the SDK identifiers and timestamp, maps status
        // and flags, adds media fields and then saves. The three media fillers catch their own
        // exceptions, so a broken media JSON still lets CommonBeanDao.save run.
        try {
            commonBean.setUser_id(user_id);
            commonBean.setMsg_id(timMessage.getMsgId());
            commonBean.setMsg_rand(timMessage.getRand());
            commonBean.setMsg_seq(timMessage.getSeq());
            commonBean.setTime(timMessage.timestamp());
            commonBean.setSummary(chatMessage.getSummary());
            commonBean.setDesrc(chatMessage.getDesc());
            // Without a post_Message, post_desc keeps whatever value the new bean starts with.
            if (post_Message != null) {
                commonBean.setPost_desc(post_Message.getDesc());
            }
            // An empty sender records FAILED whatever the SDK status is. A null sender throws here,
            // and the catch skips the save.
            if (!sender.equals("")) {
                // SDK statuses map one to one, and any other SDK status becomes UNKNOWN.
                if (timMessage.status().equals(TIMMessageStatus.Sending)) {
                    commonBean.setStatus(MessageStatus.SENDING);
                } else if (timMessage.status().equals(TIMMessageStatus.SendSucc)) {
                    commonBean.setStatus(MessageStatus.SENT);
                } else if (timMessage.status().equals(TIMMessageStatus.SendFail)) {
                    commonBean.setStatus(MessageStatus.FAILED);
                } else if (timMessage.status().equals(TIMMessageStatus.HasDeleted)) {
                    commonBean.setStatus(MessageStatus.DELETED);
                } else {
                    commonBean.setStatus(MessageStatus.UNKNOWN);
                }

            } else {
                commonBean.setStatus(MessageStatus.FAILED);
            }
            // The three boolean flags are stored as 1 or 0. is_read takes a long, while is_self
            // and peer_read take ints.
            if (timMessage.isSelf()) {
                commonBean.setIs_self(1);
            } else {
                commonBean.setIs_self(0);
            }
            if (timMessage.isRead()) {
                commonBean.setIs_read(1L);
            } else {
                commonBean.setIs_read(0L);
            }
            if (timMessage.isPeerReaded()) {
                commonBean.setPeer_read(1);
            } else {
                commonBean.setPeer_read(0);
            }


            //保存消息文件
            //图片
            fillImageBean(commonBean, chatMessage);
            //视频
            fillVideoBean(commonBean, chatMessage, custom_key);
            //语音
            fillVoiceBean(commonBean, chatMessage, custom_key);
            // The save comes last, so an exception in any earlier step of this try skips the save
            // entirely.
            CommonBeanDao.save(commonBean);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.warn(TAG, " insertCommonBean Exception " + e.toString());
            Log.i(TAG, "insertCommonBean error" + chatMessage.getSummary());
        }

    }

    /**
     * 写入conversionBean表
     */
    synchronized void fillConversionBean(ConversionBean conversionBean, String user_id, int custom_key) {
        // Synchronized like fillCommonBean. It copies the same SDK ids and timestamp, picks a
        // summary, computes the unread count for received messages and saves through
        // ConversionDao. Any exception skips the save.
        try {
            // Draft time is always written as 0 here.
            conversionBean.setDraft_time(0L);
            conversionBean.setUser_id(user_id);
            conversionBean.setMsg_id(timMessage.getMsgId());
            conversionBean.setRand(timMessage.getRand());
            conversionBean.setMsg_seq(timMessage.getSeq());

            conversionBean.setTime(timMessage.timestamp());
            // Keys 814 and 815 store fixed texts from CustomMessage instead of getSummary().
            if (custom_key == CustomMessage.TYPE_VOICE) {
                conversionBean.setSummary(CustomMessage.SOUND_LABEL);
            } else if (custom_key == CustomMessage.TYPE_VIDEO) {
                conversionBean.setSummary(CustomMessage.VIDEO_LABEL);
            } else {
                // Every other key, 813 included, uses the message's own summary.
                conversionBean.setSummary(chatMessage.getSummary());
            }
            conversionBean.setDesc(chatMessage.getDesc());

            // For messages sent by this user, unread is left unset on the bean.
            if (!timMessage.isSelf()) {
                // a call that was just accepted or rejected from this peer does not add to the unread count
                if (timMessage.timestamp() - AcceptCallNoUnread.time <= AcceptCallNoUnread.MAX_TIME
                        && (timMessage.getConversation().getPeer().equals(AcceptCallNoUnread.userId))
                        && AcceptCallNoUnread.isAcceptOrReject) {
                    // The stored count stays equal to ConversionDao.getUnread(peer). The marker is cleared
                    // right away, so only one message per accept or reject is exempted.
                    conversionBean.setUnread(ConversionDao.getUnread(timMessage.getConversation().getPeer()) + 0L);
                    AcceptCallNoUnread.userId = "";
                    AcceptCallNoUnread.isAcceptOrReject = false;
                } else {
                    // Adds one to the count ConversionDao already holds for the peer. For example,
                    // a stored 3 is saved as 4.
                    conversionBean.setUnread(ConversionDao.getUnread(timMessage.getConversation().getPeer()) + 1L);
                }
            }
            conversionBean.setIs_delete(0);
            ConversionDao.save(conversionBean);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "insertConversionBean error" + chatMessage.getSummary());
        }

    }

    /**
	 * 设置图片文件
	 * @param commonBean
	 * @param chat_Message
	 */
    synchronized void fillImageBean(CommonBean commonBean, ChatMessage chat_Message) {
        // Only an ImageChatMessage contributes. Its thumbnail, original and local paths go to
        // thumb_url, image_url and image_path. A null message or any other type leaves the bean
        // unchanged.
        try {
            if (chat_Message == null) {
                return;
            }
            if (chat_Message instanceof ImageChatMessage) {
                ImageChatMessage imageChatMessage = (ImageChatMessage) chat_Message;
                commonBean.setThumb_url(imageChatMessage.getThumbPath());
                commonBean.setImage_url(imageChatMessage.getOriginalPath());
                commonBean.setImage_path(imageChatMessage.getLocalPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.warn(TAG, " setImageBean Exception " + e.toString());
        }

    }

    /**
	 * 设置视频文件
	 * @param commonBean
	 * @param chat_Message
	 */
    synchronized void fillVideoBean(CommonBean commonBean, ChatMessage chat_Message, int custom_key) {
        // Two independent branches: the first handles an SDK video message, the second a custom
        // short video whose desc is JSON. When both conditions hold, both run, and the second
        // overwrites the duration.
        try {
            if (chat_Message != null && chat_Message instanceof VideoChatMessage) {
                VideoChatMessage videoChatMessage = (VideoChatMessage) chat_Message;
                // Assumes element 0 is a TIMVideoElem. A ClassCastException here is caught, and it
                // also skips the custom branch below.
                TIMVideoElem elem = (TIMVideoElem) timMessage.getElement(0);
                commonBean.setVideo_duration(videoChatMessage.getDuration());
                // Local snapshot and video paths are recorded only for the sender. Received SDK
                // videos store just the duration.
                if (chat_Message.isSelf()) {
                    commonBean.setCover_path(elem.getSnapshotPath());
                    commonBean.setVideo_path(elem.getVideoPath());
                }
            }
            //小视频
            if (custom_key == CustomMessage.TYPE_VIDEO) {
                // All five keys must be present. A missing key or a desc that is not JSON throws
                // before any setter runs, so the bean gets none of these values.
                JSONObject json = new JSONObject(chat_Message.getDesc());
                //视频时间、视频路径、视频封面路径、视频url、视频封面url
                long video_duration = json.getLong("video_duration");
                String video_path = json.getString("video_path");
                String video_conver_path = json.getString("video_conver_path");
                String video_url = json.getString("video_url");
                String video_conver_url = json.getString("video_conver_url");
                commonBean.setVideo_duration(video_duration);
                // Sent videos keep local file paths. Received ones keep the remote video and cover
                // URLs in media_url and thumb_url.
                if (chat_Message.isSelf()) {
                    commonBean.setVideo_path(video_path);
                    commonBean.setCover_path(video_conver_path);
                } else {
                    commonBean.setMedia_url(video_url);
                    commonBean.setThumb_url(video_conver_url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.warn(TAG, " setVideoBean Exception " + e.toString());
        }

    }

    /**
	 * 设置语音文件
	 * @param commonBean
	 * @param chat_Message
	 */
    synchronized void fillVoiceBean(CommonBean commonBean, ChatMessage chat_Message, int custom_key) {
        // Two independent branches, as in fillVideoBean: an SDK sound element, and a custom voice
        // message whose desc is JSON.
        try {
            // The element type is tested before the cast, so other messages skip this branch
            // without an exception.
            if (chat_Message != null && timMessage.getElement(0) instanceof TIMSoundElem) {
                TIMSoundElem elem = (TIMSoundElem) timMessage.getElement(0);
                commonBean.setDuration(elem.getDuration());
                if (chat_Message.isSelf()) {
                    commonBean.setMedia_url(elem.getPath());
                } else {
                    // Received SDK voice is handed to VoiceMessageHelper, and media_url stays
                    // unset here.
                    VoiceMessageHelper.downloadVoice(timMessage);
                }
            }
            //语音
            if (custom_key == CustomMessage.TYPE_VOICE) {
                // The three keys are read before any setter runs, so one missing key leaves the
                // bean without url, duration and path.
                JSONObject json = new JSONObject(chat_Message.getDesc());
                String url = json.getString("voice_url");
                long duration = json.getLong("voice_duration");
                String local_voice_path = json.getString("voice_path");
                commonBean.setMedia_url(url);
                commonBean.setDuration(duration);
                if (chat_Message.isSelf()) {
                    // For messages this user sent, replaces the remote URL set just above with the
                    // local file path.
                    commonBean.setMedia_url(local_voice_path);
                } else {
                    // Starts the download with the bean before CommonBeanDao.save runs back in
                    // fillCommonBean.
                    DownloadManager.getInstance().downloadMedia(commonBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.warn(TAG, " setVoiceBean Exception " + e.toString());
        }

    }

}
