/* Stand-in for the host platform's QCP (kd.bos), written from this app's calls. */
package kd.bos.orm.query;

/**
 * Compare operators for QFilter.
 */
public final class QCP {

    /** Equal. */
    public static final String equals = "=";

    /** One of a collection or array. */
    public static final String in = "in";

    /** SQL like, with % and _. */
    public static final String like = "like";

    private QCP() {
    }
}
