/*
 * Opens each home card form without the licence check, over fixture rows or the yzf test server,
 * and asserts what the card fills and what each click shows. TestData.load or useYzf must run
 * before the form opens, because every assertion reads the card straight after opening. last and
 * entries reduce the host view to comparable strings. last describes the most recently shown form
 * with its sorted custom parameters. entries summarises the five entry grids.
 */
package kd.taxc.tctf.formplugin.apphome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import host.FormHost;
import host.HostView;
import host.TestData;
import host.yzf.YzfTestServer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.form.control.Search;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.QueryServiceHelper;

/** Jobs 4 to 10: the home cards, opened behind the licence check. */
class HomeCardsTest {

    /**
     * Holds three tag types, of which the second is disabled. Under the first type, child a3 is
     * disabled and the children are not in number order. So the card's three links come out as a4,
     * a2, a1, and a5 and a0 are left for the F7 picker.
     */
    private static final String TAGS = "{tpo_tree_tag:[{id:2003776267899484160,number:'TAG-00055',name:'地区',enable:'1'},"
            + "{id:2003776500339423232,name:'行业',enable:'0'},{id:2003776953710255104,number:'TAG-00225',name:'用途',enable:'1'},"
            + "{id:11,number:'A4',name:'a4',parent:2003776267899484160,enable:'1'},{id:12,number:'A2',name:'a2',parent:2003776267899484160,enable:'1'},"
            + "{id:13,number:'A3',name:'a3',parent:2003776267899484160,enable:'0'},{id:14,number:'A1',name:'a1',parent:2003776267899484160,enable:'1'},"
            + "{id:15,number:'A5',name:'a5',parent:2003776267899484160,enable:'1'},{id:16,number:'A0',name:'a0',parent:2003776267899484160,enable:'1'},"
            + "{id:21,number:'U1',name:'u1',parent:2003776953710255104,enable:'1'}]}";

    /** The last form shown: its form (a list: bill form and filter) and custom parameters. */
    private static String last(HostView v) {
        // The last element of the shown-forms list is the most recent show call.
        FormShowParameter p = v.getShownForms().get(v.getShownForms().size() - 1);
        // For a list, the bill form id and the list filter replace the form id, for example
        // "tctf_tax_article taxincentives = 1". A list without a filter prints "null".
        String form = p instanceof ListShowParameter ? ((ListShowParameter) p).getBillFormId() + " "
                + ((ListShowParameter) p).getListFilterParameter().getFilter() : p.getFormId();
        // The TreeMap orders the parameters by key, so the printed map is stable, for example
        // "{billstatus=C, tags=12}".
        return form + " " + new TreeMap<>(p.getCustomParams());
    }

    /** Per entry (entryentity, 1 to 4): row count, first and last downledgeid. */
    private static String entries(HostView v) {
        StringBuilder s = new StringBuilder();
        // The empty suffix names the plain entryentity, then entryentity1 to 4, each read with the
        // matching downledgeid suffix.
        for (String n : new String[] {"", "1", "2", "3", "4"}) {
            DynamicObjectCollection rows = v.getModel().getEntryEntity("entryentity" + n);
            // A grid prints "count:first-last", or only the count when it is empty, for example
            // "15:25-11" or "0"; the trailing space is trimmed at the end.
            s.append(rows.size()).append(rows.isEmpty() ? " " : ":" + rows.get(0).getString("downledgeid" + n)
                    + "-" + rows.get(rows.size() - 1).getString("downledgeid" + n) + " ");
        }
        return s.toString().trim();
    }

    @Test
    void articleCardOnKdFillsLocalEntriesCappedAt15() {
        // Enables the kd channel and adds group knowledge 99 in status A, so it must not appear
        // among the approved records.
        StringBuilder g = new StringBuilder("{tctf_channel_config:[{channeltype:'kd',enable:'1',status:'C'}],"
                + "tctf_group_knowledge:[{id:99,billstatus:'A',startdate:'2025-01-01'}");
        // Article 98 is the only rdwd article, and it is the one that lands in entryentity4.
        StringBuilder a = new StringBuilder("],tctf_tax_article:[{id:98,type:'rdwd',status:'C',text:'',tags:[]}");
        // Generates 16 approved records of each kind, with dates rising with i, so the highest id
        // is always the newest.
        for (int i = 10; i < 26; i++) {
            g.append(",{id:").append(i).append(",billstatus:'C',startdate:'2024-01-").append(i).append("'}");
            a.append(",{id:").append(i + 100).append(",type:'zcfg',status:'C',publicationtime:'2024-01-").append(i).append("'}");
        }
        TestData.load(g.append(a).append("]}").toString());
        // Records the open data set count so the next assertion can prove the card closed every
        // data set it opened.
        int open = QueryServiceHelper.openDataSets();
        HostView v = FormHost.openWithoutLicence("tctf_home_articlecard");
        // Each list of 16 is cut to the 15 newest, newest first, so 10 and 110 drop out. Entries 2
        // and 3 stay empty on the kd channel.
        assertEquals("15:25-11 15:125-111 0 0 1:98-98", entries(v));
        assertEquals(open, QueryServiceHelper.openDataSets());
        assertFalse(v.isVisible("tabpageap2"));
        assertTrue(v.isVisible("querymore1"));
        assertFalse(v.isVisible("querymore3"));
        v.click("querymore");
        // querymore opens the group knowledge list with no list filter and only billstatus=C
        // passed as a parameter.
        assertEquals("tctf_group_knowledge null {billstatus=C}", last(v));
        v.selectTab("tabap", "tabpageap4");
        v.click("querymore1");
        // After switching to tabpageap4, querymore1 passes the channel, the current tab and an
        // empty search key to the search page.
        assertEquals("tctf_article_searchpage {CHANNEL=kd, CURRENT_TAB=tabpageap4, searchKey=}", last(v));
        v.entryHyperlink("entryentity", "texttitle", 1);
        // Rows run 25, 24, and so on, so row 1 is record 24.
        assertEquals("tctf_group_knowledge_view {id=24}", last(v));
        v.entryHyperlink("entryentity4", "texttitle4", 0);
        assertEquals("tctf_article_view {id=98}", last(v));
    }

    @Test
    void articleCardOnYzfFillsEntriesOneToThree() {
        // Points the card at the yzf test server with the accepted secret instead of local rows.
        YzfTestServer.useYzf(YzfTestServer.SECRET);
        HostView v = FormHost.openWithoutLicence("tctf_home_articlecard");
        // Only entries 1 to 3 are filled, with two rows each, and entry 3 keeps the order 1006
        // then 1005.
        assertEquals("0 2:1001-1002 2:1003-1004 2:1006-1005 0", entries(v));
        assertTrue(v.isVisible("tabpageap2"));
        assertFalse(v.isVisible("tabpageap4"));
        v.entryHyperlink("entryentity2", "texttitle2", 1);
        assertEquals("tctf_article_view {id=1004}", last(v));
    }

    @Test
    void knowledgeCardListsTopTenPerFileType() {
        // Record 9 has no startdate and the dated records 10 to 20 make eleven, so the ten shown
        // must be 20 down to 11.
        StringBuilder g = new StringBuilder("{tctf_group_knowledge:[{id:9,billstatus:'C'}");
        // Article 98 is not approved. Article 99 carries two file types, so it is listed under
        // both entry 2 and entry 4.
        StringBuilder a = new StringBuilder("],tpo_tax_article:[{id:98,billstatus:'A',releasedate:'2025-01-01',"
                + "filetypes:[2010276641225440256]},{id:99,billstatus:'C',releasedate:'2025-01-01',"
                + "filetypes:[2003774667369978880,2003774667369854977]}");
        for (int i = 10; i < 21; i++) {
            g.append(",{id:").append(i).append(",billstatus:'C',startdate:'2024-01-").append(i).append("'}");
            a.append(",{id:").append(i + 100).append(",billstatus:'C',releasedate:'2024-01-").append(i)
                    .append("',filetypes:[2003774667369854976]}");
        }
        TestData.load(g.append(a).append("]}").toString());
        HostView v = FormHost.openWithoutLicence("tctf_home_knowledgecard");
        assertEquals("10:20-11 10:120-111 1:99-99 0 1:99-99", entries(v));
        v.click("querymore2");
        // querymore2 opens the article list filtered by billstatus C and by the single file type
        // id of its entry, passed as totaltags.
        assertEquals("tpo_tax_article null {billstatus=C, totaltags=2003774667369978880}", last(v));
        v.entryHyperlink("entryentity1", "texttitle1", 0);
        // Row 0 of entryentity1 is the newest article, 120.
        assertEquals("tpo_tax_article_view {id=120}", last(v));
    }

    @Test
    void tagsCardShowsEnabledTypesWithThreeLinksAndIcon() {
        TestData.load(TAGS);
        HostView v = FormHost.openWithoutLicence("tctf_home_tagscard");
        StringBuilder s = new StringBuilder();
        // A type with fewer than three tags must hold empty values, because appending a null would
        // print "null" into the expected string.
        for (DynamicObject r : v.getModel().getEntryEntity("entryentity")) {
            s.append(r.get("labelaptitle")).append(r.get("table1")).append(r.get("table2")).append(r.get("table3")).append(' ');
        }
        // The disabled type 行业 is skipped. 地区 shows its first three enabled children in list
        // order, skipping a3.
        assertEquals("地区a4a2a1 用途u1 ", s.toString());
        // The second client call sets the vectorap1 icon class on row 1. deepToString flattens the
        // nested argument arrays.
        assertEquals("[entryentity, setCustomProperties, [1, {vectorap1={fontClass=kdfont kdfont-shuiwubaobiao}}]]",
                Arrays.deepToString(v.getClientCalls().get(1)));
        v.entryHyperlink("entryentity", "table2", 0);
        // Link table2 of row 0 is a2, so the list is opened with tags=12.
        assertEquals("tctf_tax_article null {billstatus=C, tags=12}", last(v));
    }

    @Test
    void tagsCardF7LeavesOutShownTagsAndFourthTypeFiltersIncentives() {
        TestData.load(TAGS);
        HostView v = FormHost.openWithoutLicence("tctf_home_tagscard");
        // The current row tells the picker which type's tags to offer.
        v.getModel().setEntryCurrentRowIndex("entryentity", 0);
        // The picker offers only the enabled children of row 0's type that are not already shown
        // as links: a0 (16) and a5 (15). Disabled a3 is not offered.
        assertEquals("[id in [16, 15]]", v.beforeF7("basedatafield").getCustomQFilters().toString());
        v.afterF7("basedatafield", 15L);
        assertEquals("tctf_tax_article null {billstatus=C, tags=15}", last(v));
        // Row 1's first link opens the article list with a taxincentives = 1 filter instead of a
        // tags parameter.
        v.entryHyperlink("entryentity", "table1", 1);
        assertEquals("tctf_tax_article taxincentives = 1 {billstatus=C}", last(v));
    }

    @Test
    void searchBoxOpensSearchPageWithTypedKey() {
        TestData.load();
        HostView v = FormHost.openWithoutLicence("tctf_home_search");
        ((Search) v.getControl("searchap")).setSearchKey("增值税");
        // The search page gets only searchKey, with no channel or tab parameter.
        v.click("search");
        assertEquals("tctf_article_searchpage {searchKey=增值税}", last(v));
    }

    @Test
    void topicImagesOpenApprovedArticlesOfEnabledJxzlTopics() {
        // Two topics include jxzl in showtypies and one has only x. Among the articles, 51 is not
        // approved and 52 is tagged only with the x topic.
        TestData.load("{tpo_tree_tag:[{id:2003776954574157834,enable:'1',showtypies:'jxzl,x'},"
                + "{id:2003776954574281739,enable:'1',showtypies:'x'},{id:2069041582652280832,enable:'1',showtypies:'jxzl'}],"
                + "tctf_tax_article:[{id:50,status:'C',tags:[2003776954574157834,2069041582652280832]},"
                + "{id:51,status:'A',tags:[2003776954574157834]},{id:52,status:'C',tags:[2003776954574281739]},"
                + "{id:53,status:'C',tags:[2069041582652280832]}]}");
        HostView v = FormHost.openWithoutLicence("tctf_home_topics");
        assertTrue(String.valueOf(v.getControlMetadata("imageap5").get("imageKey")).endsWith("/selectedtopics_5.png"));
        v.click("imageap1");
        // Only approved articles of jxzl topics are used, so 51 never appears and a topic yielding
        // nothing still opens the list with an empty id list.
        assertEquals("tctf_tax_article id in [50] {}", last(v));
        v.click("imageap2");
        assertEquals("tctf_tax_article id in [] {}", last(v));
        v.click("imageap4");
        assertEquals("tctf_tax_article id in [50, 53] {}", last(v));
    }

    @Test
    @SuppressWarnings("unchecked")
    void treatyLabelsByNameLengthThenNameOpenArticles() {
        TestData.load("{tpo_tree_tag:[{id:31,name:'新加坡',parent:2003776665293134848,enable:'1'},"
                + "{id:32,name:'美国',parent:2003776665293134848,enable:'1'},{id:33,name:'日本',parent:2003776665293134848,enable:'1'},"
                + "{id:34,name:'德国',parent:2003776665293134848,enable:'0'}]}");
        HostView v = FormHost.openWithoutLicence("tctf_home_taxtreaty");
        // The first custom control meta must be the flex panel that holds the country labels.
        Map<String, Object> panel = v.getCustomControlMetas().get(0);
        assertEquals("flexpanelap1", panel.get("id"));
        // Labels sort by name length, then by string order, so the two-character names come before
        // 新加坡. Disabled 34 is absent, and each key is "country_" followed by the tag id.
        assertEquals("[country_33 日本, country_32 美国, country_31 新加坡]", ((List<Map<String, Object>>) panel.get("items"))
                .stream().map(m -> m.get("key") + " " + m.get("name")).collect(Collectors.toList()).toString());
        v.click("country_32");
        // Clicking a country key passes that tag id as totaltags to the tax article list.
        assertEquals("tpo_tax_article null {billstatus=C, totaltags=32}", last(v));
    }

    @Test
    void navigationLabelsOpenBureauSitesExceptShenzhen() {
        // No data is loaded, because the navigation labels are fixed on the form.
        HostView v = FormHost.openWithoutLicence("tctf_home_taxnavigation");
        assertEquals("青岛", ((Label) v.getControl("labelap36")).getText());
        v.click("labelap2");
        // Only the first click records a URL. The second click raises a tip instead of opening a
        // site.
        v.click("labelap33");
        assertEquals("[https://anhui.chinatax.gov.cn/]", v.getOpenedUrls().toString());
        assertEquals("[深圳市税务局不支持链接。]", v.getNotifications("tip").toString());
    }
}
