/* Stand-in for the host platform's QFilter (kd.bos), written from this app's calls. */
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import host.Records;
import kd.bos.dataentity.entity.DynamicObject;

/**
 * A condition on a field, and the conditions and()-ed to it. Values compare as a database holds
 * them (see host.Records); a path through a collection matches when any row matches.
 */
public class QFilter {

    private static final String IS_NOT_NULL = "is not null";

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> ands = new ArrayList<>();

    /** A condition: property, compare (=, !=, &lt;, &gt;, &lt;=, &gt;=, in, like, ftlike), value. */
    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase(Locale.ROOT);
        this.value = value;
    }

    /** A condition that the property holds a value. */
    public static QFilter isNotNull(String property) {
        return new QFilter(property, IS_NOT_NULL, null);
    }

    /** Appends a condition to this filter and returns this filter. */
    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    /** Appends a filter to this filter and returns this filter. */
    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    /** This filter as a one-element array. */
    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Whether the record passes this filter and all appended to it (host-only). */
    public boolean test(DynamicObject record) {
        if (!testOwn(record)) {
            return false;
        }
        for (QFilter and : ands) {
            if (!and.test(record)) {
                return false;
            }
        }
        return true;
    }

    private boolean testOwn(DynamicObject record) {
        for (Object actual : Records.values(record, property)) {
            if (actual != null && compare(actual)) {
                return true;
            }
        }
        return false;
    }

    private boolean compare(Object actual) {
        switch (cp) {
            case IS_NOT_NULL:
                return true;
            case "=":
                return value != null && Records.compare(actual, value) == 0;
            case "!=":
            case "<>":
                return value != null && Records.compare(actual, value) != 0;
            case "<":
                return value != null && Records.compare(actual, value) < 0;
            case ">":
                return value != null && Records.compare(actual, value) > 0;
            case "<=":
                return value != null && Records.compare(actual, value) <= 0;
            case ">=":
                return value != null && Records.compare(actual, value) >= 0;
            case "in":
                for (Object one : items(value)) {
                    if (one != null && Records.compare(actual, one) == 0) {
                        return true;
                    }
                }
                return false;
            case "like":
                return value != null && likePattern(value.toString()).matcher(Records.text(actual)).matches();
            case "ftlike":
                return value != null && Records.text(actual).contains(value.toString());
            default:
                throw new UnsupportedOperationException("Compare " + cp);
        }
    }

    private static List<Object> items(Object value) {
        List<Object> items = new ArrayList<>();
        if (value instanceof Collection) {
            items.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                items.add(Array.get(value, i));
            }
        } else {
            items.add(value);
        }
        return items;
    }

    private static Pattern likePattern(String like) {
        StringBuilder regex = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (char c : like.toCharArray()) {
            if (c == '%' || c == '_') {
                regex.append(Pattern.quote(literal.toString())).append(c == '%' ? ".*" : ".");
                literal.setLength(0);
            } else {
                literal.append(c);
            }
        }
        regex.append(Pattern.quote(literal.toString()));
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(property + " " + cp + (value == null ? "" : " " + value));
        for (QFilter and : ands) {
            s.append(" and ").append(and);
        }
        return s.toString();
    }
}
