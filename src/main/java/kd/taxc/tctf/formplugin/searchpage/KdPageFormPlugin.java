/*
 * Shows a paged, sortable list of articles beside a tag tree that can be filtered, and it keeps
 * its state in the page cache and the model instead of in fields. afterCreateNewData caches the
 * attribute list as JSON, sets the page number, page size and sort order, loads the first page and
 * builds the tree. Checking tree nodes refills the label entry, which also rewrites the cached tag
 * ids that searchArticleFromKd sends. Sort arrows and paging buttons change the cached order or
 * the pagenum field. Every reload goes through buildArticleEntry, which reads those values, and
 * setPageControlVisible then updates the pager.
 */
package kd.taxc.tctf.formplugin.searchpage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.control.events.TreeNodeCheckEvent;
import kd.bos.form.control.events.TreeNodeCheckListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.taxc.bdtaxr.common.util.number.BigDecimalUtil;
import kd.taxc.bdtaxr.common.util.tree.TreeUtils;
import kd.taxc.bdtaxr.common.utils.json.JsonUtil;
import kd.taxc.tctf.business.datasource.dto.AttrDTO;
import kd.taxc.tctf.business.datasource.dto.ListSearchResultDTO;
import kd.taxc.tctf.business.datasource.dto.PageDTO;
import kd.taxc.tctf.business.datasource.impl.ArticeDataFactroy;
import kd.taxc.tctf.business.datasource.req.AppPolicyKeyword;
import kd.taxc.tctf.business.datasource.req.ListpageReq;
import kd.taxc.tctf.business.datasource.req.SortProperty;
import kd.taxc.tctf.common.utils.TctfTreeUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@SuppressWarnings({"unchecked", "unused"})
public class KdPageFormPlugin extends AbstractFormPlugin implements HyperLinkClickListener, TreeNodeCheckListener, TreeNodeClickListener, SearchEnterListener {
    private final static String ENTRYENTITY = "entryentity";
    private final static String CATEGORYENTRY = "categoryentry";
    private final static String ATTRDTOS = "attrDTOS";
    // Page-cache key for a JSON list of the leaf tag ids now shown in the label entry.
    // updateLabelEntry and afterDoOperation write it, and searchArticleFromKd reads it for each
    // request.
    private final static String TREE_SELECTED_IDS = "flfg_tree_ids";
    private final static String TREE = "tree";
    private final static String SEARCHAP = "searchap";
    // Page-cache key for the sort field; the key's spelling is used as it stands by every reader
    // and writer here.
    private final static String ORDER_FIELD = "order_filed";
    private final static String ORDER_TYPE = "order_type";
    private final static String PUBLICATION_TIME = "publicationTime";
    // Only these two values pass the check in buildArticleEntry that attaches a SortProperty to
    // the request.
    private final static List<String> ORDER_TYPE_LIST = Arrays.asList("desc", "asc");
    public static final String CURRENT_TAB = "CURRENT_TAB";
    // Maps the CURRENT_TAB custom parameter to the request type. Both "swfg" and any missing or
    // unknown tab end up as "zcfg" in buildArticleEntry.
    private static final Map<String, String> TAB_MAP = new LinkedHashMap<String, String>(16) {{
        this.put("swfg", "zcfg");
        this.put("zcjd", "zcjd");
        this.put("rdwd", "rdwd");
    }};

    // The keys given to addClickListeners are the four sort-arrow variants and the four clickable
    // paging buttons that click dispatches on.
    @Override
    public void registerListener(EventObject e) {
        TreeView tree = this.getView().getControl(TREE);
        tree.addTreeNodeClickListener(this);
        tree.addTreeNodeCheckListener(this);
        Search search = this.getView().getControl(SEARCHAP);
        search.addEnterListener(this);
        CardEntry cardEntry = this.getControl(ENTRYENTITY);
        cardEntry.addHyperClickListener(this);
        this.addClickListeners("fwsjvcup", "fwsjvcdown", "fwsjvcup1", "fwsjvcdown1", "top1", "forward1", "next1", "last1");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // The pager stays hidden until buildArticleEntry shows it, and the "1" arrows and the
        // empty-state panels start hidden.
        this.getView().setVisible(false, "pageflex");
        this.getView().setVisible(false, "fwsjvcup1", "fwsjvcdown1", "emptyflex", "emptyentryentity");
        List<AttrDTO> attrList = ArticeDataFactroy.buildService().queryAttrList();
        this.getPageCache().put(ATTRDTOS, JsonUtil.toJson(attrList));
        // When the searchKey parameter is absent this gives an empty string, so no prefill
        // happens.
        String searchKey = String.valueOf(this.getView().getFormShowParameter().getCustomParams().getOrDefault("searchKey", ""));
        String limitSearchKey = "";
        if (!StringUtils.isEmpty(searchKey)) {
            // Keys longer than 20 characters keep only their first 19; for example, a 25-character
            // key shows 19 characters, and a 20-character key is kept whole. This trims only the
            // displayed field: buildArticleEntry sends the untrimmed custom parameter.
            limitSearchKey = searchKey.length() > 20 ? StringUtils.substring(searchKey, 0, 19) : searchKey;
        }
        this.getModel().setValue("brefkeywords", limitSearchKey);
        this.getModel().setValue("pagenum", "1");
        this.getModel().setValue("pagesize", "50");
        // The order is seeded in the cache before the first load so that later paging reloads
        // reuse it.
        this.getPageCache().put(ORDER_FIELD, PUBLICATION_TIME);
        this.getPageCache().put(ORDER_TYPE, "desc");
        List<PageDTO> pageList = this.buildArticleEntry(PUBLICATION_TIME, "desc");
        // Shows the highlighted descending arrow, which matches the "desc" default just used.
        this.getView().setVisible(false, "fwsjvcdown");
        this.getView().setVisible(true, "fwsjvcdown1");
        // If the first page comes back empty, the split container is replaced by the empty-state
        // panels and the tree is never built.
        if (CollectionUtils.isEmpty(pageList)) {
            this.getView().setVisible(false, "splitcontainerap");
            this.getView().setVisible(true, "emptyflex", "emptyentryentity");
        } else {
            this.buildLeftTree(attrList);
            // Passing null clears the label entry and stores an empty id list, so no tag filter
            // applies.
            this.updateLabelEntry(null);
        }
		// Flushes the pending actions to the parent view only when this form was opened from one.
		if(this.getView().getParentView()!=null) {
			this.getView().sendFormAction(this.getView().getParentView()); 
		}
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        // total_page_num is the value set by setPageControlVisible during the last load, and the
        // range check below compares against it.
        Integer totalPageNum = (Integer) this.getModel().getValue("total_page_num");
        if ("pagenum".equalsIgnoreCase(name)) {
            Object newValue = e.getChangeSet()[0].getNewValue();
            Integer num = this.getNum(String.valueOf(newValue));
            Object oldValue = e.getChangeSet()[0].getOldValue();
            // A page number below 1 (which also covers empty or non-numeric input, via getNum)
            // or beyond the last page is rejected. The old value is written back between beginInit
            // and endInit so the revert does not fire propertyChanged again, and the early return
            // skips the reload.
            if (num < 1  || num > totalPageNum) {
                this.getModel().beginInit();
                this.getModel().getDataEntity(true).set("pagenum", oldValue);
                this.getView().updateView("pagenum");
                this.getModel().endInit();
                return;
            }
        }
        // A new page size starts again from page 1, as the current page may be past the new last
        // page.
        if ("pagesize".equalsIgnoreCase(name)) {
            this.getModel().beginInit();
            this.getModel().getDataEntity(true).set("pagenum", "1");
            this.getView().updateView("pagenum");
            this.getModel().endInit();
        }
        // Both changes reload with the cached order. The pagenum reset above runs inside init, so
        // a page-size change reloads only once.
        if ("pagesize".equalsIgnoreCase(name) || "pagenum".equalsIgnoreCase(name)) {
            this.buildArticleEntry(this.getPageCache().get(ORDER_FIELD), this.getPageCache().get(ORDER_TYPE));
        }
    }

    // A click only rebuilds the label entry and the cached ids without reloading the list; the
    // next reload uses them.
    public void treeNodeClick(TreeNodeEvent evt) {
        TreeView treeView = this.getView().getControl(TREE);
        TreeView.TreeState treeState = treeView.getTreeState();
        List<Map<String, Object>> selectedNodes = treeState.getSelectedNodes();
        this.updateLabelEntry(selectedNodes);

    }

    //标签树节点勾选事件
    public void treeNodeCheck(TreeNodeCheckEvent treeNodeCheckEvent) {
        // The label entry must be rebuilt first, because searchArticleFromKd reads the tag ids
        // that updateLabelEntry caches.
        TreeView treeView = this.getView().getControl(TREE);
        TreeView.TreeState treeState = treeView.getTreeState();
        List<Map<String, Object>> selectedNodes = treeState.getSelectedNodes();
        this.updateLabelEntry(selectedNodes);
        this.buildArticleEntry(this.getPageCache().get(ORDER_FIELD), this.getPageCache().get(ORDER_TYPE));
    }

    // Filters the cached attribute list rather than querying again, so empty text rebuilds the
    // full tree.
    public void search(SearchEnterEvent evt) {
        Search edit = (Search) evt.getSource();
        String key = edit.getKey();
        String searchText = evt.getText();
        if (SEARCHAP.equals(key)) {
            String attrDtos = this.getPageCache().get(ATTRDTOS);
            List<AttrDTO> attrList = JsonUtil.fromJsonList(attrDtos, AttrDTO.class);
            List<AttrDTO> attrDTOList = this.filterAttrList(searchText, attrList);
            this.buildLeftTree(attrDTOList);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        if (StringUtils.isEmpty(key)) {
            return;
        }
        // Read before the branch so that forward and next step from the current page. Setting
        // pagenum fires propertyChanged, which checks the range and reloads. For example, next on
        // page 3 of 3 tries 4 and is reverted, and forward on page 1 tries 0 and is reverted.
        String pagenum = this.getModel().getDataEntity(true).getString("pagenum");
        // contains matches both the plain and the "1" arrow keys, and clickOrder checks the exact
        // key again.
        if (key.contains("fwsjvcup") || key.contains("fwsjvcdown")) {
            this.clickOrder(key);
        } else if ("top1".equalsIgnoreCase(key)) {
            this.getModel().setValue("pagenum", "1");
        } else if ("last1".equalsIgnoreCase(key)) {
            this.getModel().setValue("pagenum", this.getModel().getValue("total_page_num"));
        } else if ("forward1".equalsIgnoreCase(key)) {
            this.getModel().setValue("pagenum", String.valueOf((this.getNum(pagenum) - 1)));
        } else if ("next1".equalsIgnoreCase(key)) {
            this.getModel().setValue("pagenum", String.valueOf((this.getNum(pagenum) + 1)));
        }
    }

    // Each arrow has a plain and a highlighted ("1") variant, and exactly one variant of each
    // arrow stays visible. Clicking plain "fwsjvcup" gives newKey "fwsjvcup1": that arrow and
    // plain "fwsjvcdown" show, "fwsjvcup" and "fwsjvcdown1" hide, and the order becomes asc.
    // Clicking highlighted "fwsjvcup1" gives "fwsjvcdown1" instead, which switches to desc.
    private void clickOrder(String key) {
        List<String> blueKeys = Arrays.asList("fwsjvcup1", "fwsjvcdown1");
        List<String> notBlueKeys = Arrays.asList("fwsjvcup", "fwsjvcdown");
        if (blueKeys.contains(key) || notBlueKeys.contains(key)) {
            boolean isClickBlueVc = key.endsWith("1");
            String prefix = "fwsjvc";
            String suffix = "";
            if (!isClickBlueVc) {
                suffix = key.replace(prefix, "") + "1";
            } else {
                suffix = key.contains("up") ? "down1" : "up1";
            }
            String newKey = prefix.concat(suffix);
            this.getView().setVisible(true, newKey);
            this.getView().setVisible(true, notBlueKeys.stream().filter(m -> !m.equals(newKey.replace("1", ""))).toArray(String[]::new));
            this.getView().setVisible(false, newKey.replace("1", ""));
            this.getView().setVisible(false, blueKeys.stream().filter(m -> !m.equals(newKey)).toArray(String[]::new));
            // The direction comes only from the new highlighted key, and the field is always the
            // publication time.
            String orderType = newKey.contains("up1") ? "asc" : "desc";
            String orderField = PUBLICATION_TIME;
            this.getPageCache().put(ORDER_TYPE, orderType);
            this.getPageCache().put(ORDER_FIELD, orderField);
            // Reloads at the current pagenum; changing the sort does not reset the page.
            this.buildArticleEntry(orderField, orderType);
        }
    }

    private List<AttrDTO> filterAttrList(String search, List<AttrDTO> attrList) {
        if (StringUtils.isEmpty(search)) {
            return attrList;
        }
        // Matches the keyword against each node's "name" property through the shared tree helper.
        return TctfTreeUtils.filterTreeByKeyword(attrList, search, "name");
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String operateKey = args.getOperateKey();
        // After label rows are deleted, the ids that remain are compared with the cached
        // selection. Any cached id whose row is gone has its tree node unchecked, then the cache
        // is replaced with the remaining ids and the list reloads.
        if ("flfg_deleteentry".equalsIgnoreCase(operateKey)) {
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(CATEGORYENTRY);
            List<String> ids = entryEntity.stream().map(m -> m.getString("flfglableid")).collect(Collectors.toList());
            // This list was written by updateLabelEntry or by an earlier delete.
            List<String> selectedIds = JsonUtil.fromJsonList(this.getPageCache().get(TREE_SELECTED_IDS), String.class);
            TreeView treeView = this.getView().getControl(TREE);
            for (String id : selectedIds) {
                if (!ids.contains(id)) {
                    treeView.uncheckNode(id);
                }
            }
            this.getPageCache().put(TREE_SELECTED_IDS, JsonUtil.toJson(ids));
            this.buildArticleEntry(this.getPageCache().get(ORDER_FIELD), this.getPageCache().get(ORDER_TYPE));
        }
    }

    // Returns 0 for empty or non-numeric text, and callers treat values below 1 as invalid. For
    // example, "abc" gives 0, "-2" gives -2 and "7" gives 7.
    public Integer getNum(String pagenum) {
        try {
            if (StringUtils.isEmpty(pagenum)) {
                return 0;
            } else {
                return Integer.parseInt(pagenum);
            }
        } catch (Exception e) {
            return 0;
        }
    }

    private ListSearchResultDTO searchArticleFromKd(ListpageReq listpageReq) {
        String ids = this.getPageCache().get(TREE_SELECTED_IDS);
        // An empty cache entry becomes an empty tag list, so no tag filter is sent.
        List<String> selectedIds = StringUtils.isEmpty(ids) ? new ArrayList<>() : JsonUtil.fromJsonList(ids, String.class);
        listpageReq.setTagIds(selectedIds);
        return ArticeDataFactroy.buildService().queryListPage(listpageReq);
    }

    //构建文章分录
    private List<PageDTO> buildArticleEntry(String orderField, String orderType) {
        // Missing cached values fall back to publication time, descending.
        if (StringUtils.isEmpty(orderField)) {
            orderField = PUBLICATION_TIME;
        }
        if (StringUtils.isEmpty(orderType)) {
            orderType = "desc";
        }
        String pagenumstr = this.getModel().getDataEntity(true).getString("pagenum");
        Integer pageNum = this.getNum(pagenumstr);
        // An invalid page number is clamped to page 1, and an invalid size is replaced by 50.
        if (pageNum < 1) {
            pageNum = 1;
        }
        String pagesizestr = this.getModel().getDataEntity(true).getString("pagesize");
        Integer pageSize = this.getNum(pagesizestr);
        if (pageSize < 1) {
            pageSize = 50;
        }
        // Writes back the normalised order so later reloads repeat it.
        this.getPageCache().put(ORDER_TYPE, orderType);
        this.getPageCache().put(ORDER_FIELD, orderField);
        // The entry is cleared before the query, so an empty result leaves the list empty.
        this.getModel().deleteEntryData(ENTRYENTITY);
        ListpageReq listpageReq = new ListpageReq();
        listpageReq.setPageNo(pageNum);
        listpageReq.setPageSize(pageSize);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String searchKey = (String) customParams.getOrDefault("searchKey", "");
        String searchType = (String) customParams.getOrDefault("searchtype", "");
        // getOrDefault supplies "" when the key is absent, so a keyword object is attached unless
        // the parameter is stored as null, even with empty text.
        if (searchKey != null) {
            AppPolicyKeyword appPolicyKeyword = new AppPolicyKeyword();
            appPolicyKeyword.setType(searchType);
            appPolicyKeyword.setText(searchKey);
            listpageReq.setAppPolicyKeywordDTOs(Collections.singletonList(appPolicyKeyword));
        }
        // A sort is sent only for asc or desc on publication time; otherwise the request carries
        // none.
        if (ORDER_TYPE_LIST.contains(orderType) && PUBLICATION_TIME.equals(orderField)) {
            listpageReq.setSortPropertyDTO(new SortProperty(orderType, PUBLICATION_TIME));
        }
        String tabName = String.valueOf(this.getView().getFormShowParameter().getCustomParams().getOrDefault(CURRENT_TAB, ""));
        // For example, tab "zcjd" gives type "zcjd", and "" gives "zcfg".
        String type = TAB_MAP.getOrDefault(tabName, "zcfg");
        listpageReq.setType(type);
        ListSearchResultDTO listSearchResultDTO = this.searchArticleFromKd(listpageReq);
        this.getView().setVisible(true, "pageflex");
        // The pager and the totals are updated before the empty check, so they also reflect an
        // empty result.
        this.setPageControlVisible(listSearchResultDTO, pageNum, pageSize);
        List<PageDTO> pageList = listSearchResultDTO.getList();
        if (CollectionUtils.isEmpty(pageList)) {
            return pageList;
        }
        if(CollectionUtils.isNotEmpty(pageList)) {
        	// Rows are filled inside init so the setValue calls do not fire propertyChanged, and
        	// updateView afterwards refreshes the view once.
        	this.getModel().beginInit();
		     for (PageDTO pageDTO : pageList) {
		          String title = pageDTO.getTitle();
		          String summary = pageDTO.getSummary();
		          String documentNumber = pageDTO.getDocumentNumber();
		          String publicationTime = pageDTO.getPublicationTime();
		          int row = this.getModel().createNewEntryRow(ENTRYENTITY);
		          this.getModel().setValue("title", title, row);
		          this.getModel().setValue("summary", summary, row);
		          if (StringUtils.isNotEmpty(documentNumber)) {
		              // The number and date are shown only when present, each after a localized
		              // label prefix.
		              this.getModel().setValue("documentnumber", ResManager.loadKDString("发文字号：","KdPageFormPlugin_0","taxc-tctf",new Object[0]) + documentNumber, row);
		          }
		          if (StringUtils.isNotEmpty(publicationTime)) {
		              this.getModel().setValue("publicationtime", ResManager.loadKDString("发文日期：","KdPageFormPlugin_1","taxc-tctf", new Object[0]) + publicationTime, row);
		          }
		          // The article id is stored as text in the row, and hyperLinkClick reads it back.
		          this.getModel().setValue("flfgarticleid", String.valueOf(pageDTO.getId()), row);

		      }
			  this.getModel().endInit();   
		      this.getView().updateView();
        }
         return pageList;
    }

    // Each paging button has a disabled plain variant shown at the boundary and a clickable "1"
    // variant shown otherwise.
    public void setPageControlVisible(ListSearchResultDTO listSearchResultDTO, Integer pageNo, Integer pageSize) {
        Integer total = listSearchResultDTO.getTotal();
        int reqsize = pageNo * pageSize;
        boolean isFirst = pageNo == 1;
        // For example, with total 120, size 50 and page 3, reqsize is 150, which is at least 120,
        // so this is the last page; on page 2, reqsize is 100, so it is not.
        boolean isLast = reqsize >= total;
        this.getView().setVisible(isFirst, "top", "forward");
        this.getView().setVisible(!isFirst, "top1", "forward1");
        this.getView().setVisible(isLast, "next", "last");
        this.getView().setVisible(!isLast, "next1", "last1");
        List<PageDTO> pageList = listSearchResultDTO.getList();
        // The total is divided to four decimals and rounded up; for example, 120/50 = 2.4 gives 3,
        // and a total of 0 gives 0.
        int totalPageNum = (int) Math.ceil(BigDecimalUtil.divideObject(total, pageSize, 4).doubleValue());
        // total_num gets the row count of the current page rather than the overall total; for
        // example, page 3 above holds 20 rows.
        this.getModel().setValue("total_num", pageList.size());
        this.getModel().setValue("total_page_num", totalPageNum);
    }

    // Rebuilds the label entry from the selected nodes, and the cached ids always end up matching
    // its rows. Null or empty input clears both.
    private void updateLabelEntry(List<Map<String, Object>> selectedNodes) {
        List<String> ids = new ArrayList<>(8);
        this.getModel().deleteEntryData(CATEGORYENTRY);
        if (!CollectionUtils.isEmpty(selectedNodes)) {
            this.getModel().beginInit();
            for (Map<String, Object> selectedNode : selectedNodes) {
                // A node without the isParent flag counts as a leaf, and parent nodes never become
                // labels.
                Boolean isParent = (Boolean) selectedNode.getOrDefault("isParent", false);
                if (isParent) {
                    continue;
                }
                String id = (String) selectedNode.getOrDefault("id", "");
                String text = (String) selectedNode.getOrDefault("text", "");
                // A node is skipped only when both its id and its text are empty, so a node with
                // text but no id still adds an empty id.
                if (StringUtils.isEmpty(id) && StringUtils.isEmpty(text)) {
                    continue;
                }
                int row = this.getModel().createNewEntryRow(CATEGORYENTRY);
                this.getModel().setValue("flfg_label", text, row);
                this.getModel().setValue("flfglableid", id, row);
                ids.add(id);
            }
            this.getModel().endInit();
        }
        this.getPageCache().put(TREE_SELECTED_IDS, JsonUtil.toJson(ids));
        this.getView().updateView();
    }

    // Each top-level attribute is copied recursively under parent id "0", and a root node "0" is
    // added last. TreeUtils then assembles the tree using the page cache.
    public void buildLeftTree(List<AttrDTO> attrList) {
        IPageCache pageCache = this.getPageCache();
        TreeView treeView = this.getView().getControl(TREE);
        // Existing nodes are removed first so that a filtered search replaces the tree, and an
        // empty list leaves only the root.
        treeView.deleteAllNodes();
        List<TreeNode> nodeList = new ArrayList<>(128);
        for (AttrDTO attrDTO : attrList) {
            TreeNode treeNode = TctfTreeUtils.copyTreeRecursively("0", attrDTO);
            nodeList.add(treeNode);
        }
        TreeNode rootNode = new TreeNode();
        rootNode.setId("0");
        rootNode.setIsOpened(true);
        rootNode.setText(ResManager.loadKDString("全部","KdPageFormPlugin_2","taxc-tctf", new Object[0]));
        rootNode.setLeaf(false);
        nodeList.add(rootNode);
        TreeUtils.build(treeView, nodeList, pageCache, false);
    }

    // Only the title link opens the detail form, in a new main tab, passing the row's stored
    // article id as "id".
    public void hyperLinkClick(HyperLinkClickEvent evt) {
        String fieldName = evt.getFieldName();
        if ("title".equals(fieldName)) {
            int rowIndex = evt.getRowIndex();
            String id = (String) this.getModel().getValue("flfgarticleid", rowIndex);
            FormShowParameter showParameter = new FormShowParameter();
            Map<String, Object> customParams = new HashMap<>();
            customParams.put("id", id);
            showParameter.setCustomParams(customParams);
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            showParameter.setFormId("tctf_article_view");
            this.getView().showForm(showParameter);
        }
    }
}
