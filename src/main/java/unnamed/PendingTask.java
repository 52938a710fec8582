/*
 * Holds screen work until the app is in the foreground. post() runs a task at once or queues it
 * while MiChatApplication.isInBackground is set. run(), called when the app returns, drains the
 * queue in order and clears hasPendingTask.
 */
package unnamed;

import com.mm.michat.app.MiChatApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Work for the screen that must wait while the app is in the background: kept (with
 * MiChatApplication.hasPendingTask set) and run when the app comes to the front again.
 */
public class PendingTask {
    private static final List<Runnable> tasks = new ArrayList<>();

    /** Runs task now, or keeps it until run() when the app is in the background. */
    public static void post(Runnable task) {
        // The background check and the add happen under one lock, so run() cannot clear the list
        // between them and lose the task.
        synchronized (tasks) {
            if (MiChatApplication.isInBackground) {
                tasks.add(task);
                MiChatApplication.hasPendingTask = true;
                return;
            }
        }
        // Runs outside the lock, so a slow task does not block other posts.
        task.run();
    }

    /** Runs the kept tasks, oldest first. */
    public static void run() {
        List<Runnable> todo;
        synchronized (tasks) {
            // Copying and clearing under the lock, then running outside it, lets a task call
            // post() again without changing the list being iterated.
            todo = new ArrayList<>(tasks);
            tasks.clear();
            MiChatApplication.hasPendingTask = false;
        }
        for (Runnable task : todo) {
            try {
                task.run();
            } catch (RuntimeException e) {
                Logger.e("PendingTask", e.getMessage());
            }
        }
    }
}
