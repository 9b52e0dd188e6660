/* Stand-in for the host platform's AfterF7SelectEvent (kd.bos), written from this app's calls. */
package kd.bos.form.field.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRow;

/**
 * A record was picked in a basedata field's list (the source is the edit control).
 */
public class AfterF7SelectEvent extends EventObject {

    private final ListSelectedRow listSelectedRow;
    private final Object inputValue;

    /** The pick of that row, or of the typed value when no row was picked. */
    public AfterF7SelectEvent(Object source, ListSelectedRow listSelectedRow, Object inputValue) {
        super(source);
        this.listSelectedRow = listSelectedRow;
        this.inputValue = inputValue;
    }

    /** The row picked, or null. */
    public ListSelectedRow getListSelectedRow() {
        return listSelectedRow;
    }

    /** The value typed, or null. */
    public Object getInputValue() {
        return inputValue;
    }
}
