/*
 * Restores the stored session at start-up, then logs the user id it found under the tag ChatSdk.
 */
package unnamed;

import android.content.Context;

/**
 * The chat side at process start: the signed-in user's session is read back from storage, so the
 * IM and the services started next know who is signed in.
 */
public class ChatSdk {

    public static void init(Context context) {
        UserSession.loadSession();
        Logger.d("ChatSdk", "session user = " + UserSession.getUserid());
    }
}
