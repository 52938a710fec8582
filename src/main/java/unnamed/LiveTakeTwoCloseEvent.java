/*
 * Plain event holding an optional reason and a close type; both fields are public and can still
 * change after posting, and toString prints a null reason as "null".
 */
package unnamed;

import com.mm.michat.liveroom.constants.LiveConstants;

/**
 * Ends (or, for RESET_GUIDE, redraws) the host's wait in the live tab. reason goes with the exit
 * report: the user a call was accepted from, or null.
 */
public class LiveTakeTwoCloseEvent {
    public String reason;
    public LiveConstants.ENUM_LIVE_TAKE_TWO_CLOSE_TYPE closeType;

    public LiveTakeTwoCloseEvent(String reason, LiveConstants.ENUM_LIVE_TAKE_TWO_CLOSE_TYPE closeType) {
        this.reason = reason;
        this.closeType = closeType;
    }

    @Override
    public String toString() {
        return "LiveTakeTwoCloseEvent{reason=" + reason + ", closeType=" + closeType + "}";
    }
}
