/* Test side: the one yzf replacement server of the test JVM. */
package host.yzf;

import java.io.File;
import java.util.Date;

import org.junit.jupiter.api.extension.Extension;

import host.DataStore;
import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;

/**
 * The app reads tctf.yzf.url once, into a static final field, so one server on one base URL
 * serves the whole test JVM. JUnit loads this class as an auto-detected extension
 * (src/test/resources: junit-platform.properties and META-INF/services), before any test runs,
 * and so before the app's class: it starts the server on a free loopback port with the sample
 * policies, KEY and SECRET, and sets the property.
 */
public class YzfTestServer implements Extension {

    /**
     * The app key that useYzf stores in the channel config; it is paired with SECRET.
     */
    public static final String KEY = "test-key";

    public static final String SECRET = "test-secret";

    /**
     * The base URL that start returns; the download links the yzf service builds begin with it.
     */
    public static final String URL;

    static {
        try {
            // Port 0 lets the system choose a free port; the sample file holds the policies that
            // the yzf tests list and fetch.
            URL = new YzfServer(0).start(new File(YzfTestServer.class.getResource("/sample/yzf-policies.json").toURI()),
                    KEY, SECRET);
        } catch (Exception e) {
            // Wrapping the error makes a failed start fail class loading, so no yzf test runs
            // without a server.
            throw new IllegalStateException(e);
        }
        System.setProperty("tctf.yzf.url", URL);
    }

    /** Empties the store and caches, then stores an enabled yzf channel config with that secret. */
    public static void useYzf(String secret) {
        DataStore.clear();
        // Resetting the caches stops a token cached by an earlier test from being used with the
        // new config.
        CacheFactory.reset();
        DynamicObject cfg = new DynamicObject("tctf_channel_config");
        cfg.set("channeltype", "yzf");
        cfg.set("enable", Boolean.TRUE);
        // Enable true and status C make this a config the factory selects; a row with status A is
        // passed over.
        cfg.set("status", "C");
        cfg.set("appkey", KEY);
        // Stored as given: a wrong value makes every yzf call come back empty or null.
        cfg.set("md5appsecret", secret);
        cfg.set("modifytime", new Date());
        DataStore.put("tctf_channel_config", cfg);
    }
}
