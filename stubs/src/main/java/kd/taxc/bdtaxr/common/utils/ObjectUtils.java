/* Stand-in for the tax base module's ObjectUtils (kd.taxc.bdtaxr), written from this app's calls. */
package kd.taxc.bdtaxr.common.utils;

/**
 * Emptiness tests.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /** True for null, an empty text, collection, map or array. */
    public static boolean isEmpty(Object o) {
        return org.apache.commons.lang3.ObjectUtils.isEmpty(o);
    }
}
