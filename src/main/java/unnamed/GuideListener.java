/*
 * Callbacks for the start and end of a shown guide mask.
 */
package unnamed;

/**
 * The guide mask came up (onShowed) and went away after its last page (onRemoved).
 */
public interface GuideListener {
    void onShowed(GuideView guideView);

    void onRemoved(GuideView guideView);
}
