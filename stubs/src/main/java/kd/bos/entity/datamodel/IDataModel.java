/* Stand-in for the host platform's IDataModel (kd.bos), written from this app's calls. */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * The data of a form: header fields and entries of rows.
 */
public interface IDataModel {

    /** Starts setting values without telling the plug-ins of changes. */
    void beginInit();

    /** Ends what beginInit started. */
    void endInit();

    /** The value of a header field, or of an entry field on that entry's current row. */
    Object getValue(String name);

    /** The value of a field on that row of its entry (a header field ignores the row). */
    Object getValue(String name, int row);

    /** Sets a header field, or an entry field on that entry's current row. */
    void setValue(String name, Object value);

    /** Sets a field on that row of its entry (a header field ignores the row). */
    void setValue(String name, Object value, int row);

    /** Adds a row to the entry, makes it current and gives its index. */
    int createNewEntryRow(String entryName);

    /** Removes every row of the entry. */
    void deleteEntryData(String entryName);

    /** The rows of the entry. */
    DynamicObjectCollection getEntryEntity(String entryName);

    /** The index of the entry's current row, -1 when it has none. */
    int getEntryCurrentRowIndex(String entryName);

    /** The data entity holding all the values. */
    DynamicObject getDataEntity(boolean includeEntry);

    /** Marks the data changed or unchanged. */
    void setDataChanged(boolean changed);
}
