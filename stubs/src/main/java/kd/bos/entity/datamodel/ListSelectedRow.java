/* Stand-in for the host platform's ListSelectedRow (kd.bos), written from this app's calls. */
package kd.bos.entity.datamodel;

/**
 * A row of a list, known by its record's primary key.
 */
public class ListSelectedRow {

    private final Object primaryKeyValue;

    /** The row of that record. */
    public ListSelectedRow(Object primaryKeyValue) {
        this.primaryKeyValue = primaryKeyValue;
    }

    /** The record's primary key. */
    public Object getPrimaryKeyValue() {
        return primaryKeyValue;
    }
}
