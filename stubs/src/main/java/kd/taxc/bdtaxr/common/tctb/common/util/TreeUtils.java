/* Stand-in for the tax base module's tctb TreeUtils (kd.taxc.bdtaxr), written from this app's calls. */
package kd.taxc.bdtaxr.common.tctb.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IPageCache;

/**
 * Builds trees from flat nodes and keeps them in a page cache.
 */
public final class TreeUtils {

    private TreeUtils() {
    }

    /**
     * Links each node under the node whose id is its parent id; returns, in order, the nodes whose
     * parent is not among them.
     */
    public static List<TreeNode> buildWithChildren(List<TreeNode> nodes) {
        Map<String, TreeNode> byId = new HashMap<>();
        for (TreeNode node : nodes) {
            byId.put(node.getId(), node);
        }
        List<TreeNode> tops = new ArrayList<>();
        for (TreeNode node : nodes) {
            TreeNode parent = node.getParentid() == null ? null : byId.get(node.getParentid());
            if (parent == null || parent == node) {
                tops.add(node);
            } else {
                parent.addChild(node);
            }
        }
        return tops;
    }

    /** Keeps the tree as JSON in the page cache under the key. */
    public static void putCache(IPageCache pageCache, String key, TreeNode root) {
        pageCache.put(key, JSON.toJSONString(root));
    }
}
