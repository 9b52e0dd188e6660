/* Stand-in for the tax base module's PermissionUtils (kd.taxc.bdtaxr), written from this app's calls. */
package kd.taxc.bdtaxr.common.tctb.common.util;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;

/**
 * Download permissions of temp files.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * Records in the app's local cache (type tempfilepermission) that the temp file URL is
     * downloaded under that entity's permission item.
     */
    public static void putTempFilePermissionCache(String url, String appId, String entityNumber, String permItemId) {
        CacheFactory.getCommonCacheFactory()
                .$getOrCreateLocalMemoryCache(appId, "tempfilepermission", new CacheConfigInfo())
                .put(url, entityNumber + "/" + permItemId);
    }
}
