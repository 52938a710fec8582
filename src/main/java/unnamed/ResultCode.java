/*
 * Event payloads for a third-party sign-in. ResultCode carries the code that was obtained, and the
 * nested Failure carries a message for the case where no code came back. Both are immutable once
 * built.
 */
package unnamed;

/**
 * The code of a WeChat sign-in, posted by the WeChat entry activity: the login screen trades it
 * for a token, the web page for the withdrawal binding. Failure is posted when the sign-in
 * gave no code (cancelled, refused, not sent), so the waiting screen drops its loading dialog.
 */
public class ResultCode {
    private final String code;

    public ResultCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static class Failure {
        private final String message;

        public Failure(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
