/*
 * Holds one ringing call in static fields under the class lock. saveIncomingCall stores it with
 * the SDK's notification, and showAcceptActivity relaunches its accept screen. recordIfMissed logs
 * a missed call when the caller cancels or times out, and refreshCallRecord clears it once the
 * call is connected or over.
 */
package unnamed;

import com.mm.michat.app.MiChatApplication;
import com.mm.michat.chat.bean.OutLineReceiveCallBean;
import com.mm.michat.chat.model.MissCallRecordBean;
import com.tencent.callsdk.ILVCallConstants;
import com.tencent.callsdk.ILVIncomingNotification;

/**
 * The incoming call that still rings. Its accept screen may not have come up while the app was
 * in the background: showAcceptActivity brings it to the front when the app does.
 */
public class IncomingCallHelper {
    private static OutLineReceiveCallBean pendingCall;
    private static ILVIncomingNotification pendingNotification;

    /**
     * A new incoming call (type 1 voice, else video; time in ms). Calls answered busy (another call
     * is on) are not kept.
     */
    public static synchronized void saveIncomingCall(int type, long time, int callId, String sponsorId, String userInfo) {
        // A call arriving while callStatus is not 0 leaves the pending call as it was.
        if (MiChatApplication.callStatus != 0) {
            return;
        }
        pendingCall = new OutLineReceiveCallBean(callId, type == 1 ? 1 : 2, sponsorId, userInfo, time);
        // The notification is taken from CallSession at this moment, so CallSession must hold it
        // before this call.
        pendingNotification = CallSession.incomingNotification;
        MiChatApplication.pendingCallType = pendingCall.callType;
        if (MiChatApplication.isInBackground) {
            BackgroundNotifier.getInstance().setBackground(true);
        }
    }

    /** The call that rings and waits for its answer, or null. */
    public static synchronized OutLineReceiveCallBean getPendingCall() {
        return pendingCall;
    }

    /** Brings the ringing call's accept screen to the front (opens it if it is not there). */
    public static void showAcceptActivity() {
        OutLineReceiveCallBean call;
        ILVIncomingNotification notification;
        // Copies under the lock, then launches outside it so starting an activity never holds the
        // class lock.
        synchronized (IncomingCallHelper.class) {
            call = pendingCall;
            notification = pendingNotification;
        }
        if (call == null || notification == null || MiChatApplication.callStatus == 0) {
            return;
        }
        if (call.callType == 1) {
            CallLauncher.acceptAudioCall(MiChatApplication.getInstance(), call.callId, notification);
        } else {
            CallLauncher.acceptVideoCall(MiChatApplication.getInstance(), call.callId, notification);
        }
    }

    /** The ringing call ended before an answer because its caller gave up: a missed call from the caller. */
    public static synchronized void recordIfMissed(int callId, int endResult) {
        if (pendingCall != null && pendingCall.callId == callId
                && (endResult == ILVCallConstants.CALL_END_SPONSOR_CANCEL || endResult == ILVCallConstants.CALL_END_SPONSOR_TIMEOUT)) {
            // time is in ms and is stored in whole seconds, e.g. 12345 becomes 12; pendingCall is
            // not cleared here.
            MissCallRecordBean.add(pendingCall.userId, pendingCall.time / 1000);
        }
    }

    /** A call was connected or ended: the ringing call is answered or over. */
    public static void refreshCallRecord() {
        synchronized (IncomingCallHelper.class) {
            // Keeps the call while a call status is set but not yet connected, that is while it
            // still rings.
            if (pendingCall == null || (MiChatApplication.callStatus != 0 && !CallState.connected)) {
                return;
            }
            pendingCall = null;
            pendingNotification = null;
            MiChatApplication.pendingCallType = 0;
        }
        // Runs outside the lock, after the pending call has been dropped.
        BackgroundNotifier.getInstance().cancel();
    }
}
