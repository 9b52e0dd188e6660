/* Stand-in for the host platform's TreeNodeEvent (kd.bos), written from this app's calls. */
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * A click on a node of a tree view (the source).
 */
public class TreeNodeEvent extends EventObject {

    /** A click in that tree view. */
    public TreeNodeEvent(Object source) {
        super(source);
    }
}
