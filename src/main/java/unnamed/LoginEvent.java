/*
 * Immutable result: isSuccess holds only for code 0, so any other value, not just -1, counts as
 * failure.
 */
package unnamed;

/** Result of the IM login: 0 success, -1 failure. */
public class LoginEvent {
    private final int code;

    public LoginEvent(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
