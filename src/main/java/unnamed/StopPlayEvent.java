package unnamed;

/**
 * Stops the audience view's players (a call is starting).
 */
public class StopPlayEvent {
}
