/*
 * Receives a location result: a code, coordinates and address text.
 */
package unnamed;

public interface LocationListener extends LiveBaseListener {
    void onLocationUpdate(int code, double latitude, double longitude, String address);
}
