/* Stand-in for the host platform's RichTextEditor (kd.bos), written from this app's calls. */
package kd.bos.form.control;

/**
 * A rich text editor holding HTML text.
 */
public class RichTextEditor extends Control {

    private String text;

    /** Sets the editor's text. */
    public void setText(String text) {
        this.text = text;
    }

    /** The editor's text. */
    public String getText() {
        return text;
    }
}
