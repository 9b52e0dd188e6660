/* Stand-in for the tax base module's BigDecimalUtil (kd.taxc.bdtaxr), written from this app's calls. */
package kd.taxc.bdtaxr.common.util.number;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Arithmetic on numbers given as any object.
 */
public final class BigDecimalUtil {

    private BigDecimalUtil() {
    }

    /** a / b to that scale, rounded half up; a null counts as zero. */
    public static BigDecimal divideObject(Object a, Object b, int scale) {
        return toBigDecimal(a).divide(toBigDecimal(b), scale, RoundingMode.HALF_UP);
    }

    private static BigDecimal toBigDecimal(Object o) {
        if (o == null) {
            return BigDecimal.ZERO;
        }
        if (o instanceof BigDecimal) {
            return (BigDecimal) o;
        }
        return new BigDecimal(o.toString().trim());
    }
}
