/*
 * Sends call events to /stat/event as POSTs through the inherited send, passing no callback, so
 * nothing handles the reply.
 */
package unnamed;

/**
 * Call figures for the operators (/stat/event): an answered call, and how an outgoing call ended.
 * Nothing waits for the answer.
 */
public class CallStatistics extends BaseHttpApi {
    /** The call service the figures are about. */
    public static String mode = "ilive";

    /** This user answered a call. */
    public static void recordCallStart() {
        // The time is sent in Unix seconds: milliseconds divided by 1000 and truncated.
        send(RequestBuilder.post("/stat/event", params("event", "call_accept", "userid", UserSession.getUserid(),
                "time", String.valueOf(System.currentTimeMillis() / 1000))), message(), null);
    }

    /**
     * An outgoing call ended: the callee, direction (1), call id, the SDK's end result, 1000 video or
     * 1001 voice, mode and the SDK's end text.
     */
    public static void reportCallEnd(String friendId, int direction, int callId, int endResult, int callType,
                                     String mode, String endInfo) {
        // The mode parameter, not the static field, is sent; a null endInfo goes as an empty
        // string, so the field is always present.
        send(RequestBuilder.post("/stat/event", params("event", "call_end", "userid", UserSession.getUserid(),
                "friendid", friendId, "direction", String.valueOf(direction), "callid", String.valueOf(callId),
                "endresult", String.valueOf(endResult), "calltype", String.valueOf(callType), "mode", mode,
                "endinfo", endInfo == null ? "" : endInfo)), message(), null);
    }
}
