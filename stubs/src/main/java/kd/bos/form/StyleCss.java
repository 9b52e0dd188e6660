/* Stand-in for the host platform's StyleCss (kd.bos), written from this app's calls. */
package kd.bos.form;

/**
 * Size of a shown form's window.
 */
public class StyleCss {

    private String width;
    private String height;

    /** Sets the width. */
    public void setWidth(String width) {
        this.width = width;
    }

    /** Sets the height. */
    public void setHeight(String height) {
        this.height = height;
    }
}
