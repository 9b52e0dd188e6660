/*
 * Tests exporting articles to files. Downloading two selected list rows must give one cached zip
 * that holds a document per article and a folder of its attachments. An article number that would
 * place output outside its folder must write nothing. Attachments are read from the directory
 * named by tctf.attachment.dir, laid out as entity/id/file.
 */
package kd.taxc.tctf.common.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.FormHost;
import host.HostView;
import host.TestData;
import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;

class TctfArticalServiceTest {

    /**
     * A bare article with id, number and HTML text, built to call saveDyoFiles directly.
     */
    private static DynamicObject article(long id, String number) {
        DynamicObject a = new DynamicObject("tctf_tax_article");
        a.set("id", id);
        a.set("number", number);
        a.set("text", "<p>" + number + "</p>");
        return a;
    }

    /** Job 23: the list's download operation on two selected articles. */
    @Test
    void listDownloadOfTwoArticlesGivesOneCachedZip(@TempDir Path dir) throws Exception {
        // Points attachment lookup at the temp dir; the property is cleared once the operation is
        // done.
        System.setProperty("tctf.attachment.dir", dir.toString());
        FileUtils.writeStringToFile(new File(dir.toFile(), "tctf_tax_article/1/a.txt"), "one", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(dir.toFile(), "tctf_tax_article/2/b.txt"), "two", StandardCharsets.UTF_8);
        // Article 2 has no text, yet it still gets a .doc entry.
        TestData.load("{tctf_tax_article: [{id: 1, number: 'A001', text: '<p>A001</p>'}, {id: 2, number: 'A002'}]}");
        HostView view = FormHost.openList("tctf_tax_article");
        view.selectListRows(1L, 2L);
        view.operation("download");
        System.clearProperty("tctf.attachment.dir");

        Map<String, byte[]> entries = new TreeMap<>();
        String folder = null;
        try (ZipInputStream zip = new ZipInputStream(CacheFactory.getCommonCacheFactory().getTempFileCache()
                .getInputStream(view.getDownloads().get(0)))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Every entry sits under one top folder, whose name is kept so its removal can be
                // checked later.
                folder = e.getName().substring(0, e.getName().indexOf('/'));
                // Keys drop that folder, and the TreeMap sorts them for a stable comparison.
                entries.put(e.getName().substring(folder.length() + 1), IOUtils.toByteArray(zip));
            }
        }
        assertEquals("[A001.doc, A001_附件/a.txt, A002.doc, A002_附件/b.txt]", entries.keySet().toString());
        assertEquals("two", new String(entries.get("A002_附件/b.txt"), StandardCharsets.UTF_8));
        // The document is written in GBK, with the HTML body wrapped in html tags.
        assertTrue(new String(entries.get("A001.doc"), "GBK").contains("<html><p>A001</p></html>"));
        // The working folder built under BASE_PATH while zipping must be gone afterwards.
        assertFalse(new File(TctfArticalService.BASE_PATH + folder).exists());
    }

    @Test
    void aNumberThatWouldLeaveTheFolderWritesNothing(@TempDir Path dir) throws Exception {
        System.setProperty("tctf.attachment.dir", dir.toString());
        FileUtils.writeStringToFile(new File(dir.toFile(), "tctf_tax_article/3/c.txt"), "three", StandardCharsets.UTF_8);
        // Number ../x would put output above seq, so nothing may be written, not even the out
        // folder.
        TctfArticalService.saveDyoFiles(new DynamicObject[]{article(3, "../x")}, dir + "/out/seq/");
        System.clearProperty("tctf.attachment.dir");
        assertFalse(dir.resolve("out").toFile().exists());
    }
}
