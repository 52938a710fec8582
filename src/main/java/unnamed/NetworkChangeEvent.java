/*
 * Immutable event that carries one flag: whether the device is connected now.
 */
package unnamed;

/** The device's network came or went (posted by the receiver ImSdkInitializer registers). */
public class NetworkChangeEvent {
    private final boolean connected;

    public NetworkChangeEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
