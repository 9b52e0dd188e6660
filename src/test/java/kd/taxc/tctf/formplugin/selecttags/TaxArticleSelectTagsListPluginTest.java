/*
 * Tests how tags are added to and removed from articles. The addtags and deltags list operations
 * open the picker, and the leaves picked there are added to or removed from every selected
 * article's tags. The second test calls updateTags directly. tags reads the stored fbasedataid ids
 * back, so every assertion sees what was actually saved.
 */
package kd.taxc.tctf.formplugin.selecttags;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.DataStore;
import host.FormHost;
import host.HostView;
import host.TestData;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.list.BillList;

/** Job 22: adding and removing tags of the selected articles through the picker. */
class TaxArticleSelectTagsListPluginTest {

    /**
     * DataStore.find returns the stored record itself, so the ids listed are those of the latest
     * save.
     */
    private static String tags(long article) {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject row : DataStore.find(article).getDynamicObjectCollection("tags")) {
            ids.add(row.getDynamicObject("fbasedataid").getLong("id"));
        }
        return ids.toString();
    }

    /**
     * This relies on the operation having shown the picker as the list's last shown view. Tags are
     * picked by number, for example SZ02, which is stored as id 303.
     */
    private static void pick(HostView list, String operation, String tag) {
        list.operation(operation);
        HostView picker = list.lastShown();
        picker.treeCheck("rowtree", tag, true);
        picker.click("btn_submit");
    }

    @Test
    void addsAndRemovesThePickedTagsThenRefreshes() {
        TestData.load(TagsSelectPluginTest.TAGS, "{tctf_tax_article: [{id: 1, tags: [302]}, {id: 2, title: 'untagged'}]}");
        HostView list = FormHost.openList("tctf_tax_article");
        list.selectListRows(1L, 2L);
        // A third article with a fresh id is stored behind the open list. The row count of 3 at
        // the end therefore shows that the list reloaded after the tags were saved; it opened with
        // 2 rows.
        DataStore.put("tctf_tax_article", new DynamicObject("tctf_tax_article"));
        pick(list, "addtags", "SZ02");
        // Article 1 keeps 302 and gains 303 after it, and the untagged article 2 gets only 303.
        assertEquals("[302, 303]", tags(1));
        assertEquals("[303]", tags(2));
        assertEquals(3, ((BillList) list.getControl("billlistap")).getCurrentListAllRowCollection().size());

        list.selectListRows(1L);
        // Removing SZ01 (id 302) from article 1 alone leaves [303].
        pick(list, "deltags", "SZ01");
        assertEquals("[303]", tags(1));
        // One success notification is expected per operation, in order.
        assertEquals("[新增标签成功。, 清除标签成功。]", list.getNotifications("success").toString());
    }

    @Test
    void updateTagsAddsOnlyMissingRemovesOnlyMatchingAndSkipsTheUnchanged() {
        TestData.load(TagsSelectPluginTest.TAGS, "{tctf_tax_article: [{id: 1, tags: [302]}, {id: 2, tags: [302, 303]}]}");
        HostView list = FormHost.openList("tctf_tax_article");
        TaxArticleSelectTagsListPlugin plugin = (TaxArticleSelectTagsListPlugin) list.getPlugins().get(0);
        List<Object> both = Arrays.<Object>asList(1L, 2L);
        // The record object is captured before the call. DataStore.put stores copies, so
        // assertSame passing shows that article 2, which already held both 302 and 303, was not
        // saved again.
        DynamicObject unchanged = DataStore.find(2L);
        plugin.updateTags(both, new LinkedHashSet<>(Arrays.asList(302L, 303L)), "addtags");
        assertEquals("[302, 303]", tags(1));
        assertSame(unchanged, DataStore.find(2L));

        // 304 is held by neither article, so only 303 is removed, leaving [302] on both.
        plugin.updateTags(both, new LinkedHashSet<>(Arrays.asList(303L, 304L)), "deltags");
        assertEquals("[302]", tags(1));
        assertEquals("[302]", tags(2));
        // Removing a tag that no selected article holds changes nothing, and the three calls
        // produce two notifications in all.
        plugin.updateTags(both, new LinkedHashSet<>(Arrays.asList(304L)), "deltags");
        assertEquals(2, list.getNotifications().size());
    }
}
