/*
 * Submits Callables to an executor and returns their Futures, with the shared pool as the default
 * background executor.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/** Runs work on a background executor. */
public class ThreadUtils {
    /**
     * Set at class load to the same pool that ThreadPools hands out.
     */
    public static final Executor BACKGROUND_EXECUTOR = ThreadPools.getExecutor();

    /** Runs callable on executor; the result (or its exception) comes through the Future. */
    public static <T> Future<T> callAsync(Callable<T> callable, Executor executor) {
        // The FutureTask is both the Runnable given to the executor and the Future handed back;
        // get() rethrows a failure of the callable wrapped in an ExecutionException.
        FutureTask<T> task = new FutureTask<>(callable);
        executor.execute(task);
        return task;
    }
}
