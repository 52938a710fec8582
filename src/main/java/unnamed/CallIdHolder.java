/*
 * A single static call id that starts at 0.
 */
package unnamed;

/**
 * The id of the last call that was connected on a call screen.
 */
public class CallIdHolder {
    public static int lastCallId = 0;
}
