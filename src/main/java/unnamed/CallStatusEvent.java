/*
 * EventBus payload; VideoCallManager fills status 3, 4, 5 or 6 with matching fields.
 */
package unnamed;

public class CallStatusEvent {

    public int endResult;
    public int status = 0;
    public int callid = 0;
    public boolean micOn = false;
}
