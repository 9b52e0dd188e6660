/*
 * Opens the local article list for a tab and a search key over 115 generated articles. It drives
 * paging, date sorting, tag checks in the tree, category removal, tree search and title clicks. It
 * asserts on grid ids, page count, button visibility and the refusal of bad page values.
 */
package kd.taxc.tctf.formplugin.searchpage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import host.FormHost;
import host.HostView;
import host.TestData;
import kd.bos.form.control.TreeView;

/** Job 16: the local article list. */
class KdPageFormPluginTest {

    /** 110 zcfg articles (税法1..110, newer by id), 5 zcjd (111..115); tags 101 on 3 and 6, 102 on 4. */
    static HostView open(String tab, String key) {
        // Tags 101 and 102 sit under 100. The relation rows link articles 3 and 6 to 101 and
        // article 4 to 102.
        StringBuilder s = new StringBuilder("{tctf_channel_config: [{channeltype: 'kd', enable: '1', status: 'C'}],"
                + " tpo_tree_tag: [{id: 100, name: '税种', enable: '1', status: 'C'},"
                + " {id: 101, name: '增值税', parent: 100, enable: '1', status: 'C'},"
                + " {id: 102, name: '所得税', parent: 100, enable: '1', status: 'C'}],"
                + " tctf_article_tag_rel: [{id: 3, tag: 101}, {id: 6, tag: 101}, {id: 4, tag: 102}], tctf_tax_article: [");
        // Publication date is 2020-01-01 plus i days, so a higher id is newer. Ids 111 to 115 are
        // zcjd, and the rest are zcfg.
        for (int i = 1; i <= 115; i++) {
            s.append(String.format("{id: %d, title: '税法%d', type: '%s', status: 'C', publicationtime: '%s', text: '', tags: []},",
                    i, i, i > 110 ? "zcjd" : "zcfg", LocalDate.of(2020, 1, 1).plusDays(i)));
        }
        TestData.load(s.append("]}").toString());
        Map<String, Object> params = new HashMap<>();
        params.put("CURRENT_TAB", tab);
        params.put("searchKey", key);
        return FormHost.open("tctf_articlelist_kd", params);
    }

    static String ids(HostView v, String entry, String field) {
        return v.getModel().getEntryEntity(entry).stream().map(r -> r.getString(field)).collect(Collectors.joining(","));
    }

    /**
     * Returns the first row's article id, a slash, and the row count.
     */
    static String first(HostView v) {
        return v.getModel().getValue("flfgarticleid", 0) + "/" + v.getModel().getEntryEntity("entryentity").size();
    }

    @Test
    void pagesSortsFiltersByCheckedTagsAndOpensAnArticle() {
        HostView v = open("swfg", "");
        // The swfg tab lists the 110 zcfg articles newest first. With 50 per page that makes 3
        // pages of 50, 50 and 10, and top1 is hidden on page 1.
        assertEquals("110/50 3", first(v) + " " + v.getModel().getValue("total_page_num"));
        assertFalse(v.isVisible("top1"));
        v.click("next1");
        // Page 2 starts at 110 - 50 = 60.
        assertEquals("60/50", first(v));
        v.click("last1");
        // The last page holds 10 rows starting at 10, so next1 is hidden and top1 is shown.
        assertEquals("10/10", first(v));
        assertTrue(v.isVisible("top1"));
        assertFalse(v.isVisible("next1"));
        v.click("top1");
        // fwsjvcup sorts oldest first. The buttons then swap so that fwsjvcup1 and fwsjvcdown show
        // and fwsjvcdown1 hides, and fwsjvcup1 restores newest first.
        v.click("fwsjvcup");
        assertEquals("1/50", first(v));
        assertTrue(v.isVisible("fwsjvcup1") && v.isVisible("fwsjvcdown") && !v.isVisible("fwsjvcdown1"));
        v.click("fwsjvcup1");
        assertEquals("110/50", first(v));

        v.treeCheck("tree", "101", true);
        v.treeCheck("tree", "102", true);
        // Checked tags combine, so articles linked to either tag show newest first as 6, 4, 3,
        // with one category row per checked tag.
        assertEquals("6,4,3 增值税,所得税", ids(v, "entryentity", "flfgarticleid") + " " + ids(v, "categoryentry", "flfg_label"));
        v.selectEntryRows("categoryentry", 0);
        // Deleting the 增值税 row also unchecks 101 in the tree, leaving article 4.
        v.operation("flfg_deleteentry");
        TreeView tree = v.getControl("tree");
        assertEquals("4 [102]", ids(v, "entryentity", "flfgarticleid") + " " + tree.getTreeState().getCheckedNodeIds());
        // The tree search keeps only 102 under 100, beneath the tree's top root.
        v.searchEnter("searchap", "所得");
        assertEquals("102", tree.getRoots().get(0).getChildren().get(0).getChildren().get(0).getId());
        assertEquals(1, tree.getRoots().get(0).getChildren().get(0).getChildren().size());

        v.entryHyperlink("entryentity", "title", 0);
        assertEquals("税法4", v.lastShown().getModel().getValue("texttitle"));
    }

    @Test
    void pageNumbersOutOfRangeAreRefused() {
        HostView v = open("swfg", "");
        // Starting on page 2, each of 0, -1, a non-number and 4 (beyond the 3 pages) is refused.
        // The page number and the grid stay on page 2.
        v.edit("pagenum", "2");
        for (String bad : new String[] {"0", "-1", "x", "4"}) {
            v.edit("pagenum", bad);
        }
        assertEquals("2 60/50", v.getModel().getValue("pagenum") + " " + first(v));
        // A page size of 0 is refused, and 50 rows per page remain.
        v.edit("pagesize", "0");
        assertEquals("110/50 3", first(v) + " " + v.getModel().getValue("total_page_num"));
    }

    @Test
    void listsTheTabsTypeAndKeywordOrShowsTheEmptyPanel() {
        // The key matches titles containing 税法11. 税法11 and 税法110 also contain it but are zcfg, so
        // the zcjd tab keeps 111 to 115.
        HostView v = open("zcjd", "税法11");
        assertEquals("115,114,113,112,111", ids(v, "entryentity", "flfgarticleid"));
        assertFalse(v.isVisible("emptyflex"));
        // The rdwd tab has no articles, so the empty panel shows and the split container hides.
        v = open("rdwd", "");
        assertTrue(v.isVisible("emptyflex") && !v.isVisible("splitcontainerap"));
    }
}
