/* Stand-in for the host platform's StringUtils (kd.bos), written from this app's calls. */
package kd.bos.dataentity.utils;

/**
 * String helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True when the value's text holds more than whitespace. */
    public static boolean isNotBlank(Object value) {
        return value != null && value.toString().trim().length() > 0;
    }

    /** True for a non-null, non-empty text. */
    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    /** True when both are null or equal. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** True when both are null or equal ignoring case. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
