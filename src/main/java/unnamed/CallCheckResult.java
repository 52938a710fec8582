/*
 * A plain holder for a call-permission answer; code in the same package fills its fields, and
 * everything else reads them through the getters.
 */
package unnamed;

import com.mm.michat.chat.ui.activity.MiChatActivity;

/**
 * The server's answer to "may I call this user now": on success how long the call may last, on
 * refusal the reason and, when the server offers one, a link (e.g. to recharge).
 */
public class CallCheckResult {
    String content = "";
    /**
     * Starts at MiChatActivity.DEFAULT_MAX_CALL_TIME, so an answer that names no limit keeps that
     * default.
     */
    int maxCallTime = MiChatActivity.DEFAULT_MAX_CALL_TIME;
    /**
     * No initial value, so null marks an answer without a link, while linkUrl starts empty.
     */
    String link;
    String linkUrl = "";

    /** Seconds; the default when the server names none. */
    public int getMaxCallTime() {
        return maxCallTime;
    }

    public String getContent() {
        return content;
    }

    /** The link's text, null when the answer has no link. */
    public String getLink() {
        return link;
    }

    /** Where the link leads (an in:// or web address). */
    public String getLinkUrl() {
        return linkUrl;
    }
}
