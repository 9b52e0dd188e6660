/* Stand-in for the host platform's FileServiceFactory (kd.bos), written from this app's calls. */
package kd.bos.fileservice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Gives the attachment file service, which reads the attachments folder.
 */
public final class FileServiceFactory {

    private FileServiceFactory() {
    }

    /** The attachment file service: a path is relative to the attachments folder. */
    public static FileService getAttachmentFileService() {
        return path -> {
            File root = attachmentRoot();
            File file = new File(root, path);
            try {
                if (!file.getCanonicalFile().toPath().startsWith(root.getCanonicalFile().toPath())) {
                    throw new FileNotFoundException(path);
                }
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        };
    }

    /**
     * Host only: the attachments folder, holding FORMID/PK/FILE; the system property
     * tctf.attachment.dir, by default tctf-attachments in the temp folder.
     */
    public static File attachmentRoot() {
        String dir = System.getProperty("tctf.attachment.dir");
        if (dir == null || dir.isEmpty()) {
            dir = new File(System.getProperty("java.io.tmpdir"), "tctf-attachments").getPath();
        }
        return new File(dir);
    }
}
