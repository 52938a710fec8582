/*
 * Two immutable holders passed along the sign-up path. SignUpParams carries the sex, login key and
 * invite number chosen in the dialog, and BooleanResult carries whether registration succeeded.
 */
package unnamed;

/**
 * Events of the sign-up path: what the sex dialog collected (SignUpParams) and whether the
 * registration screen registered the account (BooleanResult).
 */
public class ParamHolders {

    /** sex "1" man or "2" lady; userKey "" for a quick register, "wxlogin" or "qqlogin" otherwise. */
    public static class SignUpParams {
        private final String sex;
        private final String userKey;
        private final String inviteNum;

        public SignUpParams(String sex, String userKey, String inviteNum) {
            this.sex = sex;
            this.userKey = userKey;
            this.inviteNum = inviteNum;
        }

        public String getSex() {
            return sex;
        }

        public String getUserKey() {
            return userKey;
        }

        public String getInviteNum() {
            return inviteNum;
        }
    }

    /**
     * Immutable result flag; getSuccess() rather than isSuccess() is the accessor name.
     */
    public static class BooleanResult {
        private final boolean success;

        public BooleanResult(boolean success) {
            this.success = success;
        }

        public boolean getSuccess() {
            return success;
        }
    }
}
