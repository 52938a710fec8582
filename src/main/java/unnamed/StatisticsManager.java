/*
 * Reports a named event to "/stat/event" through one lazily created instance; no callback is
 * passed.
 */
package unnamed;

/**
 * Counts screen and action events on the server (/stat/event).
 */
public class StatisticsManager extends BaseHttpApi {
    private static StatisticsManager instance;

    /**
     * Synchronized so that concurrent first calls share the same instance.
     */
    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    public void onEvent(String event) {
        send(RequestBuilder.post("/stat/event", params("event", event)), message(), null);
    }
}
