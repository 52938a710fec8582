/*
 * Decodes Base64 with the default flags into a UTF-8 string; null gives an empty string.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of server data (pay parameters, share data, interface paths) back to text.
 */
public class Base64Util {

    public static String decode(String data) {
        if (data == null) {
            return "";
        }
        // Malformed input makes Base64.decode throw IllegalArgumentException, and it is not caught
        // here.
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
