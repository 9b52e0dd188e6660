package kd.taxc.tctf.formplugin.searchpage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.DataStore;
import host.FormHost;
import host.HostView;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.RichTextEditor;

/** Job 18 (kd channel): the article view shows a local article's detail. */
class ArticalViewPluginTest {

    @Test
    void showsALocalArticle(@TempDir Path dir) throws Exception {
        System.setProperty("tctf.attachment.dir", dir.toString());
        File file = dir.resolve("tctf_tax_article/20/a.pdf").toFile();
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1});
        DataStore.clear();
        DataStore.loadJson(new ByteArrayInputStream(("{\"tctf_channel_config\": [{\"channeltype\": \"kd\","
                + " \"enable\": \"1\", \"status\": \"C\"}], \"tpo_tag\": [{\"id\": 11, \"name\": \"增值税\"}],"
                + " \"tpo_tree_tag\": [{\"id\": 12, \"tag\": 11}], \"tctf_tax_article\": [{\"id\": 20,"
                + " \"title\": \"T\", \"documentnumber\": \"N1\", \"effecttype\": \"xxyx\", \"status\": \"C\","
                + " \"text\": \"<p>see <a href='x'>law</a></p>\", \"tags\": [12]}]}")
                .getBytes(StandardCharsets.UTF_8)));

        HostView view = FormHost.open("tctf_article_view", Collections.<String, Object>singletonMap("id", "20"));
        System.clearProperty("tctf.attachment.dir");

        assertEquals("T", view.getModel().getValue("texttitle"));
        assertEquals("N1", view.getModel().getValue("issuednum"));
        assertEquals("<p>see <span>law</span></p>", ((RichTextEditor) view.getControl("text")).getText());
        assertEquals("现行有效", view.getModel().getValue("knowledgelable1"));
        assertEquals("增值税", view.getModel().getValue("knowledgelable2"));
        assertTrue(view.isVisible("knowledgelable2"));
        assertFalse(view.isVisible("knowledgelable3"));
        assertFalse(view.isVisible("fileentryentity"));
        assertEquals("a.pdf", ((AttachmentPanel) view.getControl("attachmentpanelap")).getAttachments().get(0).get("name"));
    }
}
