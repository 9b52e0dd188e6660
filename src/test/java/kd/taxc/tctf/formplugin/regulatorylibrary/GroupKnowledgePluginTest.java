/*
 * Creates group knowledge records as different signed-in users. It checks that the default org
 * comes from the user's department or else a root org, and that org follows orgfield. It also
 * checks that the editor's rich text is stored in largetext_tag on save and submit and shown again
 * on reopen, and that the tag picker is narrowed by tag group.
 */
package kd.taxc.tctf.formplugin.regulatorylibrary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.DataStore;
import host.FormHost;
import host.HostView;
import host.TestData;
import host.SignIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.RichTextEditor;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/** Job 12: a new group knowledge record, its orgs, rich text and tag picker. */
class GroupKnowledgePluginTest {

    @BeforeEach
    void data() {
        // Orgs 100 and 102 sit under root 101, and 103 is a second root. User 1 has an empty entry
        // row before department 102, and user 2 has no entries. Tag 60 is in group taxfile.vat,
        // and tag 61 is in group other.
        TestData.load("{'bos_org': [{'id': 100, 'name': 'Sub', 'parent': 101},"
                + " {'id': 101, 'name': 'Root'}, {'id': 102, 'name': 'Dept', 'parent': 101}, {'id': 103, 'name': 'Root2'}],"
                + " 'bos_user': [{'id': 1, 'entryentity': [{}, {'dpt': 102}]}, {'id': 2}],"
                + " 'tpo_tag_group': [{'id': 50, 'longnumber': 'taxfile.vat'}, {'id': 51, 'longnumber': 'other'}],"
                + " 'tpo_tag': [{'id': 60, 'group': 50}, {'id': 61, 'group': 51}]}");
    }

    private static long id(Object record) {
        return ((DynamicObject) record).getLong("id");
    }

    private static long[] ids(String entity, QFilter filter) {
        // Runs the picker's filter against the store and returns the matching ids, so the filter
        // is checked by its effect rather than by its text.
        return QueryServiceHelper.query(entity, "id", new QFilter[] {filter}).stream().mapToLong(o -> o.getLong("id")).toArray();
    }

    @Test
    void newRecordTakesTheDepartmentKeepsOrgsInStepAndSavesTheText() {
        // Although the user signs in at root 101, the department 102 becomes the org, and the
        // empty first entry row is passed over.
        SignIn.signIn(1, 101);
        HostView view = FormHost.open("tctf_group_knowledge");
        assertEquals(102L, id(view.getModel().getValue("org")));
        assertEquals(102L, id(view.getModel().getValue("orgfield")));
        // organ takes the chosen org's name.
        assertEquals("Dept", view.getModel().getValue("organ"));

        view.edit("texttitle", "T");
        // Editing orgfield must copy the same org into org.
        view.edit("orgfield", 100L);
        assertEquals(100L, id(view.getModel().getValue("org")));
        assertTrue(view.getModel().isDataChanged());

        ((RichTextEditor) view.getControl("text")).setText("<p>a</p>");
        // Saving stores the editor's text into largetext_tag.
        view.operation("save");
        DynamicObject stored = DataStore.rows("tctf_group_knowledge").get(0);
        assertEquals("<p>a</p>", stored.getString("largetext_tag"));
        // Reopening the stored bill puts the saved text back into the editor.
        HostView bill = FormHost.openBill("tctf_group_knowledge", stored.get("id"));
        assertEquals("<p>a</p>", ((RichTextEditor) bill.getControl("text")).getText());

        ListShowParameter pick = (ListShowParameter) bill.beforeF7("mulknowledgetags").getFormShowParameter();
        // The picker offers only tag 60, and its tree lists only group 50.
        assertEquals("[60]", Arrays.toString(ids("tpo_tag", pick.getListFilterParameter().getQFilters().get(0))));
        assertEquals("[50]", Arrays.toString(ids("tpo_tag_group", pick.getTreeFilterParameter().getQFilters().get(0))));
    }

    @Test
    void userWithoutDepartmentGetsTheFirstRootOrgAndSubmitSavesTheText() {
        // User 2 has no department and signs in at 100. The org becomes root 101, not the
        // signed-in org and not the other root, 103.
        SignIn.signIn(2, 100);
        HostView view = FormHost.open("tctf_group_knowledge");
        assertEquals(101L, id(view.getModel().getValue("org")));
        assertEquals("Root", view.getModel().getValue("organ"));
        ((RichTextEditor) view.getControl("text")).setText("t");
        // Submit also writes the editor's text into largetext_tag.
        view.operation("submit");
        assertEquals("t", DataStore.rows("tctf_group_knowledge").get(0).getString("largetext_tag"));
    }
}
