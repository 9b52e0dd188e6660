/*
 * Home-page card that shows recent group-knowledge records and, for each KnowledgeTypeEnum value,
 * recent tax articles of that file type. afterCreateNewData calls createEntry, which clears all
 * grids and fills entryentity. createEntry then groups article ids by file type through
 * getfiletypeToIdsListMap and fills each type's grid through setTpoKnowledgeEntry. Grid and field
 * names come from the enum, and click and hyperLinkClick look the same enum up again by button key
 * or field name. Both handlers depend on the listeners attached in registerListener.
 */
package kd.taxc.tctf.formplugin.apphome;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.tctf.common.enums.KnowledgeTypeEnum;

import org.apache.commons.lang3.ObjectUtils;

public class DetailDownledgePlugin extends AbstractFormPlugin implements HyperLinkClickListener {

    private static final String  ENTRYENTITY = "entryentity";

    @Override
    public void afterCreateNewData(EventObject e) {
     createEntry();
    }

    private void createEntry() {
        // Each grid is cleared before the init block, so row indexes in the fills below start at
        // 0.
        this.getModel().deleteEntryData(ENTRYENTITY);
        for (KnowledgeTypeEnum value : KnowledgeTypeEnum.values()) {
            this.getModel().deleteEntryData(value.getEntryentity());
        }
        // entryentity 知识库的数据显示
        DataSet knowledgeDataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "tctf_group_knowledge", "id,texttitle,startdate", new QFilter[]{
                new QFilter("billstatus", "=", "C"),QFilter.isNotNull("startdate")}, "startdate  desc", 10);
        //群知识的数据显示,加载前
        this.getModel().beginInit();
        // Up to 10 group-knowledge records with billstatus "C" and a start date, newest first.
        // downledgeid keeps each record id for hyperLinkClick.
        for (Row datarow : knowledgeDataSet) {
            int row = this.getModel().createNewEntryRow(ENTRYENTITY);
            this.getModel().setValue("rowindex", row, row);
            this.getModel().setValue("downledgeid", datarow.get("id"), row);
            this.getModel().setValue("texttitle", datarow.get("texttitle"), row);
            this.getModel().setValue("startdate", datarow.get("startdate"), row);
        }
        knowledgeDataSet.close();

        // 获取 知识文件类型和知识id的映射关系的数据
        Map<Long, List<Long>> filetypeToIdsListMap = getfiletypeToIdsListMap();
        // Types with no article are skipped, leaving their grid empty.
        for (Map.Entry<Long, List<Long>> entry : filetypeToIdsListMap.entrySet()) {
            List<Long> value = entry.getValue();
            if (!ObjectUtils.isEmpty(value)) {
                Long key = entry.getKey();
                setTpoKnowledgeEntry(key,value);
            }
        }
        // Every grid fill, including the per-type article queries, runs between beginInit and
        // endInit, before the view is refreshed.
        this.getModel().endInit();
        this.getView().updateView();
    }

    @Override
    public void registerListener(EventObject e) {
        addClickListeners("querymore","querymore1","querymore2","querymore3","querymore4");
        // The group-knowledge grid and each enum grid send title links to hyperLinkClick.
        EntryGrid entryGrid = this.getControl(ENTRYENTITY);
        entryGrid.addHyperClickListener(this);
        for (KnowledgeTypeEnum value : KnowledgeTypeEnum.values()) {
            EntryGrid entry = this.getControl(value.getEntryentity());
            entry.addHyperClickListener(this);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control)evt.getSource()).getKey();
        switch (key) {
            case "querymore":
                    ListShowParameter param = new ListShowParameter();
                    param.setBillFormId("tctf_group_knowledge");
                    param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                    Map<String, Object> customParams = new HashMap<>(1);
                    customParams.put("billstatus", "C");
                    param.setCustomParams(customParams);
                    getView().showForm(param);
                break;
            case "querymore1":
            case "querymore2":
            case "querymore3":
            case "querymore4":
                ListShowParameter param1 = new ListShowParameter();
                param1.setBillFormId("tpo_tax_article");
                param1.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                Map<String, Object> customParams1 = new HashMap<>(16);
                customParams1.put("billstatus", "C");
                // Stays 0 when no enum value has this button key; if several match, the last one
                // wins. The id reaches the tpo_tax_article list as "totaltags", along with
                // billstatus "C".
                Long filetypeid = 0L;
                for (KnowledgeTypeEnum value : KnowledgeTypeEnum.values()) {
                    if (key.equalsIgnoreCase(value.getQuerymore())) {
                        filetypeid = value.getId();
                    }
                }
                customParams1.put("totaltags", filetypeid);
                param1.setCustomParams(customParams1);
                getView().showForm(param1);
                break;
            default:
                break;
        }
    }



    @Override
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
        String fieldName = hyperLinkClickEvent.getFieldName();
        switch (fieldName) {
            case "texttitle":
                // The clicked row of entryentity supplies downledgeid, which is opened in
                // tctf_group_knowledge_view.
                int index = hyperLinkClickEvent.getRowIndex();
                DynamicObject entryentity = this.getModel().getEntryEntity(ENTRYENTITY).get(index);
                String knowledgeId = entryentity.getString("downledgeid");
                FormShowParameter showParameter = new FormShowParameter();
                Map<String, Object> customParams = new HashMap<>();
                customParams.put("id", knowledgeId);
                showParameter.setCustomParams(customParams);
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                showParameter.setFormId("tctf_group_knowledge_view");
                getView().showForm(showParameter);
                break;
            case "texttitle1":
            case "texttitle2":
            case "texttitle3":
            case "texttitle4":
                int index1 = hyperLinkClickEvent.getRowIndex();
                String downledgeid = "";
                String entryentityname = "";
                // Matches the clicked field name against each enum value's texttitle, ignoring
                // case, to learn which grid and id field belong to it.
                for (KnowledgeTypeEnum value : KnowledgeTypeEnum.values()) {
                    if (fieldName.equalsIgnoreCase(value.getTexttitle())) {
                        downledgeid = value.getDownledgeid();
                        entryentityname = value.getEntryentity();
                    }
                }
                DynamicObject entryentity1 = this.getModel().getEntryEntity(entryentityname).get(index1);
                // The article id is read from that grid's row and opened in tpo_tax_article_view
                // only when an id field name was found.
                String articleId = entryentity1.getString(downledgeid);
                if (!ObjectUtils.isEmpty(downledgeid)) {
                    FormShowParameter showParameter1 = new FormShowParameter();
                    Map<String, Object> customParams1 = new HashMap<>();
                    customParams1.put("id", articleId);
                    showParameter1.setCustomParams(customParams1);
                    showParameter1.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                    showParameter1.setFormId("tpo_tax_article_view");
                    getView().showForm(showParameter1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置知识库
     * @param knowledgeTypeId 知识库类型
     * @param knowledgeIds 类型对应的知识id集合
     */
    public void setTpoKnowledgeEntry(Long knowledgeTypeId,List<Long> knowledgeIds) {
        // Only the enum value whose id equals knowledgeTypeId fills its grid. The query is limited
        // to the given ids with billstatus "C" and a release date, newest first, at most 10 rows.
        for (KnowledgeTypeEnum value : KnowledgeTypeEnum.values()) {
            if (value.getId().equals(knowledgeTypeId)) {
                DataSet knowledgeDataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "tpo_tax_article", "id,texttitle,releasedate", new QFilter[]{
                        new QFilter("billstatus", "=", "C"),new QFilter("id", "in", knowledgeIds),QFilter.isNotNull("releasedate")}, "releasedate  desc", 10);

                for (Row datarow : knowledgeDataSet) {
                    String entryentity = value.getEntryentity();
                    String rowindex = value.getRowindex();
                    String downledgeid = value.getDownledgeid();
                    String startdate = value.getStartdate();
                    String texttitle = value.getTexttitle();
                    int row = this.getModel().createNewEntryRow(entryentity);
                    this.getModel().setValue(rowindex, row, row);
                    this.getModel().setValue(downledgeid, datarow.get("id"), row);
                    this.getModel().setValue(texttitle, datarow.get("texttitle"), row);
                    // The enum's startdate field receives the article's releasedate.
                    this.getModel().setValue(startdate, datarow.get("releasedate"), row);
                }
                knowledgeDataSet.close();
            }
        }
    }

    /**
     * 获取 知识文件类型 和 知识id集合的映射关系
     *
     * @return 映射关系
     */
    public Map<Long, List<Long>> getfiletypeToIdsListMap () {
        // Seeds an empty list for each enum id, so only enum types become keys and every one is
        // present even without articles.
        Map<Long, List<Long>> filetypeToIdsListMap = new HashMap<>(64);
        for (KnowledgeTypeEnum value : KnowledgeTypeEnum.values()) {
            List<Long> ids = new ArrayList<>(12);
            filetypeToIdsListMap.put(value.getId(), ids);
        }
        // Loads every article with billstatus "C" in one call, reading only id and the
        // multi-valued filetypes field.
        DynamicObject[] tpoknowledge = BusinessDataServiceHelper.load(
                "tpo_tax_article",
                "id,filetypes",
                new QFilter[]{new QFilter("billstatus", "=", "C")}
        );
        for (DynamicObject dyo : tpoknowledge) {
            DynamicObjectCollection filetypes = dyo.getDynamicObjectCollection("filetypes");
            // fbasedataid.id gives the id of each file type selected on the article.
            List<Long> collect = filetypes.stream()
                    .map(o -> o.getLong("fbasedataid.id"))
                    .collect(Collectors.toList());
            // An article joins the list of every enum type it carries. For example, article 100
            // with types 5 and 9, with enum ids 5 and 7, lands only in the list for 5, and type 9
            // is ignored.
            for (Map.Entry<Long, List<Long>> entry : filetypeToIdsListMap.entrySet()) {
                if (collect.contains(entry.getKey())) {
                    entry.getValue().add(dyo.getLong("id"));
                }
            }
        }
        return filetypeToIdsListMap;
    }
}
