/* Stand-in for the tax base module's StringUtil (kd.taxc.bdtaxr), written from this app's calls. */
package kd.taxc.bdtaxr.common.util.string;

import org.apache.commons.lang3.StringUtils;

/**
 * Null-safe string tests.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** True when both are null or equal ignoring case. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return StringUtils.equalsIgnoreCase(a, b);
    }

    /** True when the text has a non-whitespace character. */
    public static boolean isNotBlank(String s) {
        return StringUtils.isNotBlank(s);
    }
}
