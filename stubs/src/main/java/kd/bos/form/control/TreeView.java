/* Stand-in for the host platform's TreeView (kd.bos), written from this app's calls. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeCheckListener;
import kd.bos.form.control.events.TreeNodeClickListener;

/**
 * A tree view: its nodes, the checked nodes and the node the user last clicked or checked.
 */
public class TreeView extends Control {

    private final List<TreeNode> roots = new ArrayList<>();
    private final Set<String> checked = new LinkedHashSet<>();
    private String focused;
    private final List<TreeNodeClickListener> clickListeners = new ArrayList<>();
    private final List<TreeNodeCheckListener> checkListeners = new ArrayList<>();

    /** Adds a listener told of node clicks. */
    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
        clickListeners.add(listener);
    }

    /** Adds a listener told of node checks. */
    public void addTreeNodeCheckListener(TreeNodeCheckListener listener) {
        checkListeners.add(listener);
    }

    /** Removes every node, with its checks. */
    public void deleteAllNodes() {
        roots.clear();
        checked.clear();
        focused = null;
    }

    /** Adds a top node, with its children. */
    public void addNode(TreeNode node) {
        roots.add(node);
    }

    /** Unchecks that node and its subtree. */
    public void uncheckNode(String nodeId) {
        setChecked(nodeId, false);
    }

    /** Unchecks those nodes and their subtrees. */
    public void uncheckNodes(List<String> nodeIds) {
        for (String nodeId : nodeIds) {
            setChecked(nodeId, false);
        }
    }

    /** The state as the user left it. */
    public TreeState getTreeState() {
        List<Map<String, Object>> checkedNodes = new ArrayList<>();
        List<Map<String, Object>> selectedNodes = new ArrayList<>();
        for (TreeNode root : roots) {
            collect(root, checkedNodes, selectedNodes);
        }
        return new TreeState(checkedNodes, selectedNodes);
    }

    private void collect(TreeNode node, List<Map<String, Object>> checkedNodes,
            List<Map<String, Object>> selectedNodes) {
        boolean isChecked = checked.contains(node.getId());
        if (isChecked || (node.getId() != null && node.getId().equals(focused))) {
            Map<String, Object> map = new HashMap<>(8);
            map.put("id", node.getId());
            map.put("text", node.getText());
            map.put("parentid", node.getParentid());
            map.put("isParent", isParent(node));
            selectedNodes.add(map);
            if (isChecked) {
                checkedNodes.add(map);
            }
        }
        if (node.getChildren() != null) {
            for (TreeNode child : node.getChildren()) {
                collect(child, checkedNodes, selectedNodes);
            }
        }
    }

    private static boolean isParent(TreeNode node) {
        return (node.getChildren() != null && !node.getChildren().isEmpty())
                || Boolean.FALSE.equals(node.getLeaf());
    }

    /** Host only: the node with that id, or null. */
    public TreeNode findNode(String nodeId) {
        for (TreeNode root : roots) {
            TreeNode found = root.getTreeNode(nodeId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Host only: the top nodes. */
    public List<TreeNode> getRoots() {
        return roots;
    }

    /** Host only: makes that node the one the user clicked. */
    public void focus(String nodeId) {
        focused = nodeId;
    }

    /** Host only: checks or unchecks that node and its subtree; a check also focuses it. */
    public void setChecked(String nodeId, boolean check) {
        TreeNode node = findNode(nodeId);
        if (node == null) {
            return;
        }
        mark(node, check);
        if (check) {
            focused = nodeId;
        } else if (nodeId.equals(focused)) {
            focused = null;
        }
    }

    private void mark(TreeNode node, boolean check) {
        if (check) {
            checked.add(node.getId());
        } else {
            checked.remove(node.getId());
        }
        if (node.getChildren() != null) {
            for (TreeNode child : node.getChildren()) {
                mark(child, check);
            }
        }
    }

    /** Host only: the click listeners. */
    public List<TreeNodeClickListener> getClickListeners() {
        return clickListeners;
    }

    /** Host only: the check listeners. */
    public List<TreeNodeCheckListener> getCheckListeners() {
        return checkListeners;
    }

    /**
     * The tree's state: the checked nodes, and the selected ones (the checked nodes and the node
     * last clicked), each a map of id, text, parentid and isParent, in tree order.
     */
    public static class TreeState {

        private final List<Map<String, Object>> checkedNodes;
        private final List<Map<String, Object>> selectedNodes;

        TreeState(List<Map<String, Object>> checkedNodes, List<Map<String, Object>> selectedNodes) {
            this.checkedNodes = checkedNodes;
            this.selectedNodes = selectedNodes;
        }

        /** The selected nodes. */
        public List<Map<String, Object>> getSelectedNodes() {
            return selectedNodes;
        }

        /** The ids of the selected nodes. */
        public List<String> getSelectedNodeId() {
            return ids(selectedNodes);
        }

        /** The checked nodes. */
        public List<Map<String, Object>> getCheckedNodes() {
            return checkedNodes;
        }

        /** The ids of the checked nodes. */
        public List<String> getCheckedNodeIds() {
            return ids(checkedNodes);
        }

        private static List<String> ids(List<Map<String, Object>> nodes) {
            List<String> ids = new ArrayList<>(nodes.size());
            for (Map<String, Object> node : nodes) {
                ids.add((String) node.get("id"));
            }
            return ids;
        }
    }
}
