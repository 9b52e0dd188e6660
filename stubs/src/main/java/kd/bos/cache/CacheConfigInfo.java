/* Stand-in for the host platform's CacheConfigInfo (kd.bos), written from this app's calls. */
package kd.bos.cache;

/**
 * Settings of a local memory cache.
 */
public class CacheConfigInfo {

    private int maxItemSize;

    private int timeout;

    /** Sets the most items the cache keeps; 0 or less means no limit. */
    public void setMaxItemSize(int maxItemSize) {
        this.maxItemSize = maxItemSize;
    }

    /** Sets how many seconds an item lives after it is put; 0 or less means for ever. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    int getMaxItemSize() {
        return maxItemSize;
    }

    int getTimeout() {
        return timeout;
    }
}
