/*
 * Opens the article view by id, under the local kd channel or the yzf test server, and checks the
 * channel-specific detail. A local article fills fields from tctf_tax_article, turns links into
 * spans, shows its effect type and tag names as labels, and lists files from the attachment
 * directory. A yzf policy fills the file entry grid instead, and its hyperlink downloads through
 * the temp file cache.
 */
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

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.DataStore;
import host.FormHost;
import host.HostView;
import host.yzf.YzfTestServer;
import kd.bos.cache.CacheFactory;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.RichTextEditor;

/** Job 18: the article view shows the channel's detail and its attachments. */
class ArticalViewPluginTest {

    private static HostView open(String id) {
        return FormHost.open("tctf_article_view", Collections.<String, Object>singletonMap("id", id));
    }

    @Test
    void showsALocalArticleWithItsAttachmentPanel(@TempDir Path dir) throws Exception {
        // Set before opening because the panel lists files from dir/tctf_tax_article/20 on open.
        // It is cleared afterwards.
        System.setProperty("tctf.attachment.dir", dir.toString());
        File file = dir.resolve("tctf_tax_article/20/a.pdf").toFile();
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1});
        DataStore.clear();
        // The article carries tag 12 plus 300 to 316, 18 tree tags in all, each pointing at
        // tpo_tag 11.
        StringBuilder tags = new StringBuilder("[12");
        StringBuilder trees = new StringBuilder("{\"id\": 12, \"tag\": 11}");
        for (int i = 0; i < 17; i++) {
            tags.append(", ").append(300 + i);
            trees.append(", {\"id\": ").append(300 + i).append(", \"tag\": 11}");
        }
        // Enables and approves the kd channel. Without this configuration the view opens empty, as
        // the next test shows.
        DataStore.loadJson(new ByteArrayInputStream(("{\"tctf_channel_config\": [{\"channeltype\": \"kd\","
                + " \"enable\": \"1\", \"status\": \"C\"}], \"tpo_tag\": [{\"id\": 11, \"name\": \"增值税\"}],"
                + " \"tpo_tree_tag\": [" + trees + "], \"tctf_tax_article\": [{\"id\": 20,"
                + " \"title\": \"T\", \"documentnumber\": \"N1\", \"effecttype\": \"xxyx\", \"status\": \"C\","
                + " \"text\": \"<p>see <a href='x'>law</a></p>\", \"tags\": " + tags + "]}]}")
                .getBytes(StandardCharsets.UTF_8)));

        HostView view = open("20");
        System.clearProperty("tctf.attachment.dir");

        assertEquals("T", view.getModel().getValue("texttitle"));
        assertEquals("N1", view.getModel().getValue("issuednum"));
        // Anchor elements become spans and keep their text.
        assertEquals("<p>see <span>law</span></p>", ((RichTextEditor) view.getControl("text")).getText());
        // Label 1 holds the effect type's text, so the tag names follow it; labels 17 and 18 are
        // both filled and visible.
        assertEquals("现行有效", view.getModel().getValue("knowledgelable1"));
        assertEquals("增值税", view.getModel().getValue("knowledgelable17"));
        assertTrue(view.isVisible("knowledgelable17"));
        assertTrue(view.isVisible("knowledgelable18"));
        // The local channel hides the file entry grid and shows the attachment panel. The yzf case
        // asserts the reverse.
        assertFalse(view.isVisible("fileentryentity"));
        assertTrue(view.isVisible("attachmentpanelap"));
        assertEquals("a.pdf", ((AttachmentPanel) view.getControl("attachmentpanelap")).getAttachments().get(0).get("name"));
    }

    @Test
    void withoutAChannelTheViewOpensEmpty() {
        DataStore.clear();
        // Without any channel configuration the view still opens, with an empty editor.
        assertEquals("", ((RichTextEditor) open("1").getControl("text")).getText());
    }

    @Test
    void showsAYzfPolicyAndDownloadsTheClickedRowsFile() throws Exception {
        YzfTestServer.useYzf(YzfTestServer.SECRET);

        HostView view = open("1001");

        assertEquals("财政部", view.getModel().getValue("organ"));
        assertEquals("2023-01-01", view.getModel().getValue("effectdate"));
        assertEquals("增值税", view.getModel().getValue("knowledgelable1"));
        // The policy's tags fill labels 1 to 5, and label 6 is hidden.
        assertEquals("小规模纳税人", view.getModel().getValue("knowledgelable5"));
        assertFalse(view.isVisible("knowledgelable6"));
        assertTrue(view.isVisible("fileentryentity"));
        assertFalse(view.isVisible("attachmentpanelap"));
        assertEquals("申报说明.txt", view.getModel().getValue("attachmentname", 1));

        // The hyperlink downloads the file of the clicked row, 1.
        view.entryHyperlink("fileentryentity", "attachmentname", 1);

        // The download URL points into the temp file cache, and reading it back gives the file
        // content.
        String url = view.getDownloads().get(0);
        assertTrue(url.contains("tempfile"));
        assertEquals("按季申报\n", IOUtils.toString(
                CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url), StandardCharsets.UTF_8));
    }
}
