/* Stand-in for the host platform's LocalMemoryCache (kd.bos), written from this app's calls. */
package kd.bos.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An in-memory cache of one region and type; items expire after the configured timeout and the
 * oldest go first beyond the configured size.
 */
public class LocalMemoryCache {

    private final long timeoutMillis;

    private final Map<String, Object[]> items;

    LocalMemoryCache(CacheConfigInfo config) {
        final int max = config == null ? 0 : config.getMaxItemSize();
        this.timeoutMillis = config == null ? 0 : config.getTimeout() * 1000L;
        this.items = new LinkedHashMap<String, Object[]>() {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest) {
                return max > 0 && size() > max;
            }
        };
    }

    /** The value put under the key, or null when none or expired. */
    public synchronized Object get(String key) {
        Object[] item = items.get(key);
        if (item == null) {
            return null;
        }
        if (timeoutMillis > 0 && System.currentTimeMillis() - (Long) item[1] > timeoutMillis) {
            items.remove(key);
            return null;
        }
        return item[0];
    }

    /** Keeps the value under the key. */
    public synchronized void put(String key, Object value) {
        items.remove(key);
        items.put(key, new Object[]{value, System.currentTimeMillis()});
    }
}
