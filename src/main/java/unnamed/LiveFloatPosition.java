/*
 * Process-wide static coordinates; they reset to 0 when the process restarts.
 */
package unnamed;

/**
 * Where the floating live window was last dropped, in screen coordinates (0, 0: never moved).
 */
public class LiveFloatPosition {
    public static int lastX = 0;
    public static int lastY = 0;
}
