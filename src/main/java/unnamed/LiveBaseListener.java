package unnamed;

/**
 * Common base of the live room listeners (room, members, push status, location, camera).
 */
public interface LiveBaseListener {
}
