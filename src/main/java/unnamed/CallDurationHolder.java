/*
 * Static text shared between the call screen and later readers; it starts empty.
 */
package unnamed;

/**
 * The running call's duration as the call screen last showed it (mm:ss or HH:mm:ss).
 */
public class CallDurationHolder {
    public static String durationText = "";
}
