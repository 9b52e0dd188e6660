/* Stand-in for the host platform's TabSelectEvent (kd.bos), written from this app's calls. */
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * A page of a tab (the source) was selected.
 */
public class TabSelectEvent extends EventObject {

    private final String tabKey;

    /** The selection of that page in that tab. */
    public TabSelectEvent(Object source, String tabKey) {
        super(source);
        this.tabKey = tabKey;
    }

    /** The key of the selected page. */
    public String getTabKey() {
        return tabKey;
    }
}
