/*
 * Drives the tctf_tags_setting picker over the TAGS tree. Checking a tree node fills
 * entryentity_row and the "已选（n）" label, and deleting entry rows unchecks the matching tree nodes.
 * btn_submit either returns the checked leaves as return data under "row" and closes the picker,
 * or posts a notification and leaves it open.
 */
package kd.taxc.tctf.formplugin.selecttags;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import host.FormHost;
import host.HostView;
import host.TestData;
import kd.bos.form.control.Label;
import kd.bos.form.control.TreeView;

/** Job 21: the tag picker. */
class TagsSelectPluginTest {

    /** A tag type SZ with two enabled leaves and a disabled one. */
    static final String TAGS = "{tpo_tree_tag: [{id: 301, number: 'SZ', name: '税种', isleaf: false, enable: '1', status: 'C'},"
            + " {id: 302, number: 'SZ01', name: '增值税', parent: 301, isleaf: true, enable: '1', status: 'C'},"
            + " {id: 303, number: 'SZ02', name: '消费税', parent: 301, isleaf: true, enable: '1', status: 'C'},"
            + " {id: 304, number: 'SZ03', name: '停用', parent: 301, isleaf: true, enable: '0', status: 'C'}]}";

    @Test
    void listsCheckedLeavesUnchecksDeletedRowsAndReturnsTheRest() {
        TestData.load(TAGS);
        HostView view = FormHost.open("tctf_tags_setting");
        // This first submit comes before anything is checked, and it is the source of the only
        // notification asserted at the end; the view stays open.
        view.click("btn_submit");
        // Checking SZ checks only its enabled leaves SZ01 and SZ02; SZ03 has enable '0', so the
        // label shows 2.
        view.treeCheck("rowtree", "SZ", true);
        assertEquals("已选（2）", ((Label) view.getControl("label_row")).getText());
        // Deleting entry row 0, which holds SZ01, lowers the label to 1 and unchecks SZ01 in the
        // tree, leaving [SZ, SZ02] checked.
        view.selectEntryRows("entryentity_row", 0);
        view.operation("deleteentry_row");
        assertEquals("已选（1）", ((Label) view.getControl("label_row")).getText());
        assertEquals("[SZ, SZ02]", ((TreeView) view.getControl("rowtree")).getTreeState().getCheckedNodeIds().toString());
        view.click("btn_submit");

        assertEquals("[请先选择标签数据]", view.getNotifications().toString());
        // Each returned row is a map whose "id" is the tag number, SZ02, not the record id 303.
        List<?> rows = (List<?>) ((Map<?, ?>) view.getReturnData()).get("row");
        assertEquals(1, rows.size());
        assertEquals("SZ02", ((Map<?, ?>) rows.get(0)).get("id"));
        assertTrue(view.isClosed());
    }

    @Test
    void submitWithoutACheckedLeafIsRefusedAndCancelCloses() {
        TestData.load(TAGS);
        HostView view = FormHost.open("tctf_tags_setting");
        // A tree click only selects the node and checks nothing, so the submit is refused and the
        // picker stays open.
        view.treeClick("rowtree", "SZ01");
        view.click("btn_submit");
        assertEquals("[请先选择标签数据]", view.getNotifications().toString());
        assertFalse(view.isClosed());
        view.click("btn_cancel");
        assertTrue(view.isClosed());
        // Cancel closes the picker without setting any return data.
        assertNull(view.getReturnData());
    }
}
