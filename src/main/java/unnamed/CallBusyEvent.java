/*
 * An event holding the busy reason as an int code.
 */
package unnamed;

/**
 * The called user is busy; type 5 means a waiting host was taken by another caller first.
 */
public class CallBusyEvent {
    public int type;

    public CallBusyEvent(int type) {
        this.type = type;
    }
}
