/* Stand-in for the host platform's FilterColumn (kd.bos), written from this app's calls. */
package kd.bos.filter;

/**
 * A column of a list's filter panel: the field filtered and its default value.
 */
public class FilterColumn {

    private final String fieldName;
    private String defaultValue;

    /** The column of that field (a path such as a.b.name). */
    public FilterColumn(String fieldName) {
        this.fieldName = fieldName;
    }

    /** The field filtered. */
    public String getFieldName() {
        return fieldName;
    }

    /** Sets the value the column starts with. */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** Host only: the value the column starts with, or null. */
    public String getDefaultValue() {
        return defaultValue;
    }
}
