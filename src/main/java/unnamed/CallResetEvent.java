package unnamed;

/**
 * The current call is over and VideoCallManager has reset its state.
 */
public class CallResetEvent {
}
