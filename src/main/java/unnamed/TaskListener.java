/*
 * Two hooks, start and complete, for bracketing a task's work.
 */
package unnamed;

public interface TaskListener {
    void start();

    void complete();
}
