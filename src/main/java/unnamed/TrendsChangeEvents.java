/*
 * Holds the event types that list screens post on the event bus when trends change.
 */
package unnamed;

/**
 * Bus events about a change of the trends shown in a list.
 */
public class TrendsChangeEvents {

    /** The trend at this list position was removed. */
    public static class RemoveEvent {
        /**
         * The adapter position of the removed item at the time the event was made.
         */
        private final int position;

        public RemoveEvent(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }
}
