/*
 * Adapts a stored ConversionBean to what the conversation list shows, reading the bean on every
 * call.
 */
package unnamed;

import com.mm.michat.R;

/** One row of the conversation list, read from its stored conversation (ConversionBean). */
public class Conversation {
    private final ConversionBean bean;

    public Conversation(ConversionBean bean) {
        this.bean = bean;
    }

    /** The peer's cached nickname, else the peer's id. */
    public String getName() {
        // Looks the name up in UserInfoCache each time, so a name cached later shows on the next
        // read.
        String name = UserInfoCache.getUserName(bean.getUser_id());
        return StringUtils.isEmpty(name) ? bean.getUser_id() : name;
    }

    public int getAvatarRes() {
        // Always the default head picture, whatever the peer.
        return R.drawable.head_default;
    }

    public String getLastMessageSummary() {
        // A null summary becomes an empty string.
        return bean.getSummary() == null ? "" : bean.getSummary();
    }

    /** Seconds. */
    public long getLastMessageTime() {
        return bean.getTime();
    }

    public long getUnreadNum() {
        return bean.getUnread();
    }
}
