/* Part of the stand-in host: reads a form's metadata (src/main/resources/metadata/FORMID.json). */
package host;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.IOUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * A form's metadata, read from the classpath file metadata/FORMID.json:
 * {@code {"plugins": [class, ...], "fields": {"name": TYPE}, "entries": {"entry": {"name": TYPE}},
 * "controls": {"key": "Button"}, "operations": {"key": {"type": "save", "plugins": [class, ...],
 * "entry": "entry of a deleteentry"}}, "listPlugins": [class, ...], "filterColumns": ["field", ...]}}.
 * TYPE is text, integer, long, decimal, date, boolean, basedata:ENTITY or mulbasedata:ENTITY. Every
 * part may be left out; a form without a file has none. Names are case-insensitive. A bill form's
 * records are stored under its form id.
 */
public final class Metadata {

    private static final Map<String, Metadata> CACHE = new HashMap<>();

    private final String formId;
    private final List<String> plugins;
    private final List<String> listPlugins;
    private final List<String> filterColumns;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> entries = new LinkedHashMap<>();
    private final Map<String, String> controls = new LinkedHashMap<>();
    private final Map<String, JSONObject> operations = new LinkedHashMap<>();

    private Metadata(String formId, JSONObject json) {
        this.formId = formId;
        plugins = strings(json.getJSONArray("plugins"));
        listPlugins = strings(json.getJSONArray("listPlugins"));
        filterColumns = strings(json.getJSONArray("filterColumns"));
        putLower(fields, json.getJSONObject("fields"));
        putLower(controls, json.getJSONObject("controls"));
        JSONObject entryJson = json.getJSONObject("entries");
        if (entryJson != null) {
            for (String entry : entryJson.keySet()) {
                Map<String, String> entryFields = new LinkedHashMap<>();
                putLower(entryFields, entryJson.getJSONObject(entry));
                entries.put(lower(entry), entryFields);
            }
        }
        JSONObject opJson = json.getJSONObject("operations");
        if (opJson != null) {
            for (String key : opJson.keySet()) {
                operations.put(lower(key), opJson.getJSONObject(key));
            }
        }
    }

    /** The metadata of that form, read once; empty when the form has no file. */
    public static synchronized Metadata of(String formId) {
        String id = lower(formId);
        Metadata md = CACHE.get(id);
        if (md == null) {
            md = new Metadata(id, read(id));
            CACHE.put(id, md);
        }
        return md;
    }

    private static JSONObject read(String formId) {
        try (InputStream in = Metadata.class.getClassLoader().getResourceAsStream("metadata/" + formId + ".json")) {
            if (in == null) {
                return new JSONObject();
            }
            return JSON.parseObject(IOUtils.toString(in, StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the metadata of " + formId, e);
        }
    }

    /** The form id, which is also the entity its records are stored under. */
    public String getFormId() {
        return formId;
    }

    /** The form plug-in class names, in order. */
    public List<String> getPlugins() {
        return plugins;
    }

    /** The list plug-in class names, in order. */
    public List<String> getListPlugins() {
        return listPlugins;
    }

    /** The fields of the list's filter panel. */
    public List<String> getFilterColumns() {
        return filterColumns;
    }

    /** The header fields and their types. */
    public Map<String, String> getFields() {
        return Collections.unmodifiableMap(fields);
    }

    /** The entries, each with its fields and their types. */
    public Map<String, Map<String, String>> getEntries() {
        return Collections.unmodifiableMap(entries);
    }

    /** The entry holding that field, or null for a header or unknown field. */
    public String entryOf(String field) {
        String name = lower(field);
        for (Map.Entry<String, Map<String, String>> e : entries.entrySet()) {
            if (e.getValue().containsKey(name)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** The type of a header or entry field, or null for an unknown one. */
    public String typeOf(String field) {
        String name = lower(field);
        if (fields.containsKey(name)) {
            return fields.get(name);
        }
        String entry = entryOf(name);
        return entry == null ? null : entries.get(entry).get(name);
    }

    /** The control class named for that key, or null. */
    public String controlClass(String key) {
        return controls.get(lower(key));
    }

    /** Whether the metadata names that key as a field, entry or control. */
    public boolean hasKey(String key) {
        String name = lower(key);
        return fields.containsKey(name) || entries.containsKey(name) || controls.containsKey(name)
                || entryOf(name) != null;
    }

    /** The type of that operation, or null when the metadata lacks it. */
    public String operationType(String key) {
        JSONObject op = operations.get(lower(key));
        return op == null ? null : op.getString("type");
    }

    /** The operation plug-in class names of that operation. */
    public List<String> operationPlugins(String key) {
        JSONObject op = operations.get(lower(key));
        return op == null ? new ArrayList<String>() : strings(op.getJSONArray("plugins"));
    }

    /** The entry a deleteentry operation acts on, or null. */
    public String operationEntry(String key) {
        JSONObject op = operations.get(lower(key));
        return op == null ? null : lower(op.getString("entry"));
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (Object o : array) {
                list.add(String.valueOf(o));
            }
        }
        return list;
    }

    private static void putLower(Map<String, String> target, JSONObject json) {
        if (json != null) {
            for (Map.Entry<String, Object> e : json.entrySet()) {
                target.put(lower(e.getKey()), String.valueOf(e.getValue()));
            }
        }
    }

    static String lower(String s) {
        return s == null ? null : s.trim().toLowerCase(Locale.ROOT);
    }
}
