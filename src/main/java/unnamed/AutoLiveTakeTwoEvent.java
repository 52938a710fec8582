package unnamed;

/**
 * Asks the live tab to enter the wait again (after a call ended).
 */
public class AutoLiveTakeTwoEvent {
}
