/*
 * Tells scalar value types from others: int.class, Long.class and String.class give true, while a
 * List or a BigDecimal gives false, so a list value is left out of a signature.
 */
package kd.taxc.tctf.common.utils;

/**
 * 对象类型工具类
 */
public class ObjectUtil {

    /**
     * True for String, the primitive types and their wrappers: the values a request signs.
     */
    public static boolean isSimpleTypeOrString(Class<?> type) {
        return type == String.class || type.isPrimitive() || type == Boolean.class || type == Character.class
                || type == Byte.class || type == Short.class || type == Integer.class || type == Long.class
                || type == Float.class || type == Double.class;
    }
}
