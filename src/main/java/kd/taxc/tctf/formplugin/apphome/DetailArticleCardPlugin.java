/*
 * Home-page card that lists recent items in five entry grids and opens detail or list pages from
 * them. afterCreateNewData clears every grid and fills entryentity from group-knowledge records.
 * It then fills the numbered grids from the article data service, with the channel number choosing
 * both the fill method and the tab to hide. click and hyperLinkClick only fire for the controls
 * registerListener attached. They rebuild the same numbered control and field names (suffixes 1 to
 * 4) that the fill methods write.
 */
package kd.taxc.tctf.formplugin.apphome;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.tctf.business.datasource.dto.ListSearchResultDTO;
import kd.taxc.tctf.business.datasource.dto.PageDTO;
import kd.taxc.tctf.business.datasource.impl.ArticeDataFactroy;
import kd.taxc.tctf.business.datasource.impl.yzf.YzfArtcleDataServiceImpl;
import kd.taxc.tctf.business.datasource.req.ListpageReq;
import kd.taxc.tctf.business.datasource.req.SortProperty;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 细案例引用插件
 */

public class DetailArticleCardPlugin extends AbstractFormPlugin implements HyperLinkClickListener {
    private static final String  ENTRYENTITY = "entryentity";
    /**
     * Grid keys in suffix order. Each gets the hyperlink listener in registerListener and is
     * cleared in afterCreateNewData.
     */
    private static final List<String> ENTRY_NAME_LIST = Arrays.asList(
            "entryentity","entryentity1","entryentity2","entryentity3","entryentity4"
    );
    /**
     * Maps grid suffix to type code for the non-"kd" path; the key is the suffix of the grid and
     * fields that type fills.
     */
    private static final Map<String, String> SEARCH_MAP = new LinkedHashMap<String, String>() {{
        put("1", "swfg");
        put("2", "cjfg");
        put("3", "zcjd");
        put("4", "rdwd");
    }};
    /**
     * Maps type code to grid suffix for the "kd" path, iterated in insertion order. No type maps
     * to suffix "2", so entryentity2 gets no rows on this path.
     */
    private static final Map<String, String> KD_SEARCH_MAP = new LinkedHashMap<String, String>() {{
        put("zcfg", "1");
        put("zcjd", "3");
        put("rdwd", "4");
    }};
    @Override
    public void registerListener(EventObject e) {
        addClickListeners("querymore","querymore1","querymore2","querymore3","querymore4");
        for (String entryName : ENTRY_NAME_LIST) {
            EntryGrid entry = this.getControl(entryName);
            entry.addHyperClickListener(this);
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        for (String entryName : ENTRY_NAME_LIST) {
            // Clearing first makes row indexes start at 0, which the row == 14 caps below rely on.
            this.getModel().deleteEntryData(entryName);
        }
        // The channel number picks both the tab hidden here and the fill method called after the
        // group-knowledge rows.
        String channelNumber = ArticeDataFactroy.queryChannelNumber();
        //开通康典渠道时只有资讯速递数据
        if ("kd".equalsIgnoreCase(channelNumber)) {
            getView().setVisible(false, "tabpageap2");
        } else {
            getView().setVisible(false, "tabpageap4");
        }
        // entryentity 资讯速递
        DataSet knowledgeDataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "tctf_group_knowledge", "id,texttitle,startdate", new QFilter[]{
                new QFilter("billstatus", "=", "C"),QFilter.isNotNull("startdate")}, "startdate  desc", 15);
        //群知识的数据显示,加载前
        this.getModel().beginInit();
        // Up to 15 group-knowledge records with billstatus "C" and a start date, newest first.
        // downledgeid keeps each record id for hyperLinkClick, and rowindex holds the 0-based row
        // position.
        for (Row datarow : knowledgeDataSet) {
            int row = this.getModel().createNewEntryRow(ENTRYENTITY);
            this.getModel().setValue("rowindex", row, row);
            this.getModel().setValue("downledgeid", datarow.get("id"), row);
            this.getModel().setValue("texttitle", datarow.get("texttitle"), row);
            this.getModel().setValue("startdate", datarow.get("startdate"), row);
        }
        knowledgeDataSet.close();
        // The numbered grids are filled inside the same beginInit/endInit block as entryentity,
        // before updateView refreshes the page.
        if ("kd".equalsIgnoreCase(channelNumber)) {
            showEntryListWhenKd();
        } else {
            showEntryListWhenNotKd();
        }
        //群知识数据加载后
        this.getModel().endInit();
        this.getView().updateView();
    }

    /**
     * For each type, requests page 1 of 15 items sorted by publicationTime descending and writes
     * them to the grid named by the map value. For example, "zcjd" fills entryentity3 through
     * rowindex3, downledgeid3, texttitle3 and startdate3.
     */
    private void showEntryListWhenKd() {
        for (Map.Entry<String, String> entry : KD_SEARCH_MAP.entrySet()) {
            ListpageReq listpageReq = new ListpageReq();
            listpageReq.setType(entry.getKey());
            listpageReq.setPageNo(1);
            listpageReq.setPageSize(15);
            listpageReq.setSortPropertyDTO(new SortProperty("desc","publicationTime"));
            ListSearchResultDTO resultDTO = ArticeDataFactroy.buildService().queryListPage(listpageReq);
            //相关制度政策
            String entryName = ENTRYENTITY+entry.getValue();
            String rowIndex = "rowindex"+entry.getValue();
            String downledgeId = "downledgeid"+entry.getValue();
            String title = "texttitle"+entry.getValue();
            String startDate = "startdate"+entry.getValue();
            List<PageDTO> list = resultDTO.getList();

            for (PageDTO pageDTO : list) {
                int row = this.getModel().createNewEntryRow(entryName);
                this.getModel().setValue(rowIndex, row, row);
                this.getModel().setValue(downledgeId, pageDTO.getId(), row);
                this.getModel().setValue(title, pageDTO.getTitle(), row);
                this.getModel().setValue(startDate, pageDTO.getPublicationTime(), row);
                // Stops after the row at index 14, so a grid holds at most 15 rows whatever the
                // service returns.
                if (row == 14){
                    break;
                }
            }
            // The grid's "more" button stays visible only when the service returned at least one
            // item.
            getView().setVisible(!CollectionUtils.isEmpty(list),"querymore"+entry.getValue());
        }

    }
    /**
     * Works like the "kd" path, but the loop covers suffixes 1 to 3 only, with type codes from
     * SEARCH_MAP, so entryentity4 and code "4" are not used here.
     * YzfArtcleDataServiceImpl.setListpageRsp receives the request and type code before paging and
     * sort are set.
     */
    public void showEntryListWhenNotKd() {
        for (int index = 1; index < 4; index++) {
            ListpageReq listpageReq = new ListpageReq();
            String type = SEARCH_MAP.getOrDefault(String.valueOf(index), "");
            YzfArtcleDataServiceImpl.setListpageRsp(listpageReq,type);
            listpageReq.setPageNo(1);
            listpageReq.setPageSize(15);
            listpageReq.setSortPropertyDTO(new SortProperty("desc","publicationTime"));
            ListSearchResultDTO resultDTO = ArticeDataFactroy.buildService().queryListPage(listpageReq);
            //相关制度政策
            String entryName = ENTRYENTITY+index;
            String rowIndex = "rowindex"+index;
            String downledgeId = "downledgeid"+index;
            String title = "texttitle"+index;
            String startDate = "startdate"+index;
            List<PageDTO> list = resultDTO.getList();

            for (PageDTO pageDTO : list) {
                // When the model is missing, every item is skipped rather than written.
                if (this.getModel() == null){
                    continue;
                }
                int row = this.getModel().createNewEntryRow(entryName);
                this.getModel().setValue(rowIndex, row, row);
                this.getModel().setValue(downledgeId, pageDTO.getId(), row);
                this.getModel().setValue(title, pageDTO.getTitle(), row);
                this.getModel().setValue(startDate, pageDTO.getPublicationTime(), row);
                if (row == 14){
                    break;
                }
            }
            if (getView() != null){
                getView().setVisible(!CollectionUtils.isEmpty(list),"querymore"+index);
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control)evt.getSource()).getKey();
        Map<String, Object> customParams = new HashMap<>(8);
        switch (key) {
            // Lists tctf_group_knowledge records in a new main tab, passing billstatus "C" as a
            // custom parameter.
            case "querymore":
                ListShowParameter listShowParameter = new ListShowParameter();
                listShowParameter.setBillFormId("tctf_group_knowledge");
                listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                customParams.put("billstatus", "C");
                listShowParameter.setCustomParams(customParams);
                getView().showForm(listShowParameter);
                break;
            case "querymore1":
            case "querymore2":
            case "querymore3":
            case "querymore4":
                // All four numbered buttons open the same tctf_article_searchpage with an empty
                // searchKey, the current tab key of tabap and the channel number. The current tab
                // is the only thing that tells the buttons apart.
                String channelNumber = ArticeDataFactroy.queryChannelNumber();
                FormShowParameter showParameter = new FormShowParameter();
                //1.传标识名
                //2.传查询标识和当前tab标识
                customParams.put("searchKey", "");
                Tab tabAp = this.getControl("tabap");
                String currentTab = tabAp.getCurrentTab();
                customParams.put("CURRENT_TAB", currentTab);
                customParams.put("CHANNEL", channelNumber);
                showParameter.setCustomParams(customParams);
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                showParameter.setFormId("tctf_article_searchpage");
                getView().showForm(showParameter);
                break;
            default:
                break;
        }
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
        String fieldName = hyperLinkClickEvent.getFieldName();
        String id = "";
        switch (fieldName) {
            case "texttitle":
                // The clicked row of entryentity supplies downledgeid, which is opened in
                // tctf_group_knowledge_view.
                int index = hyperLinkClickEvent.getRowIndex();
                DynamicObject entryentity = this.getModel().getEntryEntity(ENTRYENTITY).get(index);
                id = entryentity.getString("downledgeid");
                FormShowParameter showParameter = new FormShowParameter();
                Map<String, Object> customParams = new HashMap<>();
                customParams.put("id", id);
                showParameter.setCustomParams(customParams);
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                showParameter.setFormId("tctf_group_knowledge_view");
                getView().showForm(showParameter);
                break;
            case "texttitle1":
            case "texttitle2":
            case "texttitle3":
            case "texttitle4":
                int rowIndex = hyperLinkClickEvent.getRowIndex();
                // The suffix comes from the field name: "texttitle2" gives "2". The id is then
                // read from downledgeid2 in the same row and opened in tctf_article_view.
                String num = fieldName.replace("texttitle", "");
                id = (String) this.getModel().getValue("downledgeid"+num,rowIndex);
                FormShowParameter showParameter1 = new FormShowParameter();
                Map<String, Object> customParams1 = new HashMap<>();
                customParams1.put("id", id);
                showParameter1.setCustomParams(customParams1);
                showParameter1.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                showParameter1.setFormId("tctf_article_view");
                getView().showForm(showParameter1);
                break;
            default:
                break;
        }
    }
}
