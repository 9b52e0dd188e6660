/* Stand-in for the host platform's TreeNodeCheckListener (kd.bos), written from this app's calls. */
package kd.bos.form.control.events;

/**
 * Told when a node of a tree view is checked or unchecked.
 */
public interface TreeNodeCheckListener {

    /** A node was checked or unchecked. */
    void treeNodeCheck(TreeNodeCheckEvent evt);
}
