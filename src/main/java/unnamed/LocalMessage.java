/*
 * Data item for the chat list, filled by MessageStore through package-private fields; only the
 * description and send state have setters, and showTime changes only through updateShowTime.
 */
package unnamed;

/**
 * One message in the chat list: ids, time, whose conversation, kind (MessageTypes), text or JSON
 * description, send state (MessageStatus) and the files of the kinds that carry them.
 */
public class LocalMessage {
    String msg_id;
    long msg_seq;
    long timestamp;
    String user_id;
    /**
     * Stays CUSTOM until MessageStore assigns a type.
     */
    String msgType = MessageTypes.CUSTOM;
    /**
     * Starts empty rather than null; MessageStore.saveMessage treats a description that became
     * empty after it was stored as a revoke.
     */
    public String desrc = "";
    String summary = "";
    boolean self;
    int status;
    /**
     * True by default, so a message shows its time until updateShowTime decides otherwise.
     */
    boolean showTime = true;
    String faceId;
    String faceName;
    String facePath;
    String stickerData;
    String imagePath;
    String videoPath;
    String videoCoverPath;
    /**
     * Comes from VideoChatMessage.getDuration or the stored row as given; no unit conversion is
     * done here.
     */
    long video_duration;

    public String getMsg_id() {
        return msg_id;
    }

    public long getMsg_seq() {
        return msg_seq;
    }

    /** Seconds. */
    public long getTimestamp() {
        return timestamp;
    }

    /** The peer of the conversation. */
    public String getUser_id() {
        return user_id;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getDesrc() {
        return desrc;
    }

    public void setDesrc(String desrc) {
        this.desrc = desrc;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isSelf() {
        return self;
    }

    /** MessageStatus. */
    public int getStatus() {
        return status;
    }

    public void setSendStatus(int status) {
        // Writes the same field isRevoked reads, so setting DELETED here also makes the message
        // count as revoked.
        this.status = status;
    }

    /** A revoked message keeps its row, with the description blanked and the state DELETED. */
    public boolean isRevoked() {
        return status == MessageStatus.DELETED;
    }

    /** The time shows above this message when more than five minutes passed since lastTime. */
    public void updateShowTime(long time, long lastTime) {
        // Strict greater-than: a gap exactly equal to SHOW_TIME_GAP hides the time, and a negative
        // gap (lastTime after time) hides it too.
        showTime = time - lastTime > com.mm.michat.chat.entity.ChatMessage.SHOW_TIME_GAP;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public String getFaceId() {
        return faceId;
    }

    public String getFaceName() {
        return faceName;
    }

    public String getFacePath() {
        return facePath;
    }

    public String getStickerData() {
        return stickerData;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoCoverPath() {
        return videoCoverPath;
    }

    public long getVideo_duration() {
        return video_duration;
    }
}
