/*
 * Callback run once the overlay permission has been granted.
 */
package unnamed;

/**
 * The user has allowed the floating window.
 */
public interface FloatPermissionCallback {
    void onGranted();
}
