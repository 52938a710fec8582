/*
 * A bus event carrying the raw JSON notice that a waiting host left.
 */
package unnamed;

/**
 * A waiting host left; json is the notice, {"userid": ...}.
 */
public class UserLeaveEvent {
    /**
     * Kept unparsed; each receiver reads userid itself.
     */
    public String json;

    public UserLeaveEvent(String json) {
        this.json = json;
    }
}
