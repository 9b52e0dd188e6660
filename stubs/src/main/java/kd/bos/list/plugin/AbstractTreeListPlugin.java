/* Stand-in for the host platform's AbstractTreeListPlugin (kd.bos), written from this app's calls. */
package kd.bos.list.plugin;

import kd.bos.form.control.events.TreeNodeEvent;

/**
 * Base of the plug-ins of a list with a tree beside it.
 */
public abstract class AbstractTreeListPlugin extends AbstractListPlugin {

    /** A node of the tree was clicked. */
    public void treeNodeClick(TreeNodeEvent evt) {
    }
}
