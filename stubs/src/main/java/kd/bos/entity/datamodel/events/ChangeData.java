/* Stand-in for the host platform's ChangeData (kd.bos), written from this app's calls. */
package kd.bos.entity.datamodel.events;

/**
 * One change of a field's value: the row, the old value and the new value.
 */
public class ChangeData {

    private final int rowIndex;
    private final Object oldValue;
    private final Object newValue;

    /** The change in that row (-1 for a header field) from the old to the new value. */
    public ChangeData(int rowIndex, Object oldValue, Object newValue) {
        this.rowIndex = rowIndex;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /** Host only: the row changed, -1 for a header field. */
    public int getRowIndex() {
        return rowIndex;
    }

    /** The value before the change. */
    public Object getOldValue() {
        return oldValue;
    }

    /** The value after the change. */
    public Object getNewValue() {
        return newValue;
    }
}
