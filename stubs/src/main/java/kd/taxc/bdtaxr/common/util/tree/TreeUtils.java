/* Stand-in for the tax base module's tree TreeUtils (kd.taxc.bdtaxr), written from this app's calls. */
package kd.taxc.bdtaxr.common.util.tree;

import java.util.List;

import com.alibaba.fastjson.JSON;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IPageCache;
import kd.bos.form.control.TreeView;

/**
 * Builds a tree view from flat nodes.
 */
public final class TreeUtils {

    private TreeUtils() {
    }

    /**
     * Links each node under the node whose id is its parent id, adds the nodes left without a
     * parent (the roots) to the tree view, and keeps them as JSON in the page cache under the
     * tree view's key. The last argument must be false: the stand-in knows no other way.
     */
    public static void build(TreeView treeView, List<TreeNode> nodes, IPageCache pageCache, boolean flag) {
        if (flag) {
            throw new UnsupportedOperationException("TreeUtils.build with true");
        }
        List<TreeNode> roots = kd.taxc.bdtaxr.common.tctb.common.util.TreeUtils.buildWithChildren(nodes);
        for (TreeNode root : roots) {
            treeView.addNode(root);
        }
        pageCache.put(treeView.getKey(), JSON.toJSONString(roots));
    }
}
