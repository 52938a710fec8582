/*
 * Keeps two static copies of the system peer id; both start at DEFAULT_PEER_ID and are replaced
 * together from the stored "systemuser" value. onLoginSuccess reloads them, requests the own
 * profile with no callback, then recomputes the unread total and refreshes the conversation
 * notifier.
 */
package unnamed;

import com.mm.michat.app.MiChatApplication;

/**
 * The IM's system account (the sys param "systemuser", stored in "sys_setting"): messages from it
 * raise no notification, the live heartbeat goes to it, and a conversation without a type falls
 * back to it. After each IM login the account is read again, the unread count recomputed and the
 * own profile fetched.
 */
public class BootstrapHelper {
    /** Until the sys params name one. */
    public static final String DEFAULT_PEER_ID = "10000";
    public static String SYSTEM_PEER = DEFAULT_PEER_ID;
    public static String peerId = DEFAULT_PEER_ID;

    /** Reads the system account from the stored sys params. */
    public static void loadPeers() {
        String systemUser = new SharedPrefs("sys_setting").getString("systemuser", "");
        // An empty stored value leaves the previous ids in place.
        if (!StringUtils.isEmpty(systemUser)) {
            SYSTEM_PEER = systemUser;
            peerId = systemUser;
        }
    }

    public static void onLoginSuccess() {
        loadPeers();
        // the own profile as the server has it now (UserSession.getPersonalInfo, the card to send)
        new UserRegisterApi().fetchPersonalInfo(null, null);
        // A runtime failure in the count or the refresh is only logged, so the rest of login
        // handling is not interrupted.
        try {
            MiChatApplication.unreadCount = ConversionDao.totalUnread();
            ConversationNotifier.getInstance().refresh();
        } catch (RuntimeException e) {
            Logger.e("BootstrapHelper", "unread count: " + e.getMessage());
        }
    }
}
