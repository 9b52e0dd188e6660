/* Stand-in for the host platform's AbstractFormDataModel (kd.bos), written from this app's calls. */
package kd.bos.entity.datamodel;

/**
 * Base of a form's model; adds the batch creation of entry rows.
 */
public abstract class AbstractFormDataModel implements IDataModel {

    /** Adds a row to the entry for each row of the setter, with its values. */
    public void batchCreateNewEntryRow(String entryName, TableValueSetter setter) {
        for (int i = 0; i < setter.getCount(); i++) {
            int row = createNewEntryRow(entryName);
            for (int column = 0; column < setter.getFields().size(); column++) {
                setValue(setter.getFields().get(column), setter.getValue(column, i), row);
            }
        }
    }
}
