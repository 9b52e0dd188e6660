/*
 * Builds pruned copies of AttrDTO trees by keyword, and converts AttrDTO trees into TreeNode
 * objects for a tree control. filterTreeByKeyword passes each root to filterNode, which recurses
 * depth-first and keeps a node when isNodeMatch accepts it or when any of its descendants
 * survives. Kept nodes are new AttrDTO objects holding only id, name and filtered children.
 */
package kd.taxc.tctf.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.taxc.tctf.business.datasource.dto.AttrDTO;

/**
 * 树型控件操作工具类
 */
public class TctfTreeUtils {

	/**
	 * 根据关键字过滤树形节点树
	 * 
	 * @param tree         待过滤的树形结构数据（AttrDTO 对象列表）
	 * @param keyword      关键字
	 * @param searchNature 搜索属性（匹配属性，可选值为 "name"）
	 * @return 过滤后的树形结构数据列表
	 */
	public static List<AttrDTO> filterTreeByKeyword(List<AttrDTO> tree, String keyword, String searchNature) {
		List<AttrDTO> filteredTree = new ArrayList<>(8);
		// A null or empty tree, or a null or blank keyword, gives an empty list rather than null.
		if (tree == null || tree.isEmpty() || keyword == null || keyword.trim().isEmpty()) {
			return filteredTree;
		} else {
			for (AttrDTO node : tree) {
				AttrDTO filteredNode = filterNode(node, keyword, searchNature);
				if (filteredNode != null) {
					filteredTree.add(filteredNode);
				}
			}
		}

		return filteredTree;
	}

	/**
	 * The root gets the given parentId, and each child gets its own parent's attrId, so the copy
	 * keeps the same parent links. A null original gives null.
	 */
	public static TreeNode copyTreeRecursively(String parentId, AttrDTO original) {
		if (original == null) {
			return null;
		}
		TreeNode copy = new TreeNode(parentId, original.getAttrId(), original.getAttrName());
		for (AttrDTO child : original.getChildren()) {
			TreeNode childCopy = copyTreeRecursively(original.getAttrId(), child);
			copy.addChild(childCopy);
		}
		return copy;
	}

	/*
	 * 递归过滤节点
	 */
	private static AttrDTO filterNode(AttrDTO node, String keyword, String searchNature) {

		List<AttrDTO> filteredChildren = new ArrayList<>();
		if (node.getChildren() != null && !node.getChildren().isEmpty()) {
			for (AttrDTO child : node.getChildren()) {
				AttrDTO filteredChild = filterNode(child, keyword, searchNature);
				if (filteredChild != null) {
					filteredChildren.add(filteredChild);
				}
			}
		}

		// 检查当前节点是否匹配
		boolean isNodeMatch = isNodeMatch(node, keyword, searchNature);
		// With keyword "vat", root "Tax" and child "VAT rate": the child matches, so "Tax" is kept
		// as a copy that holds just that child.
		if (isNodeMatch || !filteredChildren.isEmpty()) {
			AttrDTO newNode = new AttrDTO();
			newNode.setAttrId(node.getAttrId());
			newNode.setAttrName(node.getAttrName());
			newNode.setChildren(filteredChildren);
			return newNode;
		}
		return null;
	}

	/*
	 * 检查节点是否匹配
	 */
	private static boolean isNodeMatch(AttrDTO node, String keyword, String searchNature) {

		if (node == null || keyword == null || searchNature == null) {
			return false;
		}

		String fieldValue = null;
		// Only "name" selects a field. Any other searchNature leaves fieldValue null, so no node
		// matches and the result is empty.
		if ("name".equals(searchNature)) {
			fieldValue = node.getAttrName();
		}

		// This is a case-insensitive substring test. The keyword is not trimmed here, so any
		// spaces in it must also appear in the name.
		return fieldValue != null && fieldValue.toLowerCase().contains(keyword.toLowerCase());
	}

}
