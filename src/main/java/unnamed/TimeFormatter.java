/*
 * Formats epoch-second timestamps for lists, choosing the pattern by comparing calendar fields
 * with now in the default time zone, and writes short durations with a seconds mark.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of messages and calls for lists, and short durations.
 */
public class TimeFormatter {

    /** A time in seconds: today as HH:mm, yesterday as 昨天 HH:mm, this year as MM-dd, else yyyy-MM-dd. */
    public static String formatTime(long seconds) {
        Calendar then = Calendar.getInstance();
        // The input is seconds. Passing milliseconds would land the time far in the future.
        then.setTimeInMillis(seconds * 1000L);
        Calendar now = Calendar.getInstance();
        Date date = then.getTime();
        // Year is checked before day. A time on the last day of last year, seen on the first day
        // of this year, prints with its year rather than as yesterday.
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        }
        // A future time in the same year gives negative days and falls through to MM-dd.
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (days == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
    }

    /** A length in seconds, as a voice length is shown: 15". */
    public static String formatDuration(long seconds) {
        return seconds + "\"";
    }
}
