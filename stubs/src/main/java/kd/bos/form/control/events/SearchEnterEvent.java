/* Stand-in for the host platform's SearchEnterEvent (kd.bos), written from this app's calls. */
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * Enter pressed in a search box (the source), with the text typed.
 */
public class SearchEnterEvent extends EventObject {

    private final String text;

    /** An enter in that search box with that text. */
    public SearchEnterEvent(Object source, String text) {
        super(source);
        this.text = text;
    }

    /** The text typed. */
    public String getText() {
        return text;
    }
}
