/* Stand-in for the tax base module's EmptyCheckUtils (kd.taxc.bdtaxr), written from this app's calls. */
package kd.taxc.bdtaxr.common.util;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Emptiness tests.
 */
public final class EmptyCheckUtils {

    private EmptyCheckUtils() {
    }

    /** True for null, an empty text, collection, map or array. */
    public static boolean isEmpty(Object o) {
        return ObjectUtils.isEmpty(o);
    }
}
