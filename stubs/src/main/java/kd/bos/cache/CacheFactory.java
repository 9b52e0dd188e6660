/* Stand-in for the host platform's CacheFactory (kd.bos), written from this app's calls. */
package kd.bos.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the temp file cache and the local memory caches, one per region and type.
 */
public class CacheFactory {

    private static final CacheFactory COMMON = new CacheFactory();

    private final TempFileCache tempFileCache = new TempFileCache();

    private final Map<String, LocalMemoryCache> localCaches = new HashMap<>();

    /** The common factory. */
    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    /** The temp file cache. */
    public TempFileCache getTempFileCache() {
        return tempFileCache;
    }

    /** The cache of that region and type, made with the config on first use. */
    public synchronized LocalMemoryCache $getOrCreateLocalMemoryCache(String region, String type,
            CacheConfigInfo config) {
        String key = region + "/" + type;
        LocalMemoryCache cache = localCaches.get(key);
        if (cache == null) {
            cache = new LocalMemoryCache(config);
            localCaches.put(key, cache);
        }
        return cache;
    }

    /** Host only: drops every local memory cache and temp file, as at start. */
    public static void reset() {
        synchronized (COMMON) {
            COMMON.localCaches.clear();
        }
        COMMON.tempFileCache.clear();
    }
}
