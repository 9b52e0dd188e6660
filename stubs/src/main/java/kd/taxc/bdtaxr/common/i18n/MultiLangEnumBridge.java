/* Stand-in for the tax base module's MultiLangEnumBridge (kd.taxc.bdtaxr), written from this app's calls. */
package kd.taxc.bdtaxr.common.i18n;

/**
 * A translatable enum label; the stand-in has one language, so it gives the given text.
 */
public class MultiLangEnumBridge {

    private final String description;

    /** A label of that text, resource id and system. */
    public MultiLangEnumBridge(String description, String resourceId, String systemType) {
        this.description = description;
    }

    /** The label's text. */
    public String loadKDString() {
        return description;
    }
}
