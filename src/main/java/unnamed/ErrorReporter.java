/*
 * A singleton client that turns each kind of failure into a flat form and posts it to one
 * endpoint. Each form is tagged by a kind field: call, sdk, event, im_send or call_start. Every
 * report goes through post with a null callback, so neither results nor errors reach the caller.
 */
package unnamed;

/**
 * Sends failures and notable events to the server (/report/error), for the operators; nothing
 * waits for the answer.
 */
public class ErrorReporter extends BaseHttpApi {
    /** The live guide was dismissed and the host's wait starts. */
    public static final String GUIDE_REMOVED = "live_guide_removed";
    /** A call was accepted while waiting in a live room, which closes the room. */
    public static final String LIVE_CLOSE_CODE = "live_closed_by_call";

    private static ErrorReporter instance;

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    /**
     * fields alternate key and value, for example "kind", "event", "event", name, and are handed
     * on as one list of pairs.
     */
    private void post(String... fields) {
        send(RequestBuilder.post("/report/error", params(fields)), message(), null);
    }

    /** How a call ended: caller, callee, call id, a text and the end code ("1" to "8"). */
    public void report(String caller, String callee, String callId, String text, String code) {
        post("kind", "call", "caller", caller, "callee", callee, "callid", callId, "text", text, "code", code);
    }

    /** An error of an SDK module. */
    public void report(String code, String message, String module) {
        post("kind", "sdk", "code", code, "text", message, "module", module);
    }

    /**
     * The int code is sent as its decimal text, so 404 and "404" produce the same report.
     */
    public void report(int code, String message, String module) {
        report(String.valueOf(code), message, module);
    }

    /** An event without details. */
    public void report(String event) {
        // Same effect as reportEvent: both post kind "event" with the event name.
        reportEvent(event);
    }

    public void reportEvent(String event) {
        post("kind", "event", "event", event);
    }

    /** An IM message that could not be sent. */
    public void reportError(String code, String desc, String messageDesc, String receiverId) {
        post("kind", "im_send", "code", code, "text", desc, "message", messageDesc, "receiver", receiverId);
    }

    /** A call that could not be started. */
    public void reportStartFailure() {
        // Only the kind is sent, with no further fields.
        post("kind", "call_start");
    }
}
