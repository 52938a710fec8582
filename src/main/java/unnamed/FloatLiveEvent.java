package unnamed;

/**
 * Event of the floating live window; only FloatLiveWindowsService subscribes to it, and only
 * while its window is up.
 */
public class FloatLiveEvent {
}
