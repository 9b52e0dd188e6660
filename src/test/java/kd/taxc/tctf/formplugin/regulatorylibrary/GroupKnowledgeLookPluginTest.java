/*
 * Loads one group knowledge record with its tags and opens the view by id. It checks the text
 * fields, the date formatting, the tag labels capped at 18, the rich text, and attachments listed
 * from a directory named by the tctf.attachment.dir system property.
 */
package kd.taxc.tctf.formplugin.regulatorylibrary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.FormHost;
import host.HostModel;
import host.HostView;
import host.TestData;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.RichTextEditor;

/** Job 14: the group knowledge view. */
class GroupKnowledgeLookPluginTest {

    private static HostView open(String record, String tags) {
        // Builds the tag rows and the record's tag list from the same string: the regex turns each
        // "{'id': N, ...}" into N, so two tag objects become "60, 61". record is spliced in before
        // mulknowledgetags, so it must be empty or end with a comma.
        TestData.load("{'tpo_tag': [" + tags + "], 'tctf_group_knowledge': [{'id': 70, "
                + record + " 'mulknowledgetags': [" + tags.replaceAll("\\{'id': (\\d+)[^}]*}", "$1") + "]}]}");
        return FormHost.open("tctf_group_knowledge_view", Collections.<String, Object>singletonMap("id", "70"));
    }

    @Test
    void showsTheRecord(@TempDir Path dir) throws Exception {
        // The property must be set before opening, because attachments are listed from the
        // directory at entity/id. It is cleared afterwards so other tests are unaffected.
        System.setProperty("tctf.attachment.dir", dir.toString());
        Files.createDirectories(dir.resolve("tctf_group_knowledge/70"));
        Files.write(dir.resolve("tctf_group_knowledge/70/a.pdf"), new byte[] {1});
        HostView view = open("'texttitle': 'T', 'issuednum': 'N', 'organ': 'O', 'effecttype': 'E', 'edithistory_tag': 'H',"
                + " 'effectdate': '2024-03-05', 'startdate': '2024-01-02 10:11:12', 'largetext_tag': '<p>x</p>',",
                "{'id': 60, 'name': 'VAT'}, {'id': 61, 'name': 'CIT'}");
        System.clearProperty("tctf.attachment.dir");
        HostModel model = view.getModel();
        assertEquals("T N O E H", String.join(" ", (String) model.getValue("texttitle"), (String) model.getValue("issuednum"),
                (String) model.getValue("organ"), (String) model.getValue("effecttype"), (String) model.getValue("edithistory")));
        assertEquals("2024-03-05", model.getValue("effectdate"));
        // The startdate keeps only its date part.
        assertEquals("2024-01-02", model.getValue("startdate"));
        // Tags fill the label fields in order, so the second tag, CIT, lands in label 2, and label
        // 3 is hidden because there is no third tag.
        assertEquals("CIT", model.getValue("knowledgelable2"));
        assertTrue(view.isVisible("knowledgelable2"));
        assertFalse(view.isVisible("knowledgelable3"));
        assertEquals("<p>x</p>", ((RichTextEditor) view.getControl("text")).getText());
        assertEquals("a.pdf", ((AttachmentPanel) view.getControl("attachmentpanelap")).getAttachments().get(0).get("name"));
    }

    @Test
    void showsTheFirst18TagsAndLeavesMissingDatesUnset() {
        StringBuilder tags = new StringBuilder("{'id': 300, 'name': 't0'}");
        // Adds tags t1 to t18 after t0, 19 tags in all.
        for (int i = 1; i < 19; i++) {
            tags.append(", {'id': ").append(300 + i).append(", 'name': 't").append(i).append("'}");
        }
        HostView view = open("", tags.toString());
        // t17 is the 18th tag and fills the last label, so t18 is not shown.
        assertEquals("t17", view.getModel().getValue("knowledgelable18"));
        assertTrue(view.isVisible("knowledgelable18"));
        // A record without an effectdate shows an empty string.
        assertEquals("", view.getModel().getValue("effectdate"));
    }
}
