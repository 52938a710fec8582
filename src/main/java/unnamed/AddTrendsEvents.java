/*
 * Holds bus event classes for adding a trend; CheckedHolder carries one final flag that
 * subscribers read through isChecked.
 */
package unnamed;

/**
 * Bus events of the add-trend flow.
 */
public class AddTrendsEvents {

    /** A new trend was published (checked true) or dropped (false). */
    public static class CheckedHolder {
        private final boolean checked;

        public CheckedHolder(boolean checked) {
            this.checked = checked;
        }

        public boolean isChecked() {
            return checked;
        }
    }
}
