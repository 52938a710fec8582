/*
 * Hands out one lazily created cached thread pool shared by the whole process.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** The app's shared background threads. */
public class ThreadPools {
    private static ExecutorService executor;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            final AtomicInteger count = new AtomicInteger();
            // A cached pool grows without bound and reuses idle threads; the factory names them in
            // order, michat-pool-1, michat-pool-2 and so on.
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "michat-pool-" + count.incrementAndGet());
                    // Daemon threads do not keep the process alive when only they remain.
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return executor;
    }
}
