/*
 * Callback reporting whether a played clip finished or failed, tagged with its index.
 */
package unnamed;

/**
 * End of a voice clip played by SoundPlayer.play(url, index, callback); index is the one passed in.
 */
public interface PlayCallback {
    /**
     * Called when playback of the clip with that index ends normally.
     */
    void onComplete(int index);

    /**
     * Called when the clip with that index fails to play.
     */
    void error(int index);
}
