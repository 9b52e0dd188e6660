/* Stand-in for the host platform's UrlService (kd.bos), written from this app's calls. */
package kd.bos.url;

/**
 * The address the app is served under.
 */
public final class UrlService {

    private UrlService() {
    }

    /** The domain and context URL, from the system property tctf.domain.url. */
    public static String getDomainContextUrl() {
        return System.getProperty("tctf.domain.url", "http://localhost:8080/tctf");
    }
}
