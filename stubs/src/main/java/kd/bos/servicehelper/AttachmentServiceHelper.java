/* Stand-in for the host platform's AttachmentServiceHelper (kd.bos), written from this app's calls. */
package kd.bos.servicehelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.fileservice.FileServiceFactory;
import kd.bos.url.UrlService;

/**
 * Lists a record's attachments: the files in the attachments folder under FORMID/PK.
 */
public final class AttachmentServiceHelper {

    private AttachmentServiceHelper() {
    }

    /**
     * The attachments of that record, by file name, each a map of "name" and "url"
     * (domain URL + "/attachment/download?path=/FORMID/PK/FILE"); the panel key picks nothing
     * here, all of a record's files being one list.
     */
    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachmentKey) {
        List<Map<String, Object>> list = new ArrayList<>();
        File[] files = new File(FileServiceFactory.attachmentRoot(), formId + File.separator + pkId).listFiles();
        if (files == null) {
            return list;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            Map<String, Object> attachment = new HashMap<>();
            attachment.put("name", file.getName());
            attachment.put("url", UrlService.getDomainContextUrl() + "/attachment/download?path=/"
                    + formId + "/" + pkId + "/" + file.getName());
            list.add(attachment);
        }
        return list;
    }
}
