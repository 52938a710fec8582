/*
 * Receives notice when local preview starts and when it stops.
 */
package unnamed;

public interface PreviewListener {
    void onPreviewStart();

    void onPreviewStop();
}
