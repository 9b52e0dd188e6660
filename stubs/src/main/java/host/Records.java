/* Part of the stand-in host: finds, compares and orders stored records for the data services. */
package host;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Values are compared as a database holds them: booleans as "1"/"0", numbers by value (text
 * that is a number too), references by their id, dates by instant (text in yyyy-MM-dd
 * [HH:mm:ss] too), other text as text.
 */
public final class Records {

    private Records() {
    }

    /** The stored records of an entity that pass all filters, ordered, at most top (-1: all). */
    public static List<DynamicObject> find(String entity, QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject record : new ArrayList<>(DataStore.rows(entity))) {
            if (passes(record, filters)) {
                found.add(record);
            }
        }
        order(found, orderBy);
        return top >= 0 && found.size() > top ? new ArrayList<>(found.subList(0, top)) : found;
    }

    /** Whether the record passes every filter (null filters pass). */
    public static boolean passes(DynamicObject record, QFilter[] filters) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(record)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The values at a dotted path, as a database holds them: walking a collection gives a value
     * per row; a multi-valued reference at the end gives the referenced ids.
     */
    public static List<Object> values(DynamicObject record, String path) {
        List<Object> out = new ArrayList<>();
        walk(record, path.trim().toLowerCase(Locale.ROOT).split("\\."), 0, out);
        return out;
    }

    private static void walk(Object current, String[] parts, int i, List<Object> out) {
        if (current instanceof Collection) {
            for (Object row : (Collection<?>) current) {
                DynamicObject r = (DynamicObject) row;
                boolean leafRef = i == parts.length && r.getPropertyNames().contains("fbasedataid");
                walk(leafRef ? r.get("fbasedataid") : r, parts, i, out);
            }
            return;
        }
        if (i == parts.length || current == null) {
            if (i == parts.length) {
                out.add(normalize(current));
            }
            return;
        }
        DynamicObject record;
        if (current instanceof DynamicObject) {
            record = (DynamicObject) current;
        } else if (i == parts.length - 1 && "id".equals(parts[i])) {
            out.add(normalize(current));
            return;
        } else {
            BigDecimal id = number(normalize(current));
            record = id != null && id.signum() != 0 ? DataStore.find(id.longValue()) : null;
            if (record == null) {
                return;
            }
        }
        walk(record.get(parts[i]), parts, i + 1, out);
    }

    /** A value as a database holds it. */
    public static Object normalize(Object v) {
        if (v instanceof Boolean) {
            return ((Boolean) v) ? "1" : "0";
        }
        if (v instanceof DynamicObject) {
            return normalize(((DynamicObject) v).get("id"));
        }
        if (v instanceof BigDecimal) {
            return v;
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof Character) {
            return v.toString();
        }
        return v;
    }

    /** Compares two values as a database would; null comes first. */
    public static int compare(Object a, Object b) {
        Object x = normalize(a);
        Object y = normalize(b);
        if (x == null || y == null) {
            return x == null ? (y == null ? 0 : -1) : 1;
        }
        if (x instanceof Date || y instanceof Date) {
            Date dx = toDate(x);
            Date dy = toDate(y);
            if (dx != null && dy != null) {
                return dx.compareTo(dy);
            }
        }
        BigDecimal nx = number(x);
        BigDecimal ny = number(y);
        if (nx != null && ny != null) {
            return nx.compareTo(ny);
        }
        return text(x).compareTo(text(y));
    }

    /** A value's text as a database holds it ("" for null). */
    public static String text(Object v) {
        Object n = normalize(v);
        if (n == null) {
            return "";
        }
        if (n instanceof BigDecimal) {
            return ((BigDecimal) n).toPlainString();
        }
        if (n instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) n);
        }
        return n.toString();
    }

    private static BigDecimal number(Object v) {
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        try {
            return v instanceof String ? new BigDecimal(((String) v).trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Orders records by "f [asc|desc], LENGTH(g) [asc|desc], ..."; nulls first on asc. */
    public static void order(List<DynamicObject> records, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<DynamicObject> order = null;
        for (String part : orderBy.split(",")) {
            String item = part.trim();
            if (item.isEmpty()) {
                continue;
            }
            String[] words = item.split("\\s+");
            boolean desc = words.length > 1 && "desc".equalsIgnoreCase(words[words.length - 1]);
            String field = words.length > 1 && words[words.length - 1].matches("(?i)asc|desc")
                    ? item.substring(0, item.length() - words[words.length - 1].length()).trim() : item;
            boolean length = field.toLowerCase(Locale.ROOT).startsWith("length(") && field.endsWith(")");
            String path = length ? field.substring(7, field.length() - 1).trim() : field;
            Comparator<DynamicObject> one = (r1, r2) -> compare(key(r1, path, length), key(r2, path, length));
            one = desc ? one.reversed() : one;
            order = order == null ? one : order.thenComparing(one);
        }
        if (order != null) {
            records.sort(order);
        }
    }

    private static Object key(DynamicObject record, String path, boolean length) {
        for (Object v : values(record, path)) {
            if (v != null) {
                return length ? (Object) text(v).length() : v;
            }
        }
        return null;
    }

    /** A date from a Date, millis, or text in yyyy-MM-dd [HH:mm:ss]; else null. */
    public static Date toDate(Object v) {
        if (v == null || v instanceof Date) {
            return (Date) v;
        }
        if (v instanceof Number) {
            return new Date(((Number) v).longValue());
        }
        String s = v.toString().trim();
        if (!s.matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?")) {
            return null;
        }
        try {
            return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s);
        } catch (ParseException e) {
            return null;
        }
    }
}
