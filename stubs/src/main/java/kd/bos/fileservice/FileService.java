/* Stand-in for the host platform's FileService (kd.bos), written from this app's calls. */
package kd.bos.fileservice;

import java.io.InputStream;

/**
 * A store of files read by path.
 */
public interface FileService {

    /** The file at the path. */
    InputStream getInputStream(String path);
}
