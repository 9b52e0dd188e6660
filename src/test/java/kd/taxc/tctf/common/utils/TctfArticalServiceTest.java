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
import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;

class TctfArticalServiceTest {

    private static DynamicObject article(long id, String number) {
        DynamicObject a = new DynamicObject("tctf_tax_article");
        a.set("id", id);
        a.set("number", number);
        a.set("text", "<p>" + number + "</p>");
        return a;
    }

    @Test
    void twoArticlesWithAttachmentsBecomeOneCachedZip(@TempDir Path dir) throws Exception {
        System.setProperty("tctf.attachment.dir", dir.toString());
        FileUtils.writeStringToFile(new File(dir.toFile(), "tctf_tax_article/1/a.txt"), "one", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(dir.toFile(), "tctf_tax_article/2/b.txt"), "two", StandardCharsets.UTF_8);
        String seq = String.valueOf(System.nanoTime());
        String base = TctfArticalService.BASE_PATH + seq + File.separator;
        HostView view = FormHost.open("tctf_tax_article");
        TctfArticalService.saveDyoFiles(new DynamicObject[]{article(1, "A001"), article(2, "A002")}, base);
        TctfArticalService.downloadZip(seq, base, view);
        System.clearProperty("tctf.attachment.dir");

        Map<String, byte[]> entries = new TreeMap<>();
        try (ZipInputStream zip = new ZipInputStream(CacheFactory.getCommonCacheFactory().getTempFileCache()
                .getInputStream(view.getDownloads().get(0)))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                entries.put(e.getName(), IOUtils.toByteArray(zip));
            }
        }
        String p = seq + "/";
        assertEquals("[" + p + "A001.doc, " + p + "A001_附件/a.txt, " + p + "A002.doc, " + p + "A002_附件/b.txt]",
                entries.keySet().toString());
        assertEquals("two", new String(entries.get(p + "A002_附件/b.txt"), StandardCharsets.UTF_8));
        assertTrue(new String(entries.get(p + "A001.doc"), "GBK").contains("<html><p>A001</p></html>"));
        assertFalse(new File(base).exists());
    }
}
