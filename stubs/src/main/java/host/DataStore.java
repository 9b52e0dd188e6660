/* Part of the stand-in host: the in-memory store of records behind the data services. */
package host;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;

/**
 * Records per entity name, in memory. Ids are longs, unique across entities, except that an
 * entity may hold several rows with one id (tctf_article_tag_rel: a row per article and tag,
 * its id being the article's). Saving stores copies; reading gives the live lists.
 * <p>
 * JSON files for {@link #loadJson}: {@code {"entity": [{"field": value, ...}, ...], ...}},
 * entities stored in file order. A whole number becomes a Long, a decimal a BigDecimal, and
 * text in "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" a Date. A reference is given as the id of the
 * record it refers to. An array of numbers, or an empty array, becomes a multi-valued reference
 * (rows with fbasedataid = the id); an array of objects becomes a collection of rows.
 */
public final class DataStore {

    private static final Map<String, List<DynamicObject>> ENTITIES = new LinkedHashMap<>();

    private static long lastId = 1000000L;

    private DataStore() {
    }

    /** The live stored list of an entity (created empty). */
    public static synchronized List<DynamicObject> rows(String entity) {
        String name = entity.toLowerCase(Locale.ROOT);
        List<DynamicObject> rows = ENTITIES.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            ENTITIES.put(name, rows);
        }
        return rows;
    }

    /**
     * The stored record with that id, or null. Entities are searched in the order first stored;
     * one holding a single row with the id wins over one holding several.
     */
    public static synchronized DynamicObject find(Object id) {
        long pk = id instanceof Number ? ((Number) id).longValue() : Long.parseLong(id.toString().trim());
        DynamicObject first = null;
        for (List<DynamicObject> rows : ENTITIES.values()) {
            DynamicObject match = null;
            int count = 0;
            for (DynamicObject row : rows) {
                if (row.getLong("id") == pk) {
                    match = match == null ? row : match;
                    count++;
                }
            }
            if (count == 1) {
                return match;
            }
            first = first == null ? match : first;
        }
        return first;
    }

    /** A new id, above every id stored so far. */
    public static synchronized long newId() {
        return ++lastId;
    }

    /**
     * Stores copies of the records: one without an id gets a new one (also set on the record
     * given); stored rows with an id among these are replaced in place. Rows given in one call
     * may share an id.
     */
    public static synchronized void put(String entity, DynamicObject... records) {
        List<DynamicObject> rows = rows(entity);
        Set<Long> ids = new LinkedHashSet<>();
        for (DynamicObject record : records) {
            if (record.getLong("id") == 0) {
                record.set("id", newId());
            }
            long id = record.getLong("id");
            lastId = Math.max(lastId, id);
            ids.add(id);
        }
        List<DynamicObject> stored = new ArrayList<>();
        Set<Long> placed = new HashSet<>();
        for (DynamicObject row : rows) {
            long id = row.getLong("id");
            if (!ids.contains(id)) {
                stored.add(row);
            } else if (placed.add(id)) {
                addCopies(stored, records, id);
            }
        }
        for (Long id : ids) {
            if (placed.add(id)) {
                addCopies(stored, records, id);
            }
        }
        rows.clear();
        rows.addAll(stored);
    }

    private static void addCopies(List<DynamicObject> stored, DynamicObject[] records, long id) {
        for (DynamicObject record : records) {
            if (record.getLong("id") == id) {
                stored.add(record.copy());
            }
        }
    }

    /** A copy of every entity's records, for {@link #restore} (host-only, transactions). */
    public static synchronized Map<String, List<DynamicObject>> snapshot() {
        Map<String, List<DynamicObject>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, List<DynamicObject>> e : ENTITIES.entrySet()) {
            List<DynamicObject> rows = new ArrayList<>();
            for (DynamicObject row : e.getValue()) {
                rows.add(row.copy());
            }
            copy.put(e.getKey(), rows);
        }
        return copy;
    }

    /** Puts back the records of a snapshot, dropping all others. */
    public static synchronized void restore(Map<String, List<DynamicObject>> snapshot) {
        ENTITIES.clear();
        ENTITIES.putAll(snapshot);
    }

    /** Removes every record. */
    public static synchronized void clear() {
        ENTITIES.clear();
    }

    /** Stores the records of a JSON file (format in this class's comment). */
    public static void loadJson(InputStream in) {
        String text;
        try {
            text = IOUtils.toString(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JSONObject file = JSON.parseObject(text, Feature.OrderedField);
        for (Map.Entry<String, Object> e : file.entrySet()) {
            JSONArray array = (JSONArray) e.getValue();
            DynamicObject[] records = new DynamicObject[array.size()];
            for (int i = 0; i < records.length; i++) {
                records[i] = toRecord(e.getKey(), array.getJSONObject(i));
            }
            put(e.getKey(), records);
        }
    }

    private static DynamicObject toRecord(String entity, JSONObject json) {
        DynamicObject record = new DynamicObject(entity);
        for (Map.Entry<String, Object> e : json.entrySet()) {
            record.set(e.getKey(), toValue(e.getKey(), e.getValue()));
        }
        return record;
    }

    private static Object toValue(String field, Object v) {
        if (v instanceof JSONObject) {
            throw new IllegalArgumentException("A reference is given as its id: " + field);
        }
        if (v instanceof JSONArray) {
            JSONArray array = (JSONArray) v;
            boolean ids = true;
            for (Object item : array) {
                ids &= item instanceof Number;
            }
            DynamicObjectCollection rows = ids ? new MulBasedataDynamicObjectCollection() : new DynamicObjectCollection();
            for (Object item : array) {
                DynamicObject row = ids ? new DynamicObject(field) : toRecord(field, (JSONObject) item);
                if (ids) {
                    row.set("fbasedataid", ((Number) item).longValue());
                }
                rows.add(row);
            }
            return rows;
        }
        if (v instanceof Integer || v instanceof Long || v instanceof java.math.BigInteger) {
            return ((Number) v).longValue();
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        Object date = v instanceof String ? Records.toDate(v) : null;
        return date != null ? date : v;
    }
}
