/* Stand-in for the host platform's LocaleString (kd.bos), written from this app's calls. */
package kd.bos.dataentity.entity;

/**
 * A text shown to the user; the stand-in holds one language.
 */
public class LocaleString {

    private final String value;

    /** Makes a text. */
    public LocaleString(String value) {
        this.value = value;
    }

    /** The text. */
    public String getLocaleValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
