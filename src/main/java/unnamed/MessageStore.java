/*
 * Converts between three forms of a chat message: the SDK-backed ChatMessage, the list item
 * LocalMessage and the database row CommonBean. fromChatMessage and fromBean both use readCustom
 * for custom kinds, and both keep a revoke recorded in the row. saveMessage writes items back: it
 * sets a row's fixed fields once, when the row is created, and afterwards only updates
 * description, summary and status. kindOf maps msgType strings to MessageKind ints on save, and
 * fromBean maps them back.
 */
package unnamed;

import com.mm.michat.chat.entity.ChatMessage;
import com.mm.michat.chat.entity.CustomMessage;
import com.tencent.TIMElem;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMVideoElem;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat list's messages (LocalMessage) and their stored rows (CommonBean, key msg_id): builds a
 * list item from a message or a row, and keeps the row in step with the item.
 */
public class MessageStore {

    /**
     * The list item of msg in the conversation with userId; status is a MessageStatus, or -1 to
     * take it from the message. A stored row that was revoked keeps the item revoked.
     */
    public static LocalMessage fromChatMessage(ChatMessage msg, String userId, int status) {
        LocalMessage m = new LocalMessage();
        m.msg_id = msg.getMsgId();
        m.msg_seq = msg.getMsgSeq();
        m.timestamp = msg.getTimMessage().timestamp();
        m.user_id = userId;
        m.self = msg.isSelf();
        m.desrc = msg.getDesc();
        m.summary = msg.getSummary();
        m.showTime = msg.isShowTime();
        // -1 means derive the status: for example, a SendFail message passed with -1 gets FAILED,
        // while passing SENT overrides whatever the SDK reports.
        m.status = status != -1 ? status : statusOf(msg.getStatus());
        if (msg instanceof ImageChatMessage) {
            m.msgType = MessageTypes.PICTURE;
            ImageChatMessage image = (ImageChatMessage) msg;
            // Uses the local file path, and falls back to the thumbnail when that path is null or
            // empty.
            m.imagePath = StringUtils.isEmpty(image.getLocalPath()) ? image.getThumbPath() : image.getLocalPath();
        } else if (msg instanceof VideoChatMessage) {
            m.msgType = MessageTypes.VIDEO;
            // Only the first element is checked; if it is not a TIMVideoElem, the paths stay null
            // but the duration is still set.
            TIMElem elem = msg.getTimMessage().getElement(0);
            if (elem instanceof TIMVideoElem) {
                m.videoPath = ((TIMVideoElem) elem).getVideoPath();
                m.videoCoverPath = ((TIMVideoElem) elem).getSnapshotPath();
            }
            m.video_duration = ((VideoChatMessage) msg).getDuration();
        } else if (msg instanceof CustomMessage) {
            readCustom(m, msg.getMessage());
        } else if (msg instanceof TextChatMessage) {
            m.msgType = MessageTypes.TEXT;
        }
        // A row already marked DELETED wins over the SDK data, so a message revoked earlier
        // reloads blanked whatever status was passed in.
        CommonBean stored = CommonBeanDao.findByMsgId(m.msg_id);
        if (stored != null && stored.getStatus() == MessageStatus.DELETED) {
            m.status = MessageStatus.DELETED;
            m.desrc = "";
        }
        return m;
    }

    /** The list item of a stored row. */
    public static LocalMessage fromBean(CommonBean bean) {
        LocalMessage m = new LocalMessage();
        m.msg_id = bean.getMsg_id();
        m.msg_seq = bean.getMsg_seq();
        m.timestamp = bean.getTime();
        m.user_id = bean.getUser_id();
        m.self = bean.isSelf();
        m.status = bean.getStatus();
        // Null description and summary from the row become "", so these item fields are never null
        // after loading.
        m.desrc = bean.getDesrc() == null ? "" : bean.getDesrc();
        m.summary = bean.getSummary() == null ? "" : bean.getSummary();
        // Only TEXT, IMAGE and VIDEO rows are restored from their columns; every other kind,
        // including VOICE and SHORT_VIDEO, is re-derived from the description JSON.
        switch (bean.getKind()) {
            case MessageKind.TEXT:
                m.msgType = MessageTypes.TEXT;
                break;
            case MessageKind.IMAGE:
                m.msgType = MessageTypes.PICTURE;
                m.imagePath = bean.getImage_path();
                break;
            case MessageKind.VIDEO:
                m.msgType = MessageTypes.VIDEO;
                m.videoPath = bean.getVideo_path();
                m.videoCoverPath = bean.getCover_path();
                m.video_duration = bean.getVideo_duration();
                break;
            default:
                // A revoked row has an empty description, which has no code, so it comes back as
                // CUSTOM.
                readCustom(m, m.desrc);
                break;
        }
        return m;
    }

    /** The stored messages of the conversation with userId, oldest first, times set. */
    public static List<LocalMessage> loadMessages(String userId) {
        List<LocalMessage> list = new ArrayList<>();
        // last starts at 0, so the first message shows its time whenever its timestamp is
        // positive; with timestamps 1000 and 1100, the second message compares a gap of 100
        // against SHOW_TIME_GAP.
        long last = 0;
        // Gaps are taken between neighbours in the order listForUser returns them.
        for (CommonBean bean : CommonBeanDao.listForUser(userId)) {
            LocalMessage m = fromBean(bean);
            m.updateShowTime(m.timestamp, last);
            last = m.timestamp;
            list.add(m);
        }
        return list;
    }

    /**
     * Writes the item's description, summary and state to its row (adding the row when there is
     * none). A description blanked since it was stored marks the message revoked.
     */
    public static void saveMessage(LocalMessage message) {
        CommonBean bean = CommonBeanDao.findByMsgId(message.msg_id);
        // Fixed fields (ids, time, kind, side, media paths) are written only when the row is
        // created; later saves never change them.
        if (bean == null) {
            bean = new CommonBean();
            bean.setMsg_id(message.msg_id);
            bean.setUser_id(message.user_id);
            bean.setMsg_seq(message.msg_seq);
            bean.setTime(message.timestamp);
            bean.setKind(kindOf(message.msgType));
            bean.setIs_self(message.self ? 1 : 0);
            bean.setImage_path(message.imagePath);
            bean.setVideo_path(message.videoPath);
            bean.setCover_path(message.videoCoverPath);
            bean.setVideo_duration(message.video_duration);
        } else if (!StringUtils.isEmpty(bean.getDesrc()) && StringUtils.isEmpty(message.desrc)) {
            message.status = MessageStatus.DELETED;
        }
        bean.setDesrc(message.desrc);
        // Every DELETED save writes the LABEL_TYPE_804 summary, including a status that was
        // already DELETED before this call.
        bean.setSummary(message.status == MessageStatus.DELETED ? CustomMessage.LABEL_TYPE_804 : message.summary);
        bean.setStatus(message.status);
        CommonBeanDao.save(bean);
    }

    public static void deleteMessage(LocalMessage message) {
        // Removes only the row; the IM history and any list holding the item are not changed here.
        CommonBeanDao.delete(message.msg_id);
    }

    static int statusOf(TIMMessageStatus status) {
        // A null SDK status maps to UNKNOWN; switching on a null enum would throw
        // NullPointerException.
        if (status == null) {
            return MessageStatus.UNKNOWN;
        }
        switch (status) {
            case Sending:
                return MessageStatus.SENDING;
            case SendSucc:
                return MessageStatus.SENT;
            case SendFail:
                return MessageStatus.FAILED;
            case HasDeleted:
                return MessageStatus.DELETED;
            // Any other SDK state becomes UNKNOWN.
            default:
                return MessageStatus.UNKNOWN;
        }
    }

    private static int kindOf(String msgType) {
        // msgType must not be null here, because switching on a null String throws
        // NullPointerException.
        switch (msgType) {
            case MessageTypes.TEXT:
                return MessageKind.TEXT;
            case MessageTypes.PICTURE:
                return MessageKind.IMAGE;
            case MessageTypes.VIDEO:
                return MessageKind.VIDEO;
            // VOICE and VIDEO_INFO get their own kinds, but fromBean rebuilds both through
            // readCustom, so the stored description must keep the custom JSON.
            case MessageTypes.VOICE:
                return MessageKind.VOICE;
            case MessageTypes.VIDEO_INFO:
                return MessageKind.SHORT_VIDEO;
            // Face, sticker, gift and plain custom types are all stored as CUSTOM, and fromBean
            // recovers the exact type from the JSON.
            default:
                return MessageKind.CUSTOM;
        }
    }

    /** Kind and content of a custom message from its JSON. */
    private static void readCustom(LocalMessage m, String json) {
        // resolveCode gives -1 for non-JSON or codeless text, which falls to default and yields
        // CUSTOM.
        switch (MessageCodeResolver.resolveCode(json)) {
            case CustomMessage.TYPE_VOICE:
                m.msgType = MessageTypes.VOICE;
                break;
            case CustomMessage.TYPE_VIDEO:
                m.msgType = MessageTypes.VIDEO_INFO;
                break;
            case CustomMessage.TYPE_FACE:
                m.msgType = MessageTypes.FACE;
                // Missing face members become "" through readString, never null.
                m.faceId = MessageCodeResolver.readString(json, "face_id");
                m.faceName = MessageCodeResolver.readString(json, "face_name");
                m.facePath = MessageCodeResolver.readString(json, "face_path");
                break;
            case CustomMessage.TYPE_STICKER:
                m.msgType = MessageTypes.STICKER;
                // When sticker is a nested object, readString returns it as compact JSON text.
                m.stickerData = MessageCodeResolver.readString(json, "sticker");
                break;
            case CustomMessage.TYPE_GIFT:
                m.msgType = MessageTypes.GIFT;
                break;
            default:
                m.msgType = MessageTypes.CUSTOM;
                break;
        }
    }
}
