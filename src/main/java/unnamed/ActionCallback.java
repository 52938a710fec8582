/*
 * Single-method listener that a view keeps and calls once for each action it reports.
 */
package unnamed;

/**
 * An action reported by a view, with its code and optional data (e.g. 1 = the gift animation ended).
 */
public interface ActionCallback {
    void onAction(int action, Object data);
}
