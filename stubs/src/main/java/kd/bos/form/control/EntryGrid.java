/* Stand-in for the host platform's EntryGrid (kd.bos), written from this app's calls. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.events.HyperLinkClickListener;

/**
 * The grid of an entry: its hyperlink listeners and the rows the user selected.
 */
public class EntryGrid extends Control {

    private final List<HyperLinkClickListener> hyperListeners = new ArrayList<>();
    private int[] selectedRows = new int[0];

    /** Adds a listener told of hyperlink clicks on the grid's rows. */
    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperListeners.add(listener);
    }

    /** The model of the form holding the grid. */
    public IDataModel getModel() {
        return getView().getModel();
    }

    /** Host only: the hyperlink listeners. */
    public List<HyperLinkClickListener> getHyperClickListeners() {
        return hyperListeners;
    }

    /** Host only: the rows the user selected. */
    public int[] getSelectedRows() {
        return selectedRows;
    }

    /** Host only: sets the rows the user selected. */
    public void setSelectedRows(int... rows) {
        selectedRows = rows;
    }
}
