/*
 * When the whbq operation finishes on this tree list, opens the tpo_tag list form in a new main
 * tab; every other operation is ignored.
 */
package kd.taxc.tctf.formplugin.tag;

import kd.bos.form.OpenStyle;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractTreeListPlugin;

public class TreeTagListPlugin extends AbstractTreeListPlugin implements TreeNodeClickListener {
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {
        String operateKey = evt.getOperateKey();
        if ("whbq".equals(operateKey)) {
            // This open style replaces the one built by the helper, which is what makes the list
            // open as a new main tab.
            OpenStyle openStyle = new OpenStyle();
            openStyle.setShowType(ShowType.MainNewTabPage);
            ListShowParameter showParameter = ShowFormHelper.createShowListForm("tpo_tag", true, 0, false);
            showParameter.setOpenStyle(openStyle);
            getView().showForm(showParameter);
        }
    }
}
