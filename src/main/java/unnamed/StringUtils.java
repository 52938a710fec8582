/*
 * Small string helpers for emptiness checks, random tokens, joining and duration formatting.
 */
package unnamed;

import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;

public class StringUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    /** Null, "" and the text "null" count as empty. */
    public static boolean isEmpty(CharSequence s) {
        // contentEquals compares characters, so a StringBuilder holding "null" also counts as
        // empty.
        return s == null || s.length() == 0 || "null".contentEquals(s);
    }

    /**
     * Each character is drawn by SecureRandom from 62 letters and digits; a length of 0 gives "".
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * The separator is added only when the output so far is non-empty. So ["", "b"] joins to "b",
     * and a null item appends as "null".
     */
    public static String join(String separator, List<String> items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (String item : items) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }

    /** Milliseconds as mm:ss, or HH:mm:ss from one hour on. */
    public static String formatDuration(int millis) {
        // Example: 3,725,000 ms is 3725 s, giving "01:02:05", while 125,000 ms gives "02:05".
        return millis >= 3600000 ? formatHourDuration(millis) : formatMinuteDuration(millis);
    }

    public static String formatHourDuration(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String formatMinuteDuration(int millis) {
        int seconds = millis / 1000;
        // Minutes are not wrapped at 60, so a direct call with 3,725,000 ms gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
