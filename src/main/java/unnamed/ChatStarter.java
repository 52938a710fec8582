/*
 * Opens MiChatActivity in message mode for the given user.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.mm.michat.chat.ui.activity.MiChatActivity;
import com.mm.michat.home.params.OtherUserInfoReqParam;

/**
 * Opens the chat with another user (in://sendmsg, the tap on an offline message).
 */
public class ChatStarter {

    public static void startChat(Activity activity, OtherUserInfoReqParam user) {
        // Nothing opens without an activity, a user and a non-empty user id.
        if (activity == null || user == null || StringUtils.isEmpty(user.userid)) {
            return;
        }
        Intent intent = new Intent(activity, MiChatActivity.class);
        intent.putExtra(MiChatActivity.EXTRA_USER_ID, user.userid);
        intent.putExtra(MiChatActivity.EXTRA_IN_MODE, "message");
        activity.startActivity(intent);
    }
}
