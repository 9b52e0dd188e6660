/* Stand-in for the host platform's DynamicObject (kd.bos), written from this app's calls. */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import host.DataStore;
import host.Records;

/**
 * A record: named properties, case-insensitive. A dotted name walks references; a reference may
 * be held as the record or as its id, and an id is looked up in the store.
 */
public class DynamicObject {

    private final String entityName;

    private final Map<String, Object> values = new LinkedHashMap<>();

    /** Makes an empty record of the given entity. */
    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    /** The entity this record belongs to (host-only). */
    public String getEntityName() {
        return entityName;
    }

    /** The property names held, in lower case (host-only). */
    public Set<String> getPropertyNames() {
        return java.util.Collections.unmodifiableSet(values.keySet());
    }

    /** Sets a property. */
    public void set(String name, Object value) {
        values.put(key(name), value);
    }

    /** The value of a property or of a dotted path through references. */
    public Object get(String name) {
        String k = key(name);
        if (values.containsKey(k)) {
            return values.get(k);
        }
        int dot = k.indexOf('.');
        if (dot < 0) {
            return null;
        }
        Object head = values.get(k.substring(0, dot));
        String rest = k.substring(dot + 1);
        if (head != null && !(head instanceof DynamicObject) && !(head instanceof DynamicObjectCollection)
                && "id".equals(rest)) {
            return toLong(head);
        }
        DynamicObject ref = asReference(head);
        return ref == null ? null : ref.get(rest);
    }

    /** The value as text: null stays null, a held record gives its id, anything else its text. */
    public String getString(String name) {
        Object v = get(name);
        if (v == null) {
            return null;
        }
        if (v instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) v).get("id"));
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        return String.valueOf(v);
    }

    /** The value as a long; null gives 0, a reference its id. */
    public long getLong(String name) {
        return toLong(get(name));
    }

    /** The value as an int; null gives 0. */
    public int getInt(String name) {
        return (int) toLong(get(name));
    }

    /** True for true, "1" and "true". */
    public boolean getBoolean(String name) {
        Object v = get(name);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() == 1;
        }
        return v != null && ("1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    }

    /** The value as a date; text in yyyy-MM-dd or yyyy-MM-dd HH:mm:ss is parsed. */
    public Date getDate(String name) {
        Object v = get(name);
        Date date = Records.toDate(v);
        if (date == null && v != null && !v.toString().trim().isEmpty()) {
            throw new IllegalArgumentException("Not a date: " + v);
        }
        return date;
    }

    /** The referenced record: the value itself, or the stored record with the id held. */
    public DynamicObject getDynamicObject(String name) {
        return asReference(get(name));
    }

    /** The collection property, created empty on first use. */
    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object v = get(name);
        if (v instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) v;
        }
        DynamicObjectCollection rows = new DynamicObjectCollection();
        set(name, rows);
        return rows;
    }

    /** A deep copy: collections and their rows are copied, as are held records (host-only). */
    public DynamicObject copy() {
        return copy(this, new IdentityHashMap<Object, Object>());
    }

    private static DynamicObject copy(DynamicObject source, Map<Object, Object> done) {
        Object seen = done.get(source);
        if (seen != null) {
            return (DynamicObject) seen;
        }
        DynamicObject target = new DynamicObject(source.entityName);
        done.put(source, target);
        for (Map.Entry<String, Object> e : source.values.entrySet()) {
            target.values.put(e.getKey(), copyValue(e.getValue(), done));
        }
        return target;
    }

    private static Object copyValue(Object v, Map<Object, Object> done) {
        if (v instanceof DynamicObject) {
            return copy((DynamicObject) v, done);
        }
        if (v instanceof DynamicObjectCollection) {
            DynamicObjectCollection source = (DynamicObjectCollection) v;
            DynamicObjectCollection target = source instanceof MulBasedataDynamicObjectCollection
                    ? new MulBasedataDynamicObjectCollection() : new DynamicObjectCollection();
            for (DynamicObject row : source) {
                target.add(copy(row, done));
            }
            return target;
        }
        if (v instanceof Date) {
            return new Date(((Date) v).getTime());
        }
        return v;
    }

    /** A held reference as a record: the record itself, or the stored record with that id. */
    static DynamicObject asReference(Object v) {
        if (v == null || v instanceof DynamicObject) {
            return (DynamicObject) v;
        }
        if (v instanceof DynamicObjectCollection) {
            throw new UnsupportedOperationException("A path through a collection: use its rows");
        }
        long id = toLong(v);
        return id == 0 ? null : DataStore.find(id);
    }

    static long toLong(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1 : 0;
        }
        if (v instanceof DynamicObject) {
            return toLong(((DynamicObject) v).get("id"));
        }
        String s = v.toString().trim();
        return s.isEmpty() ? 0 : new BigDecimal(s).longValue();
    }

    private static String key(String name) {
        return name.trim().toLowerCase(Locale.ROOT);
    }

    @Override
    public String toString() {
        return entityName + values;
    }
}
