/* Stand-in for the host platform's TempFileCache (kd.bos), written from this app's calls. */
package kd.bos.cache;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kd.bos.url.UrlService;

import org.apache.commons.io.IOUtils;

/**
 * Keeps files for a while in memory and names each by a URL containing "tempfile".
 */
public class TempFileCache {

    private static final String PATH = "/tempfile/download?id=";

    private final Map<String, Object[]> files = new HashMap<>();

    TempFileCache() {
    }

    /** Keeps the stream's bytes for timeout seconds; returns their URL relative to the domain. */
    public String saveAsUrl(String name, InputStream in, int timeout) {
        String id = UUID.randomUUID().toString();
        byte[] bytes;
        try {
            bytes = IOUtils.toByteArray(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        synchronized (files) {
            files.put(id, new Object[]{bytes, System.currentTimeMillis() + timeout * 1000L});
        }
        try {
            return PATH + id + "&name=" + URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** As saveAsUrl, with the domain's URL in front. */
    public String saveAsFullUrl(String name, InputStream in, int timeout) {
        return UrlService.getDomainContextUrl() + saveAsUrl(name, in, timeout);
    }

    /** The bytes kept under the URL (full or relative), or null when unknown or expired. */
    public InputStream getInputStream(String url) {
        int at = url.indexOf(PATH);
        if (at < 0) {
            return null;
        }
        String id = url.substring(at + PATH.length());
        int end = id.indexOf('&');
        if (end >= 0) {
            id = id.substring(0, end);
        }
        Object[] file;
        synchronized (files) {
            file = files.get(id);
            if (file != null && System.currentTimeMillis() > (Long) file[1]) {
                files.remove(id);
                file = null;
            }
        }
        return file == null ? null : new ByteArrayInputStream((byte[]) file[0]);
    }

    void clear() {
        synchronized (files) {
            files.clear();
        }
    }
}
