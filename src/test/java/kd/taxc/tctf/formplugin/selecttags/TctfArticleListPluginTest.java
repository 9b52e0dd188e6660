/*
 * Tests the tctf_tax_article list. open builds a ListShowParameter whose custom params come from
 * alternating key, value arguments, and listed and defaultOf read back the listed primary keys and
 * a filter column's default value. The first test covers the tags and billstatus params and where
 * a title click leads; the second covers the limit of 20 articles per download.
 */
package kd.taxc.tctf.formplugin.selecttags;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import host.FormHost;
import host.HostView;
import host.TestData;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.filter.FilterColumn;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;

/** Job 23: the article list's parameters, title clicks and download limit (its zip: TctfArticalServiceTest). */
class TctfArticleListPluginTest {

    private static HostView open(Object... params) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("tctf_tax_article");
        Map<String, Object> customParams = new HashMap<>();
        // The arguments are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < params.length; i += 2) {
            customParams.put((String) params[i], params[i + 1]);
        }
        parameter.setCustomParams(customParams);
        return FormHost.open(parameter);
    }

    private static String listed(HostView list) {
        return ((BillList) list.getControl("billlistap")).getCurrentListAllRowCollection().stream()
                .map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toList()).toString();
    }

    private static Object defaultOf(HostView list, String field) {
        for (FilterColumn column : list.getFilterColumns()) {
            // Returns the default of the first column whose field matches, or null when no column
            // matches.
            if (column.getFieldName().equals(field)) {
                return column.getDefaultValue();
            }
        }
        return null;
    }

    @Test
    void paramsSetBqglAndFiltersAndAnApprovedTitleOpensTheView() {
        // Article 1 is approved (status C), titled "T" and tagged 302. Article 2 is status A and
        // also tagged 302. Article 3 is approved and has no tags.
        TestData.load(TagsSelectPluginTest.TAGS,
                "{tctf_channel_config: [{channeltype: 'kd', enable: '1', status: 'C'}], tctf_tax_article:"
                + " [{id: 1, title: 'T', status: 'C', text: '', tags: [302]}, {id: 2, status: 'A', tags: [302]},"
                + " {id: 3, status: 'C'}]}");
        // A tags param shows bqgl, puts the id as the string "302" into the default of the
        // tags.fbasedataid.name filter, and limits the list to the tagged articles 1 and 2.
        HostView tagged = open("tags", 302L);
        assertTrue(tagged.isVisible("bqgl"));
        assertEquals("302", defaultOf(tagged, "tags.fbasedataid.name"));
        assertEquals("[1, 2]", listed(tagged));
        // Clicking the title of the approved article 1 opens tctf_article_view with texttitle
        // filled from its title, while the status A article 2 opens its own bill form.
        tagged.listHyperlink("title", 1L);
        assertEquals("tctf_article_view", tagged.lastShown().getFormShowParameter().getFormId());
        assertEquals("T", tagged.lastShown().getModel().getValue("texttitle"));
        tagged.listHyperlink("title", 2L);
        assertEquals("tctf_tax_article", tagged.lastShown().getFormShowParameter().getFormId());

        // billstatus C hides bqgl, sets the status filter's default to C and lists articles 1 and
        // 3. Passing both params narrows the list to the articles in both, which is [1].
        HostView approved = open("billstatus", "C");
        assertFalse(approved.isVisible("bqgl"));
        assertEquals("C", defaultOf(approved, "status"));
        assertEquals("[1, 3]", listed(approved));
        assertEquals("[1]", listed(open("billstatus", "C", "tags", 302L)));
        // A list opened with no custom params also keeps bqgl hidden.
        assertFalse(FormHost.openList("tctf_tax_article").isVisible("bqgl"));
    }

    @Test
    void downloadsAtMostTwentyArticles() {
        StringBuilder json = new StringBuilder("{tctf_tax_article: [");
        // Builds 21 articles, with ids 1 to 21 and numbers N0 to N20, one more than the limit.
        Object[] ids = new Object[21];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i + 1L;
            json.append("{id: ").append(i + 1).append(", number: 'N").append(i).append("'},");
        }
        TestData.load(json + "]}");
        HostView list = FormHost.openList("tctf_tax_article");
        list.selectListRows(ids);
        // With 21 rows selected, the download is refused with a notification and nothing is
        // downloaded. The first 20 rows then give exactly one download.
        list.operation("download");
        assertEquals("[最大同时下载量为20条数据。]", list.getNotifications().toString());
        assertTrue(list.getDownloads().isEmpty());
        list.selectListRows(Arrays.copyOf(ids, 20));
        list.operation("download");
        assertEquals(1, list.getDownloads().size());
    }
}
