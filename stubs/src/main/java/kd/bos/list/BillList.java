/* Stand-in for the host platform's BillList (kd.bos), written from this app's calls. */
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;

/**
 * The grid of a list: the rows shown, the rows the user selected and the row last clicked.
 */
public class BillList extends Control {

    private ListSelectedRowCollection rows = new ListSelectedRowCollection();
    private ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private ListSelectedRow currentRow;

    /** All rows shown. */
    public ListSelectedRowCollection getCurrentListAllRowCollection() {
        return rows;
    }

    /** The rows the user selected. */
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    /** The row last clicked, or null. */
    public ListSelectedRow getCurrentSelectedRowInfo() {
        return currentRow;
    }

    /** Host only: sets the rows shown. */
    public void setRows(ListSelectedRowCollection rows) {
        this.rows = rows;
    }

    /** Host only: sets the rows the user selected. */
    public void setSelectedRows(ListSelectedRowCollection selectedRows) {
        this.selectedRows = selectedRows;
    }

    /** Host only: sets the row last clicked. */
    public void setCurrentSelectedRowInfo(ListSelectedRow currentRow) {
        this.currentRow = currentRow;
    }
}
