/*
 * Registry of KeepliveService instances behind a lazily created singleton; getInstance is
 * synchronized, registration ignores duplicates, and onLiveServiceKilled calls each service in
 * registration order.
 */
package unnamed;

import com.mm.michat.common.KeepLiveService.KeepliveService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the keep-alive pair together: when the companion LiveServiceA goes down, every registered
 * service is asked to bring itself back (restartServiceIfKilled).
 */
public class LiveServiceManager {
    private static LiveServiceManager instance;
    /**
     * The copy-on-write list lets onLiveServiceKilled loop over a snapshot while services register
     * or unregister on other threads.
     */
    private final List<KeepliveService> listeners = new CopyOnWriteArrayList<>();

    public static synchronized LiveServiceManager getInstance() {
        if (instance == null) {
            instance = new LiveServiceManager();
        }
        return instance;
    }

    public void registerListener(KeepliveService service) {
        if (!listeners.contains(service)) {
            listeners.add(service);
        }
    }

    public void unregisterListener(KeepliveService service) {
        listeners.remove(service);
    }

    /** LiveServiceA was destroyed. */
    public void onLiveServiceKilled() {
        // Runs on the caller's thread, and an exception from one service stops the remaining ones
        // from being called.
        for (KeepliveService service : listeners) {
            service.restartServiceIfKilled();
        }
    }
}
