/* Stand-in for the host platform's IPageCache (kd.bos), written from this app's calls. */
package kd.bos.form;

/**
 * Text values kept for one open form.
 */
public interface IPageCache {

    /** The value under that key, or null. */
    String get(String key);

    /** Keeps a value under that key. */
    void put(String key, String value);

    /** Drops the value under that key. */
    void remove(String key);
}
