/*
 * Single-method callback interface that receives one boolean result from an operation.
 */
package unnamed;

public interface BooleanCallback {
    void onResult(boolean result);
}
