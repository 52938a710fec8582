/*
 * DBFlow model for one conversation row. The fields are package-private, so ConversionBeanAdapter,
 * in the same package, reads and writes them directly; several have setters only.
 */
package unnamed;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One conversation (table conversion_bean, key user_id = the peer): its last message (ids, time,
 * summary, description) and how many received messages are unread.
 */
public class ConversionBean extends BaseModel {
    /**
     * The peer's id and the row's key; ConversionDao.save refuses a row without it.
     */
    String user_id;
    int kind;
    long draft_time;
    String msg_id;
    long rand;
    long msg_seq;
    long time;
    String summary;
    /**
     * Stored in the column last_desc, not desc, as ConversionBeanAdapter maps it.
     */
    String desc;
    /**
     * Summed over all rows by ConversionDao.totalUnread and set to 0 by clearUnread.
     */
    long unread;
    int is_delete;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    /** Kind (MessageKind). */
    public void setKind(int kind) {
        this.kind = kind;
    }

    /** When a draft was saved, seconds; 0 for none. */
    public void setDraft_time(long draftTime) {
        this.draft_time = draftTime;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setRand(long rand) {
        this.rand = rand;
    }

    public void setMsg_seq(long msg_seq) {
        this.msg_seq = msg_seq;
    }

    /** Time of the last message, seconds. */
    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /** Summary of the last message. */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    /** Description of the last message. */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** Unread received messages. */
    public void setUnread(long unread) {
        this.unread = unread;
    }

    public long getUnread() {
        return unread;
    }

    /** 1 when the user removed the conversation from the list; a new message shows it again. */
    public void setIs_delete(int isDelete) {
        this.is_delete = isDelete;
    }
}
