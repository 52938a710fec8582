package unnamed;

/**
 * A call screen has connected its call.
 */
public class CallEstablishedEvent {
}
