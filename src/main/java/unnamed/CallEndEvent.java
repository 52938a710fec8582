/*
 * An event with the three end values of an outgoing call, set once in the constructor and read
 * through public fields.
 */
package unnamed;

/**
 * An outgoing call has ended: the SDK's end result, the call id and its end text.
 */
public class CallEndEvent {
    public int endResult;
    public int callId;
    public String endInfo;

    public CallEndEvent(int endResult, int callId, String endInfo) {
        this.endResult = endResult;
        this.callId = callId;
        this.endInfo = endInfo;
    }
}
