/* Stand-in for the host platform's ChangeData (kd.bos), written from this app's calls. */
package kd.bos.entity.datamodel.events;

/**
 * One change of a field's value: the old value and the new value.
 */
public class ChangeData {

    private final Object oldValue;
    private final Object newValue;

    /** The change from the old to the new value. */
    public ChangeData(Object oldValue, Object newValue) {
        this.oldValue = oldValue;
        this.newValue = newValue;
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
