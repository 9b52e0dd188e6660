/* Stand-in for the tax base module's DateUtils (kd.taxc.bdtaxr), written from this app's calls. */
package kd.taxc.bdtaxr.common.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** The date as yyyy-MM-dd. */
    public static String format(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /** The date in the pattern of SimpleDateFormat. */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
