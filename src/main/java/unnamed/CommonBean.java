/*
 * Holds one stored message as package-private fields with get and set methods, on DBFlow's
 * BaseModel, which gives it its database save and load calls. Setters take the raw stored values.
 * The only derived getters are isSelf and getDirection, both read from is_self. msg_rand,
 * post_desc, is_read, peer_read, thumb_url, image_url and duration have only setters in this
 * class.
 */
package unnamed;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One stored message (table common_bean, key msg_id): whose conversation it is, ids, time, kind,
 * summary, description, send and read state, and the files of pictures, voice and video.
 */
public class CommonBean extends BaseModel {
    /**
     * The primary key, so two messages with the same id are the same row.
     */
    String msg_id;
    String user_id;
    /**
     * msg_rand and msg_seq are stored as given; only the sequence can be read back through this
     * class.
     */
    long msg_rand;
    long msg_seq;
    int kind;
    long time;
    String summary;
    String desrc;
    String post_desc;
    int status;
    int is_self;
    long is_read;
    int peer_read;
    String thumb_url;
    String image_url;
    String image_path;
    String media_url;
    String video_path;
    String cover_path;
    /**
     * Voice length; video_duration is a separate field with its own getter.
     */
    long duration;
    long video_duration;

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setMsg_rand(long msg_rand) {
        this.msg_rand = msg_rand;
    }

    public void setMsg_seq(long msg_seq) {
        this.msg_seq = msg_seq;
    }

    public long getMsg_seq() {
        return msg_seq;
    }

    /** Kind (MessageKind). */
    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }

    /** Time, in seconds. */
    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /** Summary shown in lists. */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setDesrc(String desrc) {
        this.desrc = desrc;
    }

    public String getDesrc() {
        return desrc;
    }

    /** Description of the message this one answers. */
    public void setPost_desc(String postDesc) {
        this.post_desc = postDesc;
    }

    /** Send state (MessageStatus). */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /** 1 for an own message, 0 for a received one. */
    public void setIs_self(int isSelf) {
        this.is_self = isSelf;
    }

    /**
     * Only exactly 1 counts as own; 0 or any other value means received.
     */
    public boolean isSelf() {
        return is_self == 1;
    }

    /** Direction: 0 sent by this user, 1 received. */
    public int getDirection() {
        // Inverts is_self: 1 gives 0 (sent), and 0 or any other value gives 1 (received).
        return is_self == 1 ? 0 : 1;
    }

    /** 1 when read. */
    public void setIs_read(long isRead) {
        this.is_read = isRead;
    }

    /** 1 when the peer has read it. */
    public void setPeer_read(int peerRead) {
        this.peer_read = peerRead;
    }

    /** Thumbnail or cover URL. */
    public void setThumb_url(String thumbUrl) {
        this.thumb_url = thumbUrl;
    }

    /** Original picture. */
    public void setImage_url(String imageUrl) {
        this.image_url = imageUrl;
    }

    /** Local picture file. */
    public void setImage_path(String imagePath) {
        this.image_path = imagePath;
    }

    /**
     * The local path only; image_url and thumb_url hold the remote addresses and have no getters
     * here.
     */
    public String getImage_path() {
        return image_path;
    }

    /** Voice or video URL, or the local voice file once there is one. */
    public void setMedia_url(String mediaUrl) {
        // One column holds either a remote URL or a local file, so a reader must tell which from
        // the value itself.
        this.media_url = mediaUrl;
    }

    public String getMedia_url() {
        return media_url;
    }

    /** Local video file. */
    public void setVideo_path(String videoPath) {
        this.video_path = videoPath;
    }

    public String getVideo_path() {
        return video_path;
    }

    /** Local cover file. */
    public void setCover_path(String coverPath) {
        this.cover_path = coverPath;
    }

    public String getCover_path() {
        return cover_path;
    }

    /** Voice length, seconds. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setVideo_duration(long video_duration) {
        this.video_duration = video_duration;
    }

    public long getVideo_duration() {
        return video_duration;
    }
}
