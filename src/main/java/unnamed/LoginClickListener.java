/*
 * One-method callback; type arrives as a plain string code, not an enum, so callers compare the
 * literal values.
 */
package unnamed;

/**
 * Told when a third-party sign-in button is tapped: type "WX" or "QQ", success false when the
 * app that signs in is not installed (the sign-in then does not start).
 */
public interface LoginClickListener {
    void onLoginClick(boolean success, String type);
}
