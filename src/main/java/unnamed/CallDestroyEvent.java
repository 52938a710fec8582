package unnamed;

/**
 * A call screen is going away (posted from its onDestroy).
 */
public class CallDestroyEvent {
}
