/* Stand-in for the host platform's TreeNodeCheckEvent (kd.bos), written from this app's calls. */
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * A node of a tree view (the source) was checked or unchecked.
 */
public class TreeNodeCheckEvent extends EventObject {

    /** A check in that tree view. */
    public TreeNodeCheckEvent(Object source) {
        super(source);
    }
}
