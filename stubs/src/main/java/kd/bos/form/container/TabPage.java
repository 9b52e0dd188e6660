/* Stand-in for the host platform's TabPage (kd.bos), written from this app's calls. */
package kd.bos.form.container;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;

/**
 * A page of a tab, with its title.
 */
public class TabPage extends Control {

    private LocaleString text;

    /** Sets the title. */
    public void setText(LocaleString text) {
        this.text = text;
    }

    /** Host only: the title, or null when never set. */
    public LocaleString getText() {
        return text;
    }
}
