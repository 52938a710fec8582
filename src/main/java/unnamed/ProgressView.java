/*
 * Callback for showing an operation's progress, reporting its error code and message, and hiding
 * progress.
 */
package unnamed;

public interface ProgressView {
    void setProgress(String opName);

    void optionBack(int errorCode, String errorMessage);

    void hideProgress();
}
