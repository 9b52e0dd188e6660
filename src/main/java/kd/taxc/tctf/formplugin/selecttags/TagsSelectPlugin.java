/*
 * Lets the user check tag nodes in a tree and returns the checked leaf tags to the calling form.
 * When the form opens, active tags are loaded into the "rowtree" control under a synthetic ROOT
 * node. Each check event rebuilds the "entryentity_row" grid so that it mirrors the checked
 * leaves, and deleting grid rows unchecks the matching tree nodes, so the tree and the grid stay
 * in step in both directions. On submit, the grid rows that are confirmed as leaf tags in the
 * database go back to the parent view under the "row" key.
 */
package kd.taxc.tctf.formplugin.selecttags;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeCheckEvent;
import kd.bos.form.control.events.TreeNodeCheckListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.tctb.common.util.TreeUtils;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public class TagsSelectPlugin extends AbstractFormPlugin implements TreeNodeCheckListener {

    /**
     * The key equals "row" + "tree", so the flag-based helpers called with "row" reach this same
     * control, along with entryentity_row, label_row and the id_row, name_row and parentid_row
     * fields.
     */
    private static final String TAG_TREE = "rowtree";
    /**
     * The most rows passed to one batchCreateNewEntryRow call before a fresh setter is started.
     */
    private static final int BATCHSIZE = 1000;

    @Override
    public void registerListener(EventObject e) {
        addClickListeners(new String[]{"btn_cancel", "btn_submit"});
        // Tree check events go to treeNodeCheck, and the two button clicks go to click.
        TreeView rowTree = this.getView().getControl(TAG_TREE);
        rowTree.addTreeNodeCheckListener(this);
    }

    @Override
    public void treeNodeCheck(TreeNodeCheckEvent event) {
        TreeView treeView = (TreeView) event.getSource();
        String key = treeView.getKey();
        // Only this tree triggers a resync, so flag "row" selects the matching grid, label and
        // fields.
        if (TAG_TREE.equalsIgnoreCase(key)) {
            loadSelectedList("row");
        }
    }

    private void loadSelectedList(String flag) {
        TreeView treeView = this.getView().getControl(flag + "tree");

        TreeView.TreeState treeState = treeView.getTreeState();

        List<Map<String, Object>> selectNodes = treeState.getCheckedNodes();
        List<String> selectNodeIds = treeState.getCheckedNodeIds();
        // A leaf is any checked node other than ROOT whose isParent is not TRUE, so a node with no
        // isParent value counts as a leaf.
        List<Map<String, Object>> leafNodes = selectNodes.stream().filter(v -> !"ROOT".equals(v.get("id")) && !Boolean.TRUE.equals(v.get("isParent"))).collect(Collectors.toList());

        Label label = this.getControl("label_" + flag);
        // The label counts checked leaves, not grid rows.
        label.setText(String.format(ResManager.loadKDString("已选（%s）", "TagsSelectPlugin_0", "taxc-tctf", new Object[0]), leafNodes.size()));

        this.getModel().beginInit();
        DynamicObjectCollection entries = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity_" + flag);
        // First, rows whose id is no longer checked are dropped, so unchecking a node or a whole
        // branch removes its rows.
        DynamicObjectCollection removeEntries = entries.stream().filter(entry -> !selectNodeIds.contains(entry.getString("id_" + flag))).collect(Collectors.toCollection(DynamicObjectCollection::new));
        entries.removeAll(removeEntries);

        // Holds the ids still in the grid and grows inside the loop, so each id gets at most one
        // row even if it appears twice among the leaves.
        Set<String> idSet = entries.stream().map(entry -> entry.getString("id_" + flag)).collect(Collectors.toSet());
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();

        TableValueSetter vs = getTableValueSetter(flag);
        int size = leafNodes.size();
        for (int i = 0; i < size; i++) {
            Map<String, Object> data = leafNodes.get(i);
            String id = (String) data.get("id");
            if (idSet.contains(id)) {
                continue;
            }

            loadRowData(data, vs);

            int rowCount = vs.getCount();
            // With 2500 new leaves, batches are flushed at 1000 and 2000 rows inside the loop, and
            // the last 500 after it. Each flush starts a setter with the same three fields.
            if (rowCount >= BATCHSIZE) {
                model.batchCreateNewEntryRow("entryentity_" + flag, vs);
                vs = getTableValueSetter(flag);
            }
            idSet.add(id);
        }

        int rowCount = vs.getCount();
        if (rowCount > 0) {
            model.batchCreateNewEntryRow("entryentity_" + flag, vs);
        }

        // The grid is refreshed explicitly once the model edits are complete.
        this.getModel().endInit();

        this.getView().updateView("entryentity_" + flag);
    }

    private TableValueSetter getTableValueSetter(String flag) {
        TableValueSetter vs = new TableValueSetter();
        vs.addField("id_" + flag, new Object[0]);
        vs.addField("name_" + flag, new Object[0]);
        vs.addField("parentid_" + flag, new Object[0]);
        return vs;
    }

    /**
     * Values must follow the field order declared in getTableValueSetter: id, then the node text
     * (stored as the name), then parentid.
     */
    private void loadRowData(Map<String, Object> data, TableValueSetter vs) {
        List<String> fields = vs.getFields();
        Object[] container = new Object[fields.size()];
        int index = 0;
        container[index++] = data.get("id");
        container[index++] = data.get("text");
        container[index++] = data.get("parentid");

        vs.addRow(container);
    }

    /**
     * Called after the tree is rebuilt, when nothing is checked yet, so the grid is emptied and
     * the label reset to 0.
     */
    private void clearSelectedList() {
        this.getModel().deleteEntryData("entryentity_row");

        Label label = this.getControl("label_row");
        label.setText(String.format(ResManager.loadKDString("已选（%s）", "TagsSelectPlugin_0", "taxc-tctf", new Object[0]), 0));
    }


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        // For example, "deleteentry_row" yields flag "row", which syncs the tree's checks after
        // rows are deleted from the grid.
        if (operateKey.startsWith("deleteentry_")) {
            loadTreeSelected(operateKey.split("_")[1]);
        }
    }

    private void loadTreeSelected(String flag) {
        TreeView treeView = this.getView().getControl(flag + "tree");
        TreeView.TreeState treeState = treeView.getTreeState();

        DynamicObjectCollection entries = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity_" + flag);
        Label label = this.getControl("label_" + flag);
        label.setText(String.format(ResManager.loadKDString("已选（%s）", "TagsSelectPlugin_0", "taxc-tctf", new Object[0]), entries.size()));
        Set<String> idSet = entries.stream().map(entry -> entry.getString("id_" + flag)).collect(Collectors.toSet());
        List<Map<String, Object>> selectNodes = treeState.getCheckedNodes();
        // Collects the checked leaves that no longer have a grid row, so that only those get
        // unchecked. The label already shows the remaining row count.
        List<String> removeNodes = selectNodes.stream().filter(v -> !"ROOT".equals(v.get("id")) && !Boolean.TRUE.equals(v.get("isParent")) && !idSet.contains(v.get("id"))
        ).map(v -> (String) v.get("id")).collect(Collectors.toList());
        treeView.uncheckNodes(removeNodes);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // 默认加载过滤条件
        List<QFilter> qFilters = getDefaultFilters();
        buildTree(qFilters);
    }

    /**
     * 标签树加载默认过滤条件
     */
    private List<QFilter> getDefaultFilters() {
        List<QFilter> qFilters = new ArrayList<>(2);
        // buildTree passes both filters to one query, so only tags that meet both become tree
        // nodes.
        qFilters.add(new QFilter("status", "=", "C"));
        qFilters.add(new QFilter("enable", QCP.equals, "1"));
        return qFilters;
    }
    
    @Override
    public void click(EventObject evt) {
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        if ("btn_submit".equals(key)) {
            TreeView rowTreeView = getView().getControl(TAG_TREE);
            // Uses the tree's checked node ids, which the entry list mirrors. Returns early when
            // nothing is checked.
            List<String> rowids = rowTreeView.getTreeState().getCheckedNodeIds();

            if (EmptyCheckUtils.isEmpty(rowids)) {
                getView().showErrorNotification(ResManager.loadKDString("请先选择标签数据", "TagsSelectPlugin_2", "taxc-tctf", new Object[0]));
                return;
            }

            QFilter qFilter = new QFilter("isleaf", QCP.equals, true);
            // Keeps only checked ids that are leaf tag numbers. Tree node ids are tag numbers,
            // not primary keys.
            DynamicObjectCollection rowQuery = QueryServiceHelper.query("tpo_tree_tag", "number", new QFilter[]{new QFilter("number", QCP.in, rowids), qFilter});

            // The set of checked ids that the database confirms as leaf tags.
            Set<String> rowSet = rowQuery.stream().map(a -> a.getString("number")).collect(Collectors.toSet());
            DynamicObjectCollection rowEntries = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity_row");
            // Maps are rebuilt from grid rows with four fixed keys, and isParent is always false.
            List<Map<String, Object>> rowList = rowEntries.stream().map(entry -> {
                Map<String, Object> map = new HashMap<>(4);
                map.put("id", entry.getString("id_row"));
                map.put("text", entry.getString("name_row"));
                map.put("parentid", entry.getString("parentid_row"));
                map.put("isParent", false);
                return map;
            }).collect(Collectors.toList());

            // Only entry rows whose id is a checked leaf are returned. An empty result gets its
            // own message.
            List<Map<String, Object>> rowListMap = rowList.stream().filter(a -> rowSet.contains(a.get("id"))).collect(Collectors.toList());
            if (EmptyCheckUtils.isEmpty(rowListMap)) {
                getView().showErrorNotification(ResManager.loadKDString("请先选择标签叶子节点", "TagsSelectPlugin_3", "taxc-tctf", new Object[0]));
                return;
            }
            // Drops the ROOT id and any map flagged isParent. If none remains, the first message
            // is shown again.
            List<Map<String, Object>> leafRowListMap = new ArrayList<>(rowListMap.size());
            for (Map<String, Object> map : rowListMap) {
                if (!"ROOT".equals(map.get("id")) && !Boolean.TRUE.equals(map.get("isParent"))) {
                    leafRowListMap.add(map);
                }
            }
            rowListMap = leafRowListMap;
            if (rowListMap.isEmpty()) {
                getView().showErrorNotification(ResManager.loadKDString("请先选择标签数据", "TagsSelectPlugin_2", "taxc-tctf", new Object[0]));
                return;
            }
            // The parent reads the list of maps stored under "row" once the dialog closes.
            Map<String, Object> returnData = new HashMap<>();
            returnData.put("row", rowListMap);

            getView().setReturnData(returnData);
            getView().returnDataToParent(returnData);
            getView().close();
        } else if ("btn_cancel".equals(key)) {
            getView().close();
        }
    }

    private void buildTree(List<QFilter> filters) {
        // Rows are ordered by id. Node ids and parent ids are both tag numbers, so TreeUtils links
        // children to parents by number.
        DynamicObjectCollection dcs = QueryServiceHelper.query("tpo_tree_tag", "isleaf,id,number,name,parent.number as parent", filters.toArray(new QFilter[]{}), "id");
        List<TreeNode> nodeList = new ArrayList<>();
        for (DynamicObject obj : dcs) {
            TreeNode node = new TreeNode();
            String number = obj.getString("number");
            String name = obj.getString("name");
            String parentid = obj.getString("parent");
            node.setId(number);
            node.setText(name);
            node.setParentid(parentid);
            nodeList.add(node);
        }
        List<TreeNode> treeNodes = TreeUtils.buildWithChildren(nodeList);
        // When the caller passes a non-blank "number" custom parameter, the top-level nodes start
        // expanded.
        String number = (String) getView().getFormShowParameter().getCustomParam("number");
        if (StringUtil.isNotBlank(number)) {
            treeNodes.forEach(v -> v.setIsOpened(true));
        }
        // Top-level nodes hang under ROOT, which has an empty parent; check handling and submit
        // both exclude its id.
        TreeNode leftRoot = createRoot();
        leftRoot.addChildren(treeNodes);
        setTreeNode(leftRoot);
        // The built tree is also kept in the page cache under the rowtree key.
        TreeUtils.putCache(this.getPageCache(), TAG_TREE, leftRoot);
        clearSelectedList();
    }

    private TreeNode createRoot() {
        TreeNode columnRoot = new TreeNode();
        columnRoot.setId("ROOT");
        columnRoot.setText(ResManager.loadKDString("根节点", "TagsSelectPlugin_4", "taxc-tctf", new Object[0]));
        columnRoot.setParentid("");
        return columnRoot;
    }

    private void setTreeNode(TreeNode rootNode) {
        TreeView treeView = this.getView().getControl(TAG_TREE);
        // Removes all existing nodes first, so rebuilding never duplicates nodes.
        treeView.deleteAllNodes();
        treeView.addNode(rootNode);
        rootNode.setIsOpened(true);
    }


}
