/*
 * Forwards raw player events tagged with the grid slot they came from.
 */
package unnamed;

import android.os.Bundle;

/**
 * Player events of one PlayerHelper, with the slot index given to startPlay.
 */
public interface PlayEventListener {
    /**
     * param is never null when it comes from PlayerHelper.
     */
    void onPlayEvent(int event, Bundle param, int index);
}
