/* Stand-in for the host platform's Label (kd.bos), written from this app's calls. */
package kd.bos.form.control;

/**
 * A label showing a text.
 */
public class Label extends Control {

    private String text;

    /** Sets the text shown. */
    public void setText(String text) {
        this.text = text;
    }

    /** Host only: the text shown. */
    public String getText() {
        return text;
    }
}
