/*
 * Event carrying the id of the call partner who went off line; userId is a public mutable field.
 */
package unnamed;

/**
 * The partner of the running call has gone off line (its call heartbeat stopped).
 */
public class OutLineCallEvent {
    public String userId;

    public OutLineCallEvent(String userId) {
        this.userId = userId;
    }
}
