/* Stand-in for the host platform's PropertyChangedArgs (kd.bos), written from this app's calls. */
package kd.bos.entity.datamodel.events;

import kd.bos.entity.datamodel.FieldProperty;

/**
 * A field's value changed.
 */
public class PropertyChangedArgs {

    private final FieldProperty property;
    private final ChangeData[] changeSet;

    /** The change of that field. */
    public PropertyChangedArgs(FieldProperty property, ChangeData... changeSet) {
        this.property = property;
        this.changeSet = changeSet;
    }

    /** The field changed. */
    public FieldProperty getProperty() {
        return property;
    }

    /** The changes, one per row changed. */
    public ChangeData[] getChangeSet() {
        return changeSet;
    }
}
