/* Stand-in for the host platform's ShowFormHelper (kd.bos), written from this app's calls. */
package kd.bos.form;

import kd.bos.list.ListShowParameter;

/**
 * Builds show parameters.
 */
public class ShowFormHelper {

    /**
     * The parameter showing the list of that bill form. The other arguments choose how a pick list
     * behaves; the stand-in's list behaves the same for all of them.
     */
    public static ListShowParameter createShowListForm(String formId, boolean isLookUp, int f7Style,
            boolean isMultiSelect) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(formId);
        return parameter;
    }
}
