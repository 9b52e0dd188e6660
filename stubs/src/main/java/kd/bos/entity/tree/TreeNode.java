/* Stand-in for the host platform's TreeNode (kd.bos), written from this app's calls. */
package kd.bos.entity.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree view: id, text, parent id and child nodes.
 */
public class TreeNode {

    private String parentid;
    private String id;
    private String text;
    private boolean isOpened;
    private Boolean leaf;
    private List<TreeNode> children;

    /** An empty node. */
    public TreeNode() {
    }

    /** A node with its parent id, id and text. */
    public TreeNode(String parentid, String id, String text) {
        this.parentid = parentid;
        this.id = id;
        this.text = text;
    }

    /** The id. */
    public String getId() {
        return id;
    }

    /** Sets the id. */
    public void setId(String id) {
        this.id = id;
    }

    /** The text. */
    public String getText() {
        return text;
    }

    /** Sets the text. */
    public void setText(String text) {
        this.text = text;
    }

    /** The parent's id. */
    public String getParentid() {
        return parentid;
    }

    /** Sets the parent's id. */
    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    /** Sets whether the node shows opened. */
    public void setIsOpened(boolean isOpened) {
        this.isOpened = isOpened;
    }

    /** Whether the node was marked a leaf; null when never marked. */
    public Boolean getLeaf() {
        return leaf;
    }

    /** Marks the node a leaf or not. */
    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    /** The child nodes, or null when none was added. */
    public List<TreeNode> getChildren() {
        return children;
    }

    /** Adds a child node. */
    public void addChild(TreeNode child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
    }

    /** Adds child nodes in turn. */
    public void addChildren(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            addChild(node);
        }
    }

    /** Host only: this node or the first descendant with that id, or null. */
    public TreeNode getTreeNode(String nodeId) {
        if (nodeId != null && nodeId.equals(id)) {
            return this;
        }
        if (children != null) {
            for (TreeNode child : children) {
                TreeNode found = child.getTreeNode(nodeId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
