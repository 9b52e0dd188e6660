/* Stand-in for the host platform's ListShowParameter (kd.bos), written from this app's calls. */
package kd.bos.list;

import kd.bos.form.FormShowParameter;
import kd.bos.tree.TreeFilterParameter;

/**
 * Shows the list of a bill form's records.
 */
public class ListShowParameter extends FormShowParameter {

    private String billFormId;
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();
    private TreeFilterParameter treeFilterParameter;

    /** Host only: the bill form listed. */
    public String getBillFormId() {
        return billFormId;
    }

    /** Sets the bill form listed. */
    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    /** The list's filters. */
    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    /** Host only: the filters of the tree beside the list, or null. */
    public TreeFilterParameter getTreeFilterParameter() {
        return treeFilterParameter;
    }

    /** Sets the filters of the tree beside the list. */
    public void setTreeFilterParameter(TreeFilterParameter treeFilterParameter) {
        this.treeFilterParameter = treeFilterParameter;
    }
}
