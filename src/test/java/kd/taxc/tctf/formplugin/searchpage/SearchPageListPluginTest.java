/*
 * Drives the tctf_article_searchpage form through the host and checks the counts in its tab
 * titles, the list each tab shows, and what happens when the user searches again. TestData.load
 * seeds the records before open runs, because the tab counts are asserted straight after the page
 * opens. open passes searchKey and CURRENT_TAB as custom params. titles and shown then turn the
 * page into strings that the assertions compare. The first test runs on the kd channel with the KD
 * records, and the second switches to the yzf channel through YzfTestServer with an empty key.
 */
package kd.taxc.tctf.formplugin.searchpage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import host.FormHost;
import host.HostView;
import host.TestData;
import host.yzf.YzfTestServer;
import kd.bos.form.container.TabPage;

/** Job 15: the search page over both channels. */
class SearchPageListPluginTest {

    /**
     * For the key 增值税, articles 1 (type zcfg) and 2 (type zcjd) match by title, and article 3 does
     * not. Knowledge row 50 carries the key as a tag, while row 51 carries it in its title. The
     * test expects row 50 by default and row 51 once searchtype is 4.
     */
    static final String KD = "{tctf_channel_config: [{channeltype: 'kd', enable: '1', status: 'C'}],"
            + " tctf_tax_article: [{id: 1, title: '增值税一', type: 'zcfg', status: 'C'},"
            + " {id: 2, title: '增值税二', type: 'zcjd', status: 'C'}, {id: 3, title: '所得税', type: 'zcfg', status: 'C'}],"
            + " tctf_group_knowledge: [{id: 50, texttitle: '集团一', billstatus: 'C', largetext_tag: '增值税', startdate: '2024-02-01'},"
            + " {id: 51, texttitle: '增值税集团', billstatus: 'C', largetext_tag: '所得税', startdate: '2024-02-02'}]}";

    /**
     * A null tab is put into the params as null, which leaves the starting tab to the page; the
     * first test expects that to be swfg.
     */
    static HostView open(String key, String tab) {
        Map<String, Object> params = new HashMap<>();
        params.put("searchKey", key);
        params.put("CURRENT_TAB", tab);
        return FormHost.open("tctf_article_searchpage", params);
    }

    /** Each tab's title, or "-" for a hidden tab. */
    static String titles(HostView v) {
        // The tab order is fixed as swfg cjfg zcjd rdwd jtzs, and a hidden tab gives "-". On kd
        // the expected result is "税务法规(1) - 政策解读(1) …": article 1 is counted under swfg, article 2
        // under zcjd, and cjfg is hidden.
        return Stream.of("swfg", "cjfg", "zcjd", "rdwd", "jtzs").map(t -> v.isVisible(t + "_tab")
                ? String.valueOf(((TabPage) v.getControl(t + "_tab")).getText()) : "-").collect(Collectors.joining(" "));
    }

    /** The form last shown: its id, panel, and the ids it lists. */
    static String shown(HostView v) {
        // Returns the form id, the target panel key of its open style, and the flfgarticleid
        // values of its entry rows joined by KdPageFormPluginTest.ids, for example
        // "tctf_articlelist_kd swfg_flexpanelap 1".
        HostView c = v.lastShown();
        return c.getFormShowParameter().getFormId() + " " + c.getFormShowParameter().getOpenStyle().getTargetKey() + " "
                + KdPageFormPluginTest.ids(c, "entryentity", "flfgarticleid");
    }

    @Test
    void countsTabsShowsEachTabsListAndSearchesAgain() {
        TestData.load(KD);
        HostView v = open("增值税", null);
        assertEquals("税务法规(1) - 政策解读(1) 热点问答(0) 集团知识(1)", titles(v));
        assertEquals("tctf_articlelist_kd swfg_flexpanelap 1", shown(v));
        v.selectTab("tabap", "zcjd_tab");
        assertEquals("tctf_articlelist_kd zcjd_flexpanelap 2", shown(v));
        v.selectTab("tabap", "swfg_tab");
        // Going back to swfg, whose list was already shown, adds no view, so only the swfg and
        // zcjd lists count.
        assertEquals(2, v.getShownViews().size());

        // The jtzs tab lists knowledge rows in the page's own entryentity under downledgeid
        // instead of opening a list form.
        v.selectTab("tabap", "jtzs_tab");
        assertEquals("50", KdPageFormPluginTest.ids(v, "entryentity", "downledgeid"));
        v.entryHyperlink("entryentity", "texttitle", 0);
        assertEquals(Collections.singletonMap("id", "50"), v.lastShown().getFormShowParameter().getCustomParams());
        // Setting searchtype to 4 changes which knowledge row matches 增值税: row 51 (by title)
        // replaces row 50 (by tag).
        v.edit("searchtype", "4");
        v.searchEnter("searchap", "增值税");
        assertEquals("51", KdPageFormPluginTest.ids(v, "entryentity", "downledgeid"));

        v.selectTab("tabap", "swfg_tab");
        v.searchEnter("searchap", "所得税");
        // searchtype is still 4 here, so row 51, which carries 所得税 only as a tag, is not counted
        // and jtzs shows 0.
        assertEquals("税务法规(1) - 政策解读(0) 热点问答(0) 集团知识(0)", titles(v));
        assertEquals("tctf_articlelist_kd swfg_flexpanelap 3", shown(v));
        v.click("search");
        // The count rises from 2 to 5 through the knowledge link, the new search and the search
        // click, and the last form opened carries the current key.
        assertEquals(5, v.getShownViews().size());
        assertEquals("所得税", v.lastShown().getFormShowParameter().getCustomParams().get("searchKey"));
    }

    @Test
    void yzfChannelCountsItsTabsAndOpensTheCardsTab() {
        YzfTestServer.useYzf(YzfTestServer.SECRET);
        // The yzf channel hides rdwd, and no knowledge rows are seeded, so jtzs shows 0. The
        // current tab tabpageap3 is expected to land on the zcjd panel with the qyx list.
        HostView v = open("", "tabpageap3");
        assertEquals("税务法规(2) 财经法规(2) 政策解读(2) - 集团知识(0)", titles(v));
        assertEquals("tctf_articlelist_qyx zcjd_flexpanelap 1006,1005", shown(v));
    }
}
