/*
 * Lazily created singleton; needLogin compares the given id with the id and signature stored in
 * UserSession.
 */
package unnamed;

/**
 * Whether a user must sign in again: true without a user id, or when the stored session is not
 * that user's or has no signature.
 */
public class LoginStateChecker {
    private static LoginStateChecker instance;

    public static synchronized LoginStateChecker getInstance() {
        if (instance == null) {
            instance = new LoginStateChecker();
        }
        return instance;
    }

    public boolean needLogin(String userid) {
        // Example: needLogin("42") is false only when UserSession holds userid "42" together with
        // a non-empty usersig.
        if (StringUtils.isEmpty(userid)) {
            return true;
        }
        return !userid.equals(UserSession.getUserid()) || StringUtils.isEmpty(UserSession.getUsersig());
    }
}
