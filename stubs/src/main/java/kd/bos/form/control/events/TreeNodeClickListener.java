/* Stand-in for the host platform's TreeNodeClickListener (kd.bos), written from this app's calls. */
package kd.bos.form.control.events;

/**
 * Told when a node of a tree view is clicked.
 */
public interface TreeNodeClickListener {

    /** A node was clicked. */
    void treeNodeClick(TreeNodeEvent evt);
}
