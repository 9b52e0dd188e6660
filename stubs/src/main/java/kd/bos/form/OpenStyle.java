/* Stand-in for the host platform's OpenStyle (kd.bos), written from this app's calls. */
package kd.bos.form;

/**
 * How a form is shown: where, in which container, at what size.
 */
public class OpenStyle {

    private ShowType showType;
    private String targetKey;
    private StyleCss inlineStyleCss;

    /** Where the form is shown, or null. */
    public ShowType getShowType() {
        return showType;
    }

    /** Sets where the form is shown. */
    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    /** The key of the container shown in, or null. */
    public String getTargetKey() {
        return targetKey;
    }

    /** Sets the key of the container shown in. */
    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }

    /** Sets the window's size. */
    public void setInlineStyleCss(StyleCss inlineStyleCss) {
        this.inlineStyleCss = inlineStyleCss;
    }
}
