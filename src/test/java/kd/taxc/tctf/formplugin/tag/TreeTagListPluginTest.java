/*
 * Checks that the whbq operation on the tpo_tree_tag list shows a tpo_tag list in a new main tab
 * and that the shown view opens.
 */
package kd.taxc.tctf.formplugin.tag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.FormHost;
import host.HostView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;

/** Job 24: the tag tree list's whbq operation. */
class TreeTagListPluginTest {

    @Test
    void whbqOpensTheTagListInANewTab() {
        HostView list = FormHost.openList("tpo_tree_tag");
        list.operation("whbq");
        // Index 0 is the first form shown after the list opened, which the test expects to be the
        // one the operation shows.
        ListShowParameter shown = (ListShowParameter) list.getShownForms().get(0);
        assertEquals("tpo_tag", shown.getBillFormId());
        assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
        assertTrue(list.lastShown().isOpened());
    }
}
