/*
 * Static fields that describe the current incoming call, plus a lazy singleton. Its resetParam
 * puts every field back to its start value: the id and type to 0, the notification to null and
 * videoCallFlag to -1.
 */
package unnamed;

import com.tencent.callsdk.ILVIncomingNotification;

/**
 * The last incoming call as the SDK announced it: id, 1001 voice or 1000 video (also set when an
 * outgoing call connects), the announcement (caller and caller's data) and videoCallFlag (0 for an
 * incoming video call).
 */
public class CallSession {
    public static int callId = 0;
    public static int callType = 0;
    public static ILVIncomingNotification incomingNotification = null;
    /**
     * -1 is both the start value and the reset value.
     */
    public static int videoCallFlag = -1;

    private static CallSession instance;

    public static synchronized CallSession getInstance() {
        if (instance == null) {
            instance = new CallSession();
        }
        return instance;
    }

    /** The call is over. */
    public void resetParam() {
        callId = 0;
        callType = 0;
        incomingNotification = null;
        videoCallFlag = -1;
    }
}
