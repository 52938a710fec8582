/*
 * Carries the server's JSON as raw, unparsed text, so readers must cope with null text or a
 * missing reason.
 */
package unnamed;

/**
 * The server took the host off the wait; json may hold {"reason": ...}.
 */
public class LiveTakeTwoForceOfflineEvent {
    public String json;

    public LiveTakeTwoForceOfflineEvent(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return "LiveTakeTwoForceOfflineEvent{json=" + json + "}";
    }
}
