/*
 * A search results page that takes its starting search key and tab from the show parameters, puts
 * per-category match counts into the tab captions, and shows results for the active tab. For most
 * tabs it embeds a child list form in that tab's flex panel. For jtzs_tab it instead fills the
 * card entry from a tctf_group_knowledge query. The page cache stores the active tab key under
 * CURRENT_TAB and each child page id under "loadtb#" plus the tab key, so returning to a tab
 * refreshes the existing child form instead of opening a new one. Pressing enter in the search box
 * or clicking the search button removes that cached id, which forces a full reload. Clicking a
 * title in the card entry opens the matching knowledge record in a new main tab.
 */
package kd.taxc.tctf.formplugin.searchpage;

import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.Button;
import kd.bos.form.control.Search;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.tctf.business.datasource.dto.ListSearchResultDTO;
import kd.taxc.tctf.business.datasource.impl.ArticeDataFactroy;
import kd.taxc.tctf.business.datasource.impl.yzf.YzfArtcleDataServiceImpl;
import kd.taxc.tctf.business.datasource.req.AppPolicyKeyword;
import kd.taxc.tctf.business.datasource.req.ListpageReq;

import org.apache.commons.lang3.StringUtils;

public class SearchPageListPlugin extends AbstractFormPlugin implements SearchEnterListener, TabSelectListener, HyperLinkClickListener {
    public static final String CURRENT_TAB = "CURRENT_TAB";
    public static final String ENTRYENTITY = "entryentity";
    public static final String SEARCH = "search";
    /**
     * Maps the tab page key passed in as the CURRENT_TAB custom parameter to the tab key used by
     * this page; for example "tabpageap3" gives zcjd_tab.
     */
    private static final Map<String, String> TAB_MAP = new LinkedHashMap<String, String>() {{
        put("tabpageap1", "swfg_tab");
        put("tabpageap2", "cjfg_tab");
        put("tabpageap3", "zcjd_tab");
        put("tabpageap4", "rdwd_tab");
        put("tabpageap", "jtzs_tab");
    }};

    /**
     * Captions keyed by tab key, each with a %d slot that setTabNum fills via String.format, so
     * every tab whose count is set must have an entry here.
     */
    private static final Map<String, String> TAB_NAME_MAP = new LinkedHashMap<String, String>() {{
        put("swfg_tab", ResManager.loadKDString("税务法规(%d)", "SearchPageListPlugin_0", "taxc-tctf"));
        put("cjfg_tab", ResManager.loadKDString("财经法规(%d)", "SearchPageListPlugin_1", "taxc-tctf"));
        put("zcjd_tab", ResManager.loadKDString("政策解读(%d)", "SearchPageListPlugin_2", "taxc-tctf"));
        put("jtzs_tab", ResManager.loadKDString("集团知识(%d)", "SearchPageListPlugin_3", "taxc-tctf"));
        put("rdwd_tab", ResManager.loadKDString("热点问答(%d)", "SearchPageListPlugin_4", "taxc-tctf"));

    }};


    /**
     * Wires the tab container, the search box's enter event, the "search" button and the card
     * entry's hyperlinks to this plugin's handlers.
     */
    @Override
    public void registerListener(EventObject e) {
        Tab tab = this.getControl("tabap");
        tab.addTabSelectListener(this);
        Search searchAp = this.getView().getControl("searchap");
        searchAp.addEnterListener(this);
        this.addClickListeners(SEARCH);

        CardEntry cardEntry = this.getControl(ENTRYENTITY);
        cardEntry.addHyperClickListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        String searchKey = String.valueOf(this.getView().getFormShowParameter().getCustomParams().getOrDefault("searchKey", ""));
        String searchTab = String.valueOf(this.getView().getFormShowParameter().getCustomParams().getOrDefault(CURRENT_TAB, ""));
        // An unknown or empty tab parameter falls back to swfg_tab, so CURRENT_TAB always holds a
        // tab key after this line.
        String tabKey = TAB_MAP.getOrDefault(searchTab, "swfg_tab");
        this.getPageCache().put(CURRENT_TAB, tabKey);

        // 根据渠道，隐藏tab
        String channelNumber = ArticeDataFactroy.queryChannelNumber();
        // Channel "kd" hides cjfg_tab and every other channel hides rdwd_tab, which matches the kd
        // branch of setTabNum, where cjfg is not counted.
        if ("kd".equalsIgnoreCase(channelNumber)) {
            this.getView().setVisible(false, new String[]{"cjfg_tab"});
        } else {
            this.getView().setVisible(false, new String[]{"rdwd_tab"});
        }

        Search searchAp = this.getView().getControl("searchap");
        searchAp.setSearchKey(searchKey);

        // The list is loaded directly here only when no tab was requested; otherwise the tab is
        // activated with the cached key already set.
        if (StringUtils.isNotEmpty(searchTab)) {
            Tab tab = this.getControl("tabap");
            tab.activeTab(tabKey);
        } else {
            showPageList(searchKey);
        }
    }

    /**
     * Builds one request fixed at page 1 with size 50, writes a count for each category into its
     * tab caption, and then counts jtzs rows separately with a local query.
     */
    private void setTabNum(String searchKey) {
        ListpageReq listpageReq = new ListpageReq();
        listpageReq.setPageNo(1);
        listpageReq.setPageSize(50);
        // A null key sends no keyword; an empty string still adds a keyword with empty text, typed
        // by the form's searchtype field.
        if (searchKey != null) {
            AppPolicyKeyword appPolicyKeyword = new AppPolicyKeyword();
            appPolicyKeyword.setType((String) this.getModel().getValue("searchtype"));
            appPolicyKeyword.setText(searchKey);
            listpageReq.setAppPolicyKeywordDTOs(Collections.singletonList(appPolicyKeyword));
        }
        String channelNumber = ArticeDataFactroy.queryChannelNumber();
        if ("kd".equalsIgnoreCase(channelNumber)) {
            List<String> types = Arrays.asList("swfg", "zcjd", "rdwd");
            for (String key : types) {
                // The swfg tab is queried under type "zcfg" but its caption is still written to
                // swfg_tab; zcjd and rdwd are queried under their own names.
                listpageReq.setType("swfg".equalsIgnoreCase(key) ? "zcfg" : key);
                Integer size = ArticeDataFactroy.buildService().querySize(listpageReq);
                TabPage tabpageap = this.getView().getControl(key + "_tab");
                tabpageap.setText(new LocaleString(String.format(TAB_NAME_MAP.get(key + "_tab"), size)));
            }
        } else {
            // The same request object is reused for every tab, and setListpageRsp adjusts it per
            // tab before each query; a null total is shown as 0.
            for (String currentTab : YzfArtcleDataServiceImpl.SEARCH_MAP.keySet()) {
                YzfArtcleDataServiceImpl.setListpageRsp(listpageReq, currentTab);
                ListSearchResultDTO pageResult = ArticeDataFactroy.buildService().queryListPage(listpageReq);
                TabPage tabpageap = this.getView().getControl(currentTab + "_tab");
                tabpageap.setText(new LocaleString(String.format(TAB_NAME_MAP.get(currentTab + "_tab"), pageResult.getTotal() != null ? pageResult.getTotal() : 0)));
            }
        }

        // getJtzsFilter also clears the card entry rows as a side effect, so counting runs before
        // createJtzsEntry refills them.
        QFilter qFilter = getJtzsFilter(searchKey);
        DynamicObjectCollection knowledgeRows = QueryServiceHelper.query("tctf_group_knowledge", "id", new QFilter[]{qFilter, QFilter.isNotNull("startdate")});
        TabPage tabpageap = this.getView().getControl("jtzs_tab");
        tabpageap.setText(new LocaleString(String.format(TAB_NAME_MAP.get("jtzs_tab"), knowledgeRows.size())));

    }


    /**
     * Tab counts are recomputed only on the rebuild path, so switching back to a tab that is
     * already loaded leaves the captions unchanged.
     */
    private void showPageList(String searchKey) {
        String currentTab = this.getTabName();
        String pageKey = "loadtb#" + currentTab;
        String pageId = this.getPageCache().get(pageKey);
        // jtzs_tab never stores a page id, so it is always queried again; other tabs with a cached
        // id only send a form action to the existing child view.
        if (pageId != null && !"jtzs_tab".equals(currentTab)) {
            this.getView().sendFormAction(this.getView().getView(pageId));
        } else {
            this.setTabNum(searchKey);

            if ("jtzs_tab".equals(currentTab)) {
                // 集团知识
                this.createJtzsEntry(searchKey);
                return;
            }

            FormShowParameter param = new FormShowParameter();
            String channelNumber = ArticeDataFactroy.queryChannelNumber();
            if ("kd".equalsIgnoreCase(channelNumber)) {
                param.setFormId("tctf_articlelist_kd");
            } else {
                param.setFormId("tctf_articlelist_qyx");
            }
            Map<String, Object> customParams = new HashMap<>(); // 自定义参数
            customParams.put("searchKey", searchKey);
            // The child form receives the tab key without its suffix, for example "zcjd_tab"
            // becomes "zcjd".
            customParams.put(CURRENT_TAB, currentTab.replaceFirst("_tab", ""));
            customParams.put("searchtype", this.getModel().getValue("searchtype"));
            param.setCustomParams(customParams);
            param.getOpenStyle().setShowType(ShowType.InContainer);
            // The target panel is derived from the key's prefix, for example "rdwd_tab" gives
            // "rdwd_flexpanelap", so each tab needs a panel with that naming.
            String[] tabParts = currentTab.split("_");
            param.getOpenStyle().setTargetKey(tabParts[0] + "_flexpanelap");
            this.getView().showForm(param);

            // The page id is available only after showForm and is cached so later visits to this
            // tab reuse the child form.
            pageId = param.getPageId();
            this.getPageCache().put(pageKey, pageId);
        }

    }

    /**
     * Falls back to swfg_tab when nothing is cached and writes that default back, so later cache
     * keys stay consistent.
     */
    private String getTabName() {
        String currentTab = this.getPageCache().get(CURRENT_TAB);
        if (StringUtils.isEmpty(currentTab)) {
            currentTab = "swfg_tab";
            this.getPageCache().put(CURRENT_TAB, currentTab);
        }
        return currentTab;
    }


    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        // The selected tab becomes current before showPageList reads it through getTabName.
        String tabKey = tabSelectEvent.getTabKey();
        this.getPageCache().put(CURRENT_TAB, tabKey);
        Search search = this.getControl("searchap");
        String searchKey = search.getSearchKey();
        // When the search control holds no key, the key originally passed to the page is used
        // instead.
        if (searchKey == null) {
            searchKey = String.valueOf(this.getView().getFormShowParameter().getCustomParams().getOrDefault("searchKey", ""));
        }
        this.showPageList(searchKey);
    }

    @Override
    public void search(SearchEnterEvent evt) {
        Search search = (Search) evt.getSource();
        String key = search.getKey();
        String searchText = evt.getText();
        String currentTab = this.getTabName();
        String pageKey = "loadtb#" + currentTab;
        // The cached page is removed before the source key is checked, so a non-matching source
        // still drops the current tab's child page id.
        this.getPageCache().remove(pageKey);
        if ("searchap".equals(key)) {
            this.showPageList(searchText);
        }
    }

    /**
     * Behaves like an enter in the search box, but reads the control's current key and falls back
     * to the initial parameter.
     */
    @Override
    public void click(EventObject evt) {
        if (evt.getSource() instanceof Button) {
            Button button = (Button) evt.getSource();
            String key = button.getKey();
            if (SEARCH.equalsIgnoreCase(key)) {
                Search search = this.getControl("searchap");
                String searchKey = search.getSearchKey();
                if (searchKey == null) {
                    searchKey = String.valueOf(this.getView().getFormShowParameter().getCustomParams().getOrDefault("searchKey", ""));
                }
                String currentTab = this.getTabName();
                String pageKey = "loadtb#" + currentTab;
                this.getPageCache().remove(pageKey);
                this.showPageList(searchKey);
            }
        }
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
        String fieldName = hyperLinkClickEvent.getFieldName();
        if ("texttitle".equals(fieldName)) {
            int index = hyperLinkClickEvent.getRowIndex();
            // downledgeid is the hidden id that createJtzsEntry stored in each row, so the row
            // index maps straight back to the knowledge record.
            DynamicObject entryentity = this.getModel().getEntryEntity(ENTRYENTITY).get(index);
            String knowledgeId = entryentity.getString("downledgeid");

            FormShowParameter showParameter = new FormShowParameter();
            Map<String, Object> customParams = new HashMap<>(); // 自定义参数
            customParams.put("id", knowledgeId);
            showParameter.setCustomParams(customParams);
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            showParameter.setFormId("tctf_group_knowledge_view");
            this.getView().showForm(showParameter);
        }
    }


    /**
     * Rebuilds the card entry from scratch, setting row values between beginInit and endInit and
     * then calling updateView so the client shows the new rows.
     */
    private void createJtzsEntry(String searchKey) {
        DataSet knowledgeDataSet = this.queryJtzs(searchKey);
        this.getModel().deleteEntryData(ENTRYENTITY);
        this.getModel().beginInit();
        for (Row datarow : knowledgeDataSet) {
            int row = this.getModel().createNewEntryRow(ENTRYENTITY);
            this.getModel().setValue("downledgeid", datarow.get("id"), row);
            this.getModel().setValue("texttitle", datarow.get("texttitle"), row);
            this.getModel().setValue("startdate", datarow.get("startdate"), row);
        }
        // The DataSet is closed once iteration has finished reading every row.
        knowledgeDataSet.close();
        this.getModel().endInit();
        this.getView().updateView();
    }

    /**
     * Returns only approved rows that have a start date, newest first; the caller must close the
     * returned DataSet.
     */
    public DataSet queryJtzs(String searchKey) {
        QFilter qFilter = getJtzsFilter(searchKey);
        return QueryServiceHelper.queryDataSet(this.getClass().getName(), "tctf_group_knowledge", "id,texttitle,startdate", new QFilter[]{qFilter, QFilter.isNotNull("startdate")}, "startdate  desc");
    }


    /**
     * With an empty key only the billstatus "C" condition applies. With key "tax" and searchtype
     * "4", texttitle must match %tax%; any other searchtype matches %tax% against largetext_tag.
     */
    private QFilter getJtzsFilter(String searchKey) {
        String searchType = (String) this.getModel().getValue("searchtype");
        // Clears the entry rows each time a filter is built, including calls made only for
        // counting.
        this.getModel().deleteEntryData(ENTRYENTITY);
        QFilter qFilter = new QFilter("billstatus", "=", "C");
        if (StringUtils.isNotEmpty(searchKey)) {
            if ("4".equals(searchType)) {
                qFilter.and("texttitle", "like", "%" + searchKey + "%");
            } else {
                qFilter.and("largetext_tag", "like", "%" + searchKey + "%");
            }
        }
        return qFilter;
    }
}
