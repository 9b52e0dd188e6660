/*
 * Opens the yzf article list with searchtype 1 against the yzf test server. It checks listing, the
 * attribute tree, paging limits, value filters with category rows, keyword tree search, and
 * relevance and date sorting. It also checks that a refused secret shows only the empty panel.
 */
package kd.taxc.tctf.formplugin.searchpage;

import static host.yzf.YzfTestServer.SECRET;
import static host.yzf.YzfTestServer.useYzf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import host.FormHost;
import host.HostView;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;

/** Job 17: the yzf article list, over the sample policies of the yzf replacement. */
class QxyPageFormPluginTest {

    static HostView open(String tab, String key) {
        Map<String, Object> params = new HashMap<>();
        params.put("CURRENT_TAB", tab);
        params.put("searchKey", key);
        params.put("searchtype", "1");
        return FormHost.open("tctf_articlelist_qyx", params);
    }

    static String rows(HostView v, String entry, String field) {
        return v.getModel().getEntryEntity(entry).stream().map(r -> r.getString(field)).collect(Collectors.joining(","));
    }

    /**
     * Prints each attribute group under the first root as its text followed by its value count,
     * for example "税种4".
     */
    static String attrs(HostView v) {
        TreeNode root = ((TreeView) v.getControl("tree")).getRoots().get(0);
        return root.getChildren().stream().map(n -> n.getText() + n.getChildren().size()).collect(Collectors.joining(","));
    }

    @Test
    void listsPagesFiltersByCheckedValuesAndOpensAPolicy() {
        useYzf(SECRET);
        HostView v = open("swfg", "");
        assertEquals("1001,1002", rows(v, "entryentity", "flfgarticleid"));
        assertEquals("发文机关4,时效性2,税种4,行业3,地区3", attrs(v));
        v.edit("pagesize", "1");
        // One row per page over two policies gives 2 pages.
        assertEquals(2, v.getModel().getValue("total_page_num"));
        v.click("next1");
        v.click("next1");
        v.edit("pagenum", "-1");
        // The second next1 click from the last page has no effect, and -1 is refused, so the list
        // stays on page 2 showing 1002.
        assertEquals("2 1002", v.getModel().getValue("pagenum") + " " + rows(v, "entryentity", "flfgarticleid"));
        assertFalse(v.isVisible("next1"));
        v.click("top1");
        v.edit("pagesize", "50");
        // Checking value 6002 narrows the list to 1001 and adds a category row.
        v.treeCheck("tree", "6002", true);
        assertEquals("增值税 1001", rows(v, "categoryentry", "flfg_label") + " " + rows(v, "entryentity", "flfgarticleid"));
        v.selectEntryRows("categoryentry", 0);
        v.operation("flfg_deleteentry");
        // Deleting that row lifts the filter, and both policies return.
        assertEquals("1001,1002", rows(v, "entryentity", "flfgarticleid"));
        v.searchEnter("searchap", "增值");
        // The search keeps only the 税种 group, with its one matching value.
        assertEquals("税种1", attrs(v));
        v.entryHyperlink("entryentity", "title", 1);
        // The view receives the policy id as the string "1002".
        assertEquals("1002", v.lastShown().getFormShowParameter().getCustomParams().get("id"));
    }

    @Test
    void sortsByRelevanceOrDateOverEveryCategoryOfAnUnknownTab() {
        useYzf(SECRET);
        HostView v = open("", "增值税");
        // An empty tab searches every category, and the default relevance order puts 1006 first.
        assertEquals("1006,1001", rows(v, "entryentity", "flfgarticleid"));
        v.click("xgdvcdown");
        // xgdvcdown reverses the relevance order and shows xgdvcdown1, while the date button
        // fwsjvcdown1 stays hidden.
        assertEquals("1001,1006", rows(v, "entryentity", "flfgarticleid"));
        assertTrue(v.isVisible("xgdvcdown1"));
        assertFalse(v.isVisible("fwsjvcdown1"));
        v.click("xgdvcdown1");
        assertEquals("1006,1001", rows(v, "entryentity", "flfgarticleid"));
        v.click("fwsjvcup");
        // fwsjvcup sorts by date instead, with 1001 first.
        assertEquals("1001,1006", rows(v, "entryentity", "flfgarticleid"));
    }

    @Test
    void aRefusedServiceShowsTheEmptyPanel() {
        // A wrong secret makes the service refuse, so the list is empty and the empty panel
        // replaces the split container.
        useYzf("wrong");
        HostView v = open("swfg", "");
        assertEquals("", rows(v, "entryentity", "flfgarticleid"));
        assertTrue(v.isVisible("emptyflex"));
        assertFalse(v.isVisible("splitcontainerap"));
    }
}
