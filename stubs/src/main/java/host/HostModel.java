/* Part of the stand-in host: the model of an open form, typed by the form's metadata. */
package host;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.FieldProperty;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * Holds a form's data entity. Values are converted to their field's type; an entry field acts on
 * a row of its entry, by default the entry's current row. A change made outside
 * beginInit/endInit marks the data changed and tells the plug-ins.
 */
public class HostModel extends AbstractFormDataModel {

    private final HostView view;
    private final Metadata metadata;
    private DynamicObject data;
    private int initDepth;
    private boolean dataChanged;
    private final Map<String, Integer> currentRows = new HashMap<>();

    HostModel(HostView view, Metadata metadata) {
        this.view = view;
        this.metadata = metadata;
        this.data = new DynamicObject(metadata.getFormId());
    }

    /** New data: each header field at its type's default. */
    void createNewData() {
        data = new DynamicObject(metadata.getFormId());
        fillDefaults(data, metadata.getFields());
    }

    /** The stored record with that id as the data; fields it lacks take their defaults. */
    void load(Object pk) {
        DynamicObject record = DataStore.find(pk);
        if (record == null) {
            throw new IllegalArgumentException("No record with id " + pk);
        }
        data = record.copy();
        fillDefaults(data, metadata.getFields());
    }

    /** Host only: the record, with each field its entity's metadata declares and it lacks at its default. */
    public static DynamicObject withDefaults(DynamicObject record) {
        fillDefaults(record, Metadata.of(record.getEntityName()).getFields());
        return record;
    }

    private static void fillDefaults(DynamicObject target, Map<String, String> fields) {
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (!target.getPropertyNames().contains(field.getKey())) {
                target.set(field.getKey(), convert(field.getValue(), null));
            }
        }
    }

    @Override
    public void beginInit() {
        initDepth++;
    }

    @Override
    public void endInit() {
        if (initDepth > 0) {
            initDepth--;
        }
    }

    @Override
    public Object getValue(String name) {
        String entry = metadata.entryOf(name);
        if (entry == null) {
            return data.get(name);
        }
        int row = getEntryCurrentRowIndex(entry);
        return row < 0 ? null : getValue(name, row);
    }

    @Override
    public Object getValue(String name, int row) {
        return target(name, row).get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        String entry = metadata.entryOf(name);
        if (entry == null) {
            setValue(name, value, -1);
            return;
        }
        int row = getEntryCurrentRowIndex(entry);
        if (row < 0) {
            throw new IllegalStateException("Entry " + entry + " has no current row for " + name);
        }
        setValue(name, value, row);
    }

    @Override
    public void setValue(String name, Object value, int row) {
        DynamicObject target = target(name, row);
        Object oldValue = target.get(name);
        Object newValue = convert(metadata.typeOf(name), value);
        target.set(name, newValue);
        if (initDepth == 0 && !Objects.equals(oldValue, newValue)) {
            dataChanged = true;
            PropertyChangedArgs args = new PropertyChangedArgs(new FieldProperty(name),
                    new ChangeData(oldValue, newValue));
            for (AbstractFormPlugin plugin : view.getPlugins()) {
                plugin.propertyChanged(args);
            }
        }
    }

    private DynamicObject target(String name, int row) {
        String entry = metadata.entryOf(name);
        return entry == null ? data : getEntryEntity(entry).get(row);
    }

    @Override
    public int createNewEntryRow(String entryName) {
        DynamicObjectCollection rows = getEntryEntity(entryName);
        DynamicObject row = new DynamicObject(entryName);
        Map<String, String> fields = metadata.getEntries().get(Metadata.lower(entryName));
        if (fields != null) {
            fillDefaults(row, fields);
        }
        rows.add(row);
        int index = rows.size() - 1;
        currentRows.put(Metadata.lower(entryName), index);
        return index;
    }

    @Override
    public void deleteEntryData(String entryName) {
        getEntryEntity(entryName).clear();
        currentRows.remove(Metadata.lower(entryName));
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryName) {
        return data.getDynamicObjectCollection(entryName);
    }

    @Override
    public int getEntryCurrentRowIndex(String entryName) {
        Integer row = currentRows.get(Metadata.lower(entryName));
        return row == null || row >= getEntryEntity(entryName).size() ? -1 : row;
    }

    /** Host only: makes that row the entry's current row. */
    public void setEntryCurrentRowIndex(String entryName, int row) {
        currentRows.put(Metadata.lower(entryName), row);
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return data;
    }

    @Override
    public void setDataChanged(boolean changed) {
        dataChanged = changed;
    }

    /** Host only: whether the data changed since it was created, loaded or marked unchanged. */
    public boolean isDataChanged() {
        return dataChanged;
    }

    /** A value converted to a field type (null type: kept as given). */
    static Object convert(String type, Object value) {
        if (type == null) {
            return value;
        }
        if (type.startsWith("mulbasedata:")) {
            return toMulBasedata(type.substring("mulbasedata:".length()), value);
        }
        if (type.startsWith("basedata:")) {
            return toBasedata(value);
        }
        boolean blank = value == null || value.toString().trim().isEmpty();
        switch (type) {
            case "text":
                return value == null ? "" : value instanceof BigDecimal ? ((BigDecimal) value).toPlainString()
                        : value.toString();
            case "integer":
                return blank ? 0 : value instanceof Number ? ((Number) value).intValue()
                        : new BigDecimal(value.toString().trim()).intValue();
            case "long":
                return blank ? 0L : value instanceof Number ? ((Number) value).longValue()
                        : new BigDecimal(value.toString().trim()).longValue();
            case "decimal":
                return blank ? BigDecimal.ZERO : value instanceof BigDecimal ? value
                        : new BigDecimal(value.toString().trim());
            case "boolean":
                return !blank && (Boolean.TRUE.equals(value) || "1".equals(value.toString().trim())
                        || "true".equalsIgnoreCase(value.toString().trim()));
            case "date":
                return toDate(value, blank);
            default:
                throw new IllegalArgumentException("Unknown field type " + type);
        }
    }

    private static Date toDate(Object value, boolean blank) {
        Date date = blank ? null : Records.toDate(value);
        if (!blank && date == null) {
            throw new IllegalArgumentException("Not a date: " + value);
        }
        return date;
    }

    private static DynamicObject toBasedata(Object value) {
        if (value == null || value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        String s = value.toString().trim();
        if (s.isEmpty() || "0".equals(s)) {
            return null;
        }
        return DataStore.find(value);
    }

    private static MulBasedataDynamicObjectCollection toMulBasedata(String entity, Object value) {
        if (value instanceof MulBasedataDynamicObjectCollection) {
            return (MulBasedataDynamicObjectCollection) value;
        }
        MulBasedataDynamicObjectCollection rows = new MulBasedataDynamicObjectCollection();
        if (value == null) {
            return rows;
        }
        Collection<?> items = value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? java.util.Arrays.asList((Object[]) value)
                : java.util.Collections.singletonList(value);
        for (Object item : items) {
            DynamicObject record = toBasedata(item);
            if (record != null) {
                DynamicObject row = new DynamicObject(entity);
                row.set("fbasedataid", record);
                row.set("fbasedataid_id", record.get("id"));
                rows.add(row);
            }
        }
        return rows;
    }
}
