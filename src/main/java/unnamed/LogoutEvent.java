package unnamed;

/** The user logged out: the IM service logs out of the IM and stops. */
public class LogoutEvent {
}
