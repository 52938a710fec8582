/*
 * Lazy singleton that gates and starts the live room screen: canOpenLiveRoom checks the call state
 * and the top activity, and openLiveRoom closes any running wait and then starts
 * LiveTakeTwoActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mm.michat.app.MiChatApplication;
import com.mm.michat.liveroom.constants.LiveConstants;
import com.mm.michat.liveroom.ui.LiveTakeTwoActivity;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * Opens the live room screen (LiveTakeTwoActivity), e.g. from a tap on the floating live window.
 */
public class LiveRoomLauncher {
    private static LiveRoomLauncher instance;

    public static synchronized LiveRoomLauncher getInstance() {
        if (instance == null) {
            instance = new LiveRoomLauncher();
        }
        return instance;
    }

    /** Not during a call, and not when the room screen is already in front. */
    public static boolean canOpenLiveRoom(Context context) {
        if (context == null || MiChatApplication.callStatus != 0) {
            return false;
        }
        WeakReference<Activity> current = MiChatApplication.getInstance().getCurrentActivity();
        Activity top = current == null ? null : current.get();
        // True when the top is another activity or none, or a room screen that is already
        // finishing.
        return !(top instanceof LiveTakeTwoActivity) || top.isFinishing();
    }

    /**
     * A host waits in one room at a time: the live tab's wait (and its floating window) is closed
     * first, then LiveTakeTwoActivity opens and enters a room of its own.
     */
    public void openLiveRoom(Context context) {
        // Posted before the start, so the forced close goes out ahead of the new screen entering
        // its room.
        EventBus.getDefault().post(new LiveTakeTwoCloseEvent(null, LiveConstants.ENUM_LIVE_TAKE_TWO_CLOSE_TYPE.FORCE));
        Intent intent = new Intent(context, LiveTakeTwoActivity.class);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
