/*
 * Drives an article search page: on creation it loads the attribute list into the page cache,
 * draws a left tree of attributes and their values, and fills a card entry with the first page of
 * articles, newest first. Tree checks, label deletions, sort-arrow clicks and page-field changes
 * all lead to buildArticleEntry. It reads page number and size from the model and the sort from
 * the page cache, adds the keyword and the checked tree values to the request, and refills the
 * entry. The page cache holds the shared state: the attribute list as JSON, the selected leaf ids,
 * and the order field and type. The tree search box only redraws the tree from the cached
 * attributes, and clicking an article title opens it in a new tab.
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
import java.util.Optional;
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
import kd.taxc.tctf.business.datasource.impl.yzf.YzfArtcleDataServiceImpl;
import kd.taxc.tctf.business.datasource.req.AppPolicyKeyword;
import kd.taxc.tctf.business.datasource.req.ListpageReq;
import kd.taxc.tctf.business.datasource.req.SortProperty;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class QxyPageFormPlugin extends AbstractFormPlugin
        implements HyperLinkClickListener, TreeNodeCheckListener,
        TreeNodeClickListener, SearchEnterListener {

    /**
     * Card entry that shows one article per row; buildArticleEntry clears and refills it on every
     * query.
     */
    private static final String ENTRYENTITY = "entryentity";
    /**
     * Entry that shows the checked tree leaves as labels; its rows carry the node id in
     * flfglableid.
     */
    private static final String CATEGORYENTRY = "categoryentry";
    /**
     * Page cache key for the full attribute list as JSON, written once in afterCreateNewData and
     * read by the search box, the request builder and nothing else.
     */
    private static final String ATTRDTOS = "attrDTOS";
    /**
     * Page cache key for the JSON list of checked leaf ids, rewritten by updateLabelEntry and
     * afterDoOperation and read when building the request.
     */
    private static final String TREE_SELECTED_IDS = "flfg_tree_ids";
    private static final String TREE = "tree";
    private static final String SEARCHAP = "searchap";
    /**
     * Page cache keys for the current sort; buildArticleEntry writes them back on each call, so
     * later reloads reuse the last sort.
     */
    private static final String ORDER_FIELD = "order_filed";
    private static final String ORDER_TYPE = "order_type";
    private static final String PUBLICATION_TIME = "publicationTime";
    private static final String RELEVANCE = "relevance";
    // asc 升序 desc 降序
    private static final List<String> ORDER_TYPE_LIST = Arrays.asList("desc", "asc");
    public static final String CURRENT_TAB = "CURRENT_TAB";
    
    /**
     * Maps each request filter to the attribute id whose checked values feed it, e.g. values
     * checked under attribute "6" go into the taxes filter; the linked map keeps the filters in
     * insertion order.
     */
    private static final Map<String, String> TREE_CATEGORY_MAP = new LinkedHashMap<String, String>() {{
        put("industries", "7");
        put("areas", "8");
        put("taxes", "6");
        put("effectives", "5");
        put("agencies", "2");
    }};

    @Override
    public void registerListener(EventObject e) {
        // Tree clicks only refresh the labels, while tree checks also rerun the query; the search
        // box filters the tree and the title hyperlink opens an article.
        TreeView tree = this.getView().getControl(TREE);
        tree.addTreeNodeClickListener(this);
        tree.addTreeNodeCheckListener(this);
        Search search = this.getView().getControl(SEARCHAP);
        search.addEnterListener(this);
        CardEntry cardEntry = this.getControl(ENTRYENTITY);
        cardEntry.addHyperClickListener(this);
        // 注册排序箭头及翻页按钮的点击事件
        this.addClickListeners("fwsjvcup", "fwsjvcdown", "xgdvcup", "xgdvcdown",
                "fwsjvcup1", "fwsjvcdown1", "xgdvcup1", "xgdvcdown1", "top1", "forward1", "next1", "last1");
    }

    @Override
    public void afterCreateNewData(EventObject e) {

        // Pagination and the blue (active) sort arrows start hidden; the query and the initial
        // sort state below decide what becomes visible.
        this.getView().setVisible(false, "pageflex");
        this.getView().setVisible(false, "fwsjvcup1", "fwsjvcdown1",
                "xgdvcup1", "xgdvcdown1", "emptyflex", "emptyentryentity");

        // 左侧树，查询所有属性值，设置缓存
        List<AttrDTO> attrList = ArticeDataFactroy.buildService().queryAttrList();

        // Cached before any query because searchArticleFromQxy and the tree search read the
        // attribute list back from this key.
        this.getPageCache().put(ATTRDTOS, JsonUtil.toJson(attrList));

        // 获取查询参数，设置到查询框
        String searchKey = String.valueOf(this.getView().getFormShowParameter().getCustomParams().getOrDefault("searchKey", ""));

        // A key longer than 20 characters is cut to its first 19 characters, e.g. a 25-character
        // key keeps characters 0 to 18; the shortened key is only shown in brefkeywords, while the
        // query uses the full custom parameter.
        String limitSearchKey = "";
        if (!StringUtils.isEmpty(searchKey)) {
            limitSearchKey = searchKey.length() > 20 ? StringUtils.substring(searchKey, 0, 19) : searchKey;
        }

        // Page number and size must be in the model before buildArticleEntry, which reads them
        // from the data entity.
        this.getModel().setValue("brefkeywords", limitSearchKey);
        this.getModel().setValue("pagenum", "1");
        this.getModel().setValue("pagesize", "50");

        this.getPageCache().put(ORDER_FIELD, PUBLICATION_TIME);
        this.getPageCache().put(ORDER_TYPE, "desc");

        // 构建文章列表
        List<PageDTO> pageList = this.buildArticleEntry(PUBLICATION_TIME, "desc");

        // Matches the initial publication-time, descending sort by showing the blue down arrow in
        // place of the grey one.
        this.getView().setVisible(false, "fwsjvcdown");
        this.getView().setVisible(true, "fwsjvcdown1");

        // With no articles the whole split layout is swapped for the empty page and the tree is
        // never built.
        if (CollectionUtils.isEmpty(pageList)) { // 设置内容为空缺省页面
            this.getView().setVisible(false, "splitcontainerap");
            this.getView().setVisible(true, "emptyflex", "emptyentryentity");
        } else {
            // 构建左侧树
            this.buildLeftTree(attrList);

            // 构建左侧树已选标签
            this.updateLabelEntry(null);
        }

        // When this form sits inside another view, the actions queued on this view are sent
        // through the parent view.
        if (getView().getParentView() != null) {
            getView().sendFormAction(getView().getParentView());
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // 分页 页码 分页大小 改变字段触发事件
        String name = e.getProperty().getName();
        // total_page_num is written by setPageControlVisible after each query, so the bound check
        // uses the page count of the last result.
        Integer totalPageNum = (Integer) getModel().getValue("total_page_num");
        if ("pagenum".equalsIgnoreCase(name)) {
            Object newValue = e.getChangeSet()[0].getNewValue();
            Integer num = this.getNum(String.valueOf(newValue));
            Object oldValue = e.getChangeSet()[0].getOldValue();
            // getNum returns 0 for an empty or non-numeric value, so such input is rejected here
            // along with pages below 1 or beyond the total. The old value is restored between beginInit and
            // endInit so that the restore does not raise another change event. The method then
            // returns without reloading the list.
            if (num < 1 || num > totalPageNum) {
                getModel().beginInit();
                getModel().getDataEntity(true).set("pagenum", oldValue);
                getView().updateView("pagenum");
                getModel().endInit();
                return;
            }
        }
        // A new page size starts again from page 1, as the current page may be past the new last
        // page.
        if ("pagesize".equalsIgnoreCase(name)) {
            getModel().beginInit();
            getModel().getDataEntity(true).set("pagenum", "1");
            getView().updateView("pagenum");
            getModel().endInit();
        }
        // Any page or size change that passes the checks reloads with the cached sort, so
        // pagination keeps the order the user chose.
        if ("pagesize".equalsIgnoreCase(name) || "pagenum".equalsIgnoreCase(name)) {
            buildArticleEntry(this.getPageCache().get(ORDER_FIELD), this.getPageCache().get(ORDER_TYPE));
        }
    }


    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // Sort arrows go to clickOrder; the paging buttons only set pagenum, and the resulting
        // property change validates the page and reloads the list.
        String key = ((Control) evt.getSource()).getKey();
        if (StringUtils.isEmpty(key)) {
            return;
        }
        String pagenum = getModel().getDataEntity(true).getString("pagenum");
        if (key.contains("vcup") || key.contains("vcdown")) {
            clickOrder(key);
        } else if ("top1".equalsIgnoreCase(key)) {
            getModel().setValue("pagenum", "1");
        } else if ("last1".equalsIgnoreCase(key)) {
            getModel().setValue("pagenum", getModel().getValue("total_page_num"));
        } else if ("forward1".equalsIgnoreCase(key)) {
            // Uses getNum, so an empty page field gives -1 here, which propertyChanged rejects and
            // restores; from page 2 this sets "1".
            getModel().setValue("pagenum", String.valueOf(this.getNum(pagenum) - 1));
        } else if ("next1".equalsIgnoreCase(key)) {
            getModel().setValue("pagenum", String.valueOf(this.getNum(pagenum) + 1));
        }
    }

    /**
     * Turns a click on a sort arrow into a new sort. A grey arrow selects its own direction;
     * clicking the blue (active) arrow flips it. Example: "fwsjvcup" gives prefix "fwsjvc", suffix
     * "up1", newKey "fwsjvcup1", ascending by publication time; clicking "fwsjvcup1" then gives
     * "fwsjvcdown1", descending. Keys outside the eight arrows are ignored.
     */
    private void clickOrder(String key) {
        List<String> blueKeys = Arrays.asList("fwsjvcup1", "fwsjvcdown1", "xgdvcup1", "xgdvcdown1");
        List<String> notBlueKeys = Arrays.asList("fwsjvcup", "fwsjvcdown", "xgdvcup", "xgdvcdown");
        if (blueKeys.contains(key) || notBlueKeys.contains(key)) {
            boolean isClickBlueVc = key.endsWith("1");
            String prefix = key.contains("fwsjvc") ? "fwsjvc" : "xgdvc", suffix = "";
            if (!isClickBlueVc) {
                suffix = key.replace(prefix, "") + "1";
            } else {
                suffix = key.contains("up") ? "down1" : "up1";
            }
            String newKey = prefix.concat(suffix);
            // 显示当前的蓝色箭头 隐藏灰色的 其余灰色的显示 其余的蓝色箭头隐藏
            this.getView().setVisible(true, newKey);
            this.getView().setVisible(true, notBlueKeys.stream().filter(m -> !m.equals(newKey.replace("1", ""))).toArray(String[]::new));
            this.getView().setVisible(false, newKey.replace("1", ""));
            this.getView().setVisible(false, blueKeys.stream().filter(m -> !m.equals(newKey)).toArray(String[]::new));
            // The order is stored in the cache and also passed on directly; buildArticleEntry
            // writes it again.
            String orderType = newKey.contains("up1") ? "asc" : "desc";
            String orderField = newKey.startsWith("xgd") ? RELEVANCE : PUBLICATION_TIME;
            getPageCache().put(ORDER_TYPE, orderType);
            getPageCache().put(ORDER_FIELD, orderField);
            buildArticleEntry(orderField, orderType);
        }
    }

    @SuppressWarnings("unchecked")
    public void treeNodeClick(TreeNodeEvent evt) {
        TreeView treeView = this.getView().getControl(TREE);
        TreeView.TreeState treeState = treeView.getTreeState();
        List<Map<String, Object>> selectedNodes = treeState.getSelectedNodes();
        this.updateLabelEntry(selectedNodes);
    }

    @SuppressWarnings("unchecked")
    public void treeNodeCheck(TreeNodeCheckEvent treeNodeCheckEvent) {
        TreeView treeView = this.getView().getControl(TREE);
        TreeView.TreeState treeState = treeView.getTreeState();
        List<Map<String, Object>> selectedNodes = treeState.getSelectedNodes();
        this.updateLabelEntry(selectedNodes);
        this.buildArticleEntry(this.getPageCache().get(ORDER_FIELD), this.getPageCache().get(ORDER_TYPE));
    }

    /**
     * Filters the cached attribute list by the typed text and redraws the tree; the article list
     * and the checked ids are left as they are.
     */
    public void search(SearchEnterEvent evt) {
        Search edit = (Search) evt.getSource();
        String key = edit.getKey();
        String searchText = evt.getText();
        if (SEARCHAP.equals(key)) {
            String attrDtos = getPageCache().get(ATTRDTOS);
            List<AttrDTO> attrList = JsonUtil.fromJsonList(attrDtos, AttrDTO.class);
            List<AttrDTO> attrDTOList = filterAttrList(searchText, attrList);
            this.buildLeftTree(attrDTOList);
        }
    }

    /**
     * 根据查询的字段来过滤属性来
     *
     * @param search
     * @param attrList
     * @return
     */
    private List<AttrDTO> filterAttrList(String search, List<AttrDTO> attrList) {
        if (StringUtils.isEmpty(search)) {
            return attrList;
        }
        List<AttrDTO> newList = new ArrayList<>(8);
        for (AttrDTO attr : attrList) {
            String attrName = attr.getAttrName();
            List<AttrDTO.AttrValue> attrValues = attr.getAttrValues();
            List<String> valueNames = attrValues.stream().map(AttrDTO.AttrValue::getValueName).collect(Collectors.toList());
            boolean hasContain = valueNames.stream().anyMatch(m -> StringUtils.isNotEmpty(m) && m.contains(search));
            if (attrName.contains(search) || hasContain) {
                List<AttrDTO.AttrValue> values = attrValues.stream().filter(m -> StringUtils.isNotEmpty(m.getValueName()) && m.getValueName().contains(search)).collect(Collectors.toList());
                attr.setAttrValues(values);
                newList.add(attr);
            }
        }
        return newList;
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String operateKey = args.getOperateKey();
        // After a label row is deleted, the remaining label ids become the new selection; any
        // previously checked node missing from them is unchecked in the tree, and the list is
        // queried again.
        if ("flfg_deleteentry".equalsIgnoreCase(operateKey)) {
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(CATEGORYENTRY);
            List<String> ids = entryEntity.stream().map(m -> m.getString("flfglableid")).collect(Collectors.toList());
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


    /**
     * 按左侧树已选标签补充查询条件并查询文章列表
     *
     * @param listpageReq 请求参数对象
     * @return 文章列表
     */
    private ListSearchResultDTO searchArticleFromQxy(ListpageReq listpageReq) {
        // No cached ids means no tree filter; the request then goes out with only paging, keyword,
        // source and sort.
        String ids = getPageCache().get(TREE_SELECTED_IDS);
        List<String> selectedIds = StringUtils.isEmpty(ids) ? new ArrayList<>() : JsonUtil.fromJsonList(ids, String.class);
        String attrDtos = getPageCache().get(ATTRDTOS);

        List<AttrDTO> attrList = JsonUtil.fromJsonList(attrDtos, AttrDTO.class);
        if (CollectionUtils.isNotEmpty(selectedIds)) {
            for (Map.Entry<String, String> entry : TREE_CATEGORY_MAP.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // A filter whose attribute id is not in the cached list is skipped, and so is one
                // with no checked value under it; a set filter carries value names, not ids.
                Optional<AttrDTO> attrDTO = attrList.stream().filter(m -> m.getAttrId().equalsIgnoreCase(value)).findFirst();
                if (!attrDTO.isPresent()) {
                    continue;
                }
                List<AttrDTO.AttrValue> attrValues = attrDTO.get().getAttrValues();
                List<String> valueNames = attrValues.stream().filter(m -> selectedIds.contains(String.valueOf(m.getValueId()))).map(AttrDTO.AttrValue::getValueName).collect(Collectors.toList());
                if (CollectionUtils.isEmpty(valueNames)) {
                    continue;
                }
                // 当前key相同的话，则就收集值放到对应的参数对象中
                if ("industries".equals(key)) {
                    listpageReq.setIndustries(valueNames);
                } else if ("areas".equals(key)) {
                    listpageReq.setAreas(valueNames);
                } else if ("taxes".equals(key)) {
                    listpageReq.setTaxes(valueNames);
                } else if ("effectives".equals(key)) {
                    listpageReq.setEffectives(valueNames);
                } else if ("agencies".equals(key)) {
                    listpageReq.setAgencies(valueNames);
                }
            }
        }
        // The service is built again on each query through the factory.
        return ArticeDataFactroy.buildService().queryListPage(listpageReq);
    }


    /**
     * Runs one query and refills the article entry. An empty field falls back to relevance, an
     * empty type to desc, and a page or size below 1 to 1 and 50. The chosen sort is cached for
     * later reloads, and the pagination controls are updated from the result. Relevance ascending
     * has no server sort: the request gets no sort property and the returned page is reversed
     * here. The list is returned so callers can tell an empty result.
     */
    private List<PageDTO> buildArticleEntry(String orderField, String orderType) {
        if (StringUtils.isEmpty(orderField)) {
            orderField = RELEVANCE;
        }
        if (StringUtils.isEmpty(orderType)) {
            orderType = "desc";
        }

        String pagenumstr = getModel().getDataEntity(true).getString("pagenum");
        Integer pageNum = this.getNum(pagenumstr);
        if (pageNum < 1) {
            pageNum = 1;
        }

        String pagesizestr = getModel().getDataEntity(true).getString("pagesize");
        Integer pageSize = this.getNum(pagesizestr);
        if (pageSize < 1) {
            pageSize = 50;
        }
        getPageCache().put(ORDER_TYPE, orderType);
        getPageCache().put(ORDER_FIELD, orderField);
        // Old rows are removed before the query, so an empty result leaves the entry empty.
        getModel().deleteEntryData(ENTRYENTITY);
        ListpageReq listpageReq = new ListpageReq();
        listpageReq.setPageNo(pageNum);
        listpageReq.setPageSize(pageSize);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();

        String searchKey = (String) customParams.getOrDefault("searchKey", "");
        String searchType = (String) customParams.getOrDefault("searchtype", "");
        String currentTab = (String) customParams.getOrDefault(CURRENT_TAB, "");

        // The keyword and its type come from the form's custom parameters, not from the
        // brefkeywords field.
        if (searchKey != null) {
            AppPolicyKeyword appPolicyKeyword = new AppPolicyKeyword();
            appPolicyKeyword.setType(searchType);
            appPolicyKeyword.setText(searchKey);
            listpageReq.setAppPolicyKeywordDTOs(Collections.singletonList(appPolicyKeyword));
        }
        // 设置页面数据源
        YzfArtcleDataServiceImpl.setListpageRsp(listpageReq, currentTab);
        // A type other than asc or desc leaves the sort property as it is.
        if (ORDER_TYPE_LIST.contains(orderType) && PUBLICATION_TIME.equals(orderField)) {
            listpageReq.setSortPropertyDTO(new SortProperty(orderType, PUBLICATION_TIME));
        } else if (ORDER_TYPE_LIST.contains(orderType) && RELEVANCE.equals(orderField)) {
            listpageReq.setSortPropertyDTO(null);
        }
        ListSearchResultDTO listSearchResultDTO = searchArticleFromQxy(listpageReq);
        List<PageDTO> pageList = listSearchResultDTO.getList();
        // Called before the empty check, so paging and totals are also refreshed for an empty
        // result.
        this.setPageControlVisible(listSearchResultDTO, pageNum, pageSize);

        this.getView().setVisible(true, "pageflex");
        if (CollectionUtils.isEmpty(pageList)) {
            return pageList;
        }
        // 需要反转集合
        if (RELEVANCE.equals(orderField) && "asc".equalsIgnoreCase(orderType)) {
            Collections.reverse(pageList);
        }
        if (CollectionUtils.isNotEmpty(pageList)) {
            // Rows are filled inside beginInit/endInit so that no change events fire per cell; one
            // updateView then refreshes the page.
            getModel().beginInit();
            for (PageDTO pageDTO : pageList) {
                String title = pageDTO.getTitle();
                String summary = pageDTO.getSummary();
                String documentNumber = pageDTO.getDocumentNumber();
                String publicationTime = pageDTO.getPublicationTime();
                int row = getModel().createNewEntryRow(ENTRYENTITY);

                getModel().setValue("title", title, row);
                getModel().setValue("summary", summary, row);
                if (StringUtils.isNotEmpty(documentNumber)) {
                    getModel().setValue("documentnumber", ResManager.loadKDString("发文字号：", "QxyPageFormPlugin_0", "taxc-tctf") + documentNumber, row);
                }
                if (StringUtils.isNotEmpty(publicationTime)) {
                    getModel().setValue("publicationtime", ResManager.loadKDString("发文日期：", "QxyPageFormPlugin_4", "taxc-tctf") + publicationTime, row);
                }
                // The article id is kept per row so hyperLinkClick can open the right article.
                getModel().setValue("flfgarticleid", String.valueOf(pageDTO.getId()), row);
            }
            getModel().endInit();
            getView().updateView();
        }
        return pageList;
    }

    /**
     * Shows the active first/previous buttons only off page 1 and next/last only before the end.
     * The last page is detected when pageNo*pageSize reaches the total: with total 120 and size
     * 50, page 3 gives 150 >= 120. The page count is the rounded-up quotient, 120/50 = 2.4 giving
     * 3. total_num holds the rows on this page, not the total.
     */
    public void setPageControlVisible(ListSearchResultDTO listSearchResultDTO, Integer pageNo, Integer pageSize) {
        Integer total = listSearchResultDTO.getTotal();
        int reqsize = pageNo * pageSize;
        boolean isFirst = pageNo == 1;
        boolean isLast = reqsize >= total;

        this.getView().setVisible(isFirst, "top", "forward");
        this.getView().setVisible(!isFirst, "top1", "forward1");
        this.getView().setVisible(isLast, "next", "last");
        this.getView().setVisible(!isLast, "next1", "last1");

        List<PageDTO> pageList = listSearchResultDTO.getList();
        // 设置总页数
        int totalPageNum = (int) Math.ceil(BigDecimalUtil.divideObject(total, pageSize, 4).doubleValue());
        this.getModel().setValue("total_num", pageList.size());
        this.getModel().setValue("total_page_num", totalPageNum);
    }


    /**
     * Returns 0 for empty or non-numeric text, e.g. "abc" gives 0 and "3" gives 3; callers treat
     * values below 1 as invalid.
     */
    public Integer getNum(String pagenum) {
        try {
            if (StringUtils.isEmpty(pagenum)) {
                return 0;
            }
            return Integer.parseInt(pagenum);
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * Rebuilds the label entry from the selected nodes, skipping parents and nodes with neither id
     * nor text, and caches the kept ids as JSON. A null or empty list clears the labels and caches
     * an empty list.
     */
    private void updateLabelEntry(List<Map<String, Object>> selectedNodes) {
        List<String> ids = new ArrayList<>(8);
        getModel().deleteEntryData(CATEGORYENTRY);
        if (!CollectionUtils.isEmpty(selectedNodes)) {
            getModel().beginInit();
            // 跳过父节点
            for (Map<String, Object> selectedNode : selectedNodes) {
                Boolean isParent = (Boolean) selectedNode.getOrDefault("isParent", false);
                if (isParent) {
                    continue;
                }
                String id = (String) selectedNode.getOrDefault("id", "");
                String text = (String) selectedNode.getOrDefault("text", "");
                if (StringUtils.isEmpty(id) && StringUtils.isEmpty(text)) {
                    continue;
                }
                int row = getModel().createNewEntryRow(CATEGORYENTRY);
                getModel().setValue("flfg_label", text, row);
                getModel().setValue("flfglableid", id, row);
                ids.add(id);
            }
            getModel().endInit();
        }
        this.getPageCache().put(TREE_SELECTED_IDS, JsonUtil.toJson(ids));
        this.getView().updateView();
    }

    /**
     * 数据构建树
     *
     * @param attrList 属性
     */
    public void buildLeftTree(List<AttrDTO> attrList) {

        IPageCache pageCache = this.getPageCache();
        TreeView treeView = this.getView().getControl(TREE);
        List<TreeNode> nodeList = new ArrayList<>(8);
        treeView.deleteAllNodes();
        for (AttrDTO attrDTO : attrList) {
            TreeNode parentRoot = new TreeNode();
            parentRoot.setParentid("0");
            parentRoot.setId(attrDTO.getAttrId());
            parentRoot.setText(attrDTO.getAttrName());
            List<AttrDTO.AttrValue> attrValues = attrDTO.getAttrValues() == null ? new ArrayList<>() : attrDTO.getAttrValues();
            for (AttrDTO.AttrValue value : attrValues) {
                TreeNode childRoot = new TreeNode();
                childRoot.setParentid(attrDTO.getAttrId());
                childRoot.setId(String.valueOf(value.getValueId()));
                childRoot.setText(value.getValueName());
                nodeList.add(childRoot);
            }
            nodeList.add(parentRoot);
        }

        TreeNode rootNode = new TreeNode();
        rootNode.setId("0");
        rootNode.setIsOpened(true);
        rootNode.setText(ResManager.loadKDString("全部", "QxyPageFormPlugin_2", "taxc-tctf"));
        rootNode.setLeaf(false);
        nodeList.add(rootNode);

        TreeUtils.build(treeView, nodeList, pageCache, false);
    }



    /**
     * Only the title field opens anything: the row's stored article id is passed as custom
     * parameter "id" to the article view form in a new main tab.
     */
    public void hyperLinkClick(HyperLinkClickEvent evt) {
        String fieldName = evt.getFieldName();

        if ("title".equals(fieldName)) {
            int rowIndex = evt.getRowIndex();
            String id = (String) getModel().getValue("flfgarticleid", rowIndex);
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
