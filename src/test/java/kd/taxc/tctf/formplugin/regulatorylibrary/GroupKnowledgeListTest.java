/*
 * Opens the group knowledge list with the billstatus and mulknowledgetags parameters an opener
 * passes. It checks that they become filter defaults that narrow the rows, and which form a
 * hyperlink click opens. It also checks that a title click on a row deleted after loading only
 * shows a tip.
 */
package kd.taxc.tctf.formplugin.regulatorylibrary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.DataStore;
import host.FormHost;
import host.HostView;
import host.TestData;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;

/** Job 13: the group knowledge list. */
class GroupKnowledgeListTest {

    @BeforeEach
    void data() {
        // Record 70 is approved with tag 5, 71 is in status A with tag 5, and 72 has a lowercase
        // status and no tags.
        TestData.load("{'tctf_group_knowledge': [{'id': 70, 'texttitle': 'T', 'billstatus': 'C',"
                + " 'mulknowledgetags': [5]}, {'id': 71, 'billstatus': 'A', 'mulknowledgetags': [5]},"
                + " {'id': 72, 'billstatus': 'c'}]}");
    }

    /**
     * Both parameters are put into the map even when null, so the list must accept null values.
     */
    private static HostView list(Object status, Object tags) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("tctf_group_knowledge");
        Map<String, Object> params = new HashMap<>();
        params.put("billstatus", status);
        params.put("mulknowledgetags", tags);
        parameter.setCustomParams(params);
        return FormHost.open(parameter);
    }

    @Test
    void defaultsFromTheOpenerAndATitleClickOpensTheView() {
        HostView list = list("C", 5L);
        assertEquals("C", list.getFilterColumns().get(0).getDefaultValue());
        // The Long tag 5 becomes the string default "5".
        assertEquals("5", list.getFilterColumns().get(1).getDefaultValue());
        // With both defaults, only 70 matches: 71 is not in status C and 72 lacks tag 5.
        assertEquals(1, ((BillList) list.getControl("billlistap")).getCurrentListAllRowCollection().size());

        list.listHyperlink("texttitle", 70);
        HostView view = list.lastShown();
        FormShowParameter shown = view.getFormShowParameter();
        assertEquals("tctf_group_knowledge_view", shown.getFormId());
        assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
        assertEquals("T", view.getModel().getValue("texttitle"));

        // Deleting the stored row after the list has loaded makes the next title click find
        // nothing. The list then shows a tip, and the view count stays at one.
        DataStore.rows("tctf_group_knowledge").remove(0);
        list.listHyperlink("texttitle", 70);
        assertEquals("集团知识数据已变化，请刷新。", list.getNotifications("tip").get(0));
        assertEquals(1, list.getShownForms().stream().filter(p -> "tctf_group_knowledge_view".equals(p.getFormId())).count());
    }

    @Test
    void onlyATitleOnAnApprovedRowOpensTheView() {
        // Null parameters give no default, so all three rows are listed.
        HostView list = list(null, null);
        assertNull(list.getFilterColumns().get(0).getDefaultValue());
        assertEquals(3, ((BillList) list.getControl("billlistap")).getCurrentListAllRowCollection().size());
        list.listHyperlink("texttitle", 72);
        // Record 72's lowercase status still opens the view.
        assertEquals("tctf_group_knowledge_view", list.lastShown().getFormShowParameter().getFormId());
        list.listHyperlink("texttitle", 71);
        // Record 71 in status A opens a form carrying its pk id instead.
        assertEquals(71L, list.lastShown().getFormShowParameter().getPkId());
        list.listHyperlink("billno", 70);
        // The billno column opens the bill form even for approved 70.
        assertEquals("tctf_group_knowledge", list.lastShown().getFormShowParameter().getFormId());
    }
}
