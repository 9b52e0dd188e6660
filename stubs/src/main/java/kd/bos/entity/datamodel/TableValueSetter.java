/* Stand-in for the host platform's TableValueSetter (kd.bos), written from this app's calls. */
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Values for several new entry rows: a list of fields and rows of values in that order.
 */
public class TableValueSetter {

    private final List<String> fields = new ArrayList<>();
    private final List<Object[]> rows = new ArrayList<>();

    /** Adds a field, with values for the first rows. */
    public void addField(String field, Object... values) {
        int column = fields.size();
        fields.add(field);
        for (int i = 0; i < values.length; i++) {
            while (rows.size() <= i) {
                rows.add(new Object[0]);
            }
            rowAt(i, column)[column] = values[i];
        }
    }

    /** The fields in order. */
    public List<String> getFields() {
        return fields;
    }

    /** Adds a row of values, one per field in order. */
    public void addRow(Object... values) {
        rows.add(values.clone());
    }

    /** The number of rows. */
    public int getCount() {
        return rows.size();
    }

    /** Host only: the value of the field in that column for that row, or null. */
    public Object getValue(int column, int row) {
        Object[] values = rows.get(row);
        return column < values.length ? values[column] : null;
    }

    private Object[] rowAt(int row, int column) {
        Object[] values = rows.get(row);
        if (values.length <= column) {
            Object[] wider = new Object[column + 1];
            System.arraycopy(values, 0, wider, 0, values.length);
            rows.set(row, wider);
            values = wider;
        }
        return values;
    }
}
