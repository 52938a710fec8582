/*
 * Receives an error either as a bare code or as a code with a message.
 */
package unnamed;

public interface ErrorListener {
    void onError(int code);

    void onErrorMessage(int code, String message);
}
