/*
 * Reopens the call screen through CallState only when four things hold: a call is connected, it is
 * not floating, MiChatApplication.callStatus is nonzero, and the front activity is not a live call
 * screen.
 */
package unnamed;

import android.app.Activity;

import com.mm.michat.app.MiChatApplication;
import com.mm.michat.call.ui.activity.CallBaseActivity;

/**
 * When the app comes to the front during a connected call that is neither on its screen nor in
 * the floating window (the screen was closed while the app was away), opens the screen again.
 */
public class CallRestorer {
    private static CallRestorer instance;

    public static synchronized CallRestorer getInstance() {
        if (instance == null) {
            instance = new CallRestorer();
        }
        return instance;
    }

    public void restore() {
        if (!CallState.connected || CallState.inFloatWindow || MiChatApplication.callStatus == 0) {
            return;
        }
        Activity top = AppStateManager.getInstance().getTopActivity();
        // A call screen that is finishing does not count, so one that is closing gets replaced.
        if (top instanceof CallBaseActivity && !top.isFinishing()) {
            return;
        }
        // The line is logged only when reopenScreen reports that it opened the screen.
        if (CallState.getInstance().reopenScreen(MiChatApplication.getInstance())) {
            Logger.d("CallRestorer", "call screen reopened, callId = " + CallState.callId);
        }
    }
}
