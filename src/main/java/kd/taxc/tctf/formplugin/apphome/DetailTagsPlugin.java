/*
 * Builds a grid of tag types from tpo_tree_tag and turns its links and its basedatafield picker
 * into a jump to the tax article list. After new data, createEntry reads the enabled types listed
 * in labelTypeParentIds and their enabled children in two queries, groups the children by parent,
 * and writes each type's name, id and first three children into one row. hyperLinkClick and
 * afterF7Select each resolve a child tag id and pass it to showTaxArticle. beforeF7Select reads
 * the labelaptitleid and hyperlinktable values that createEntry stored, so it relies on the grid
 * already being built.
 */
package kd.taxc.tctf.formplugin.apphome;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.ClientViewProxy;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.tctf.common.enums.TagsEnum;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * One entry row per enabled tag type in labelTypeParentIds, each showing up to three of its
 * enabled child tags as links. A link click or an F7 pick on basedatafield opens the
 * tctf_tax_article list for that tag.
 */
public class DetailTagsPlugin extends AbstractFormPlugin implements BeforeF7SelectListener, AfterF7SelectListener, HyperLinkClickListener {

    /**
     * The list is public, static and mutable; the createEntry queries pass no sort order, so the
     * order of this list does not set the row order.
     */
    public static List<Long> labelTypeParentIds = new ArrayList<>(12);

    static {
        labelTypeParentIds.add(2003776267899484160L);
        labelTypeParentIds.add(2003776500339423232L);
        labelTypeParentIds.add(2003776830682806272L);
        // This value is repeated as a literal in showTaxArticle; the two must stay equal for this
        // type's children to open the incentive-filtered list.
        labelTypeParentIds.add(2003776953710255104L);
    }

    @Override
    public void registerListener(EventObject e) {
        // Both F7 listeners and the grid hyperlink listener are added here; without them
        // beforeF7Select, afterF7Select and hyperLinkClick are not called for these controls.
        BasedataEdit basedataField = getView().getControl("basedatafield");
        basedataField.addBeforeF7SelectListener(this);
        basedataField.addAfterF7SelectListener(this);

        EntryGrid entryGrid = this.getControl("entryentity");
        entryGrid.addHyperClickListener(this);

        this.addClickListeners("basedatafield");

    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String name = evt.getProperty().getName();

        if("basedatafield".equalsIgnoreCase(name)) {
            int currentRow = this.getModel().getEntryCurrentRowIndex("entryentity");
            // labelaptitleid holds the type id that createEntry wrote for this row; it is parsed
            // through toString, so the row needs a value there.
            Long labelaptitleid = Long.parseLong(this.getModel().getValue("labelaptitleid", currentRow).toString());
            // Lists the enabled children of that type, sorted by number, fetching only their ids.
            DynamicObjectCollection labelcol = QueryServiceHelper.query(this.getClass().getName(), "tpo_tree_tag" , "id" , new QFilter[]{new QFilter("parent.id", "=", labelaptitleid) , new QFilter("enable", "=", "1")},"number  ");
            List<Long> labelIdList = labelcol.stream().map(v -> v.getLong("id")).collect(Collectors.toList());
            // Children already shown as links in this row are removed, so the picker offers only
            // the rest: with children A to E and A, B, C in the row, it lists D and E.
            labelIdList = filterList(currentRow, labelIdList);
            QFilter qFilter = new QFilter("id", "in", labelIdList);
            evt.addCustomQFilter(qFilter);
        }
    }

    /**
     * Checks hyperlinktable1 to hyperlinktable3; each non-empty value is parsed to a long and
     * every equal id is dropped, with v unboxed so the comparison is by value. Each pass builds a
     * new list and re-reads the model value for every element.
     */
    private List<Long> filterList(int currentRow, List<Long> labelIdList) {
        for (int i = 1; i< 4; i++){

            String key = "hyperlinktable" + i;
            if(StringUtils.isNotEmpty(this.getModel().getValue(key ,currentRow).toString())) {
                labelIdList = labelIdList.stream().filter(v -> !(Long.parseLong(this.getModel().getValue(key,currentRow).toString()) == v)).collect(Collectors.toList());
            }

        }
        return labelIdList;
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        this.createEntry();
    }

    private void createEntry() {
        // Existing rows are cleared first, so calling this again rebuilds the grid instead of
        // appending to it.
        this.getModel().deleteEntryData("entryentity");
        DynamicObjectCollection labelTypecol = QueryServiceHelper.query(this.getClass().getName(), "tpo_tree_tag" , "id,number,name,parent" , new QFilter[]{new QFilter("id", "in", labelTypeParentIds) , new QFilter("enable", "=", "1")},null);
        DynamicObjectCollection labelcol = QueryServiceHelper.query(this.getClass().getName(), "tpo_tree_tag" , "id,number,name,parent" , new QFilter[]{new QFilter("parent.id", "in", labelTypeParentIds) , new QFilter("enable", "=", "1")},null);
        // Keys are the parent field read as a long, so each type's children can be looked up by
        // the type's id.
        Map<Long, List<DynamicObject>> labelmap = labelcol.stream().collect(Collectors.groupingBy(v -> v.getLong("parent")));
        // All row writes happen between beginInit and endInit, and the view is refreshed once
        // after endInit.
        this.getModel().beginInit();
        for (DynamicObject datarow : labelTypecol) {
            int row = this.getModel().createNewEntryRow("entryentity");

            this.getModel().setValue("labelaptitle", datarow.get("name"), row);
            this.getModel().setValue("labelaptitleid", datarow.get("id"), row);

            // A type with no enabled children gets a row with only its title and no links.
            List<DynamicObject> labelList = labelmap.get(datarow.get("id"));
            if(!CollectionUtils.isEmpty(labelList)) {
                for (int i = 0; i < labelList.size(); i++) {
                    // Only the first three children in query order are used: with five children,
                    // indexes 0, 1 and 2 fill table1 to table3 and the other two can be reached
                    // only through the picker.
                    if (i < 3) {
                        int j = i + 1;
                        String tablekey = "table" + j;
                        String hyperlinktablekey = "hyperlinktable" + j;
                        // tableN holds the shown name and hyperlinktableN the id that
                        // hyperLinkClick and filterList read back.
                        this.getModel().setValue(tablekey, labelList.get(i).get("name"), row);
                        this.getModel().setValue(hyperlinktablekey, labelList.get(i).get("id"), row);
                    }
                }
            }
            //设置悬浮图标
            Map<String, Object> pmap = new HashMap<>(16);
            Map<String, Object> propertiesMap = new HashMap<>(16);
            // The icon class comes from TagsEnum by the type's number and is pushed to this row's
            // vectorap1 through the client proxy's setCustomProperties call with the row index.
            propertiesMap.put("fontClass",TagsEnum.getFontClass(datarow.getString("number")));
            pmap.put("vectorap1",propertiesMap);
            ClientViewProxy client = (ClientViewProxy) this.getView().getService(IClientViewProxy.class);
            client.invokeControlMethod("entryentity", "setCustomProperties", new Object[]{row, pmap});

        }
        this.getModel().endInit();
        this.getView().updateView();
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
        int index = hyperLinkClickEvent.getRowIndex();
        DynamicObject entryentity = this.getModel().getEntryEntity("entryentity").get(index);

        long label = 0;
        // Each table field maps to its own hyperlinktable id; for any other field, or a zero id,
        // label stays 0 and nothing opens.
        if ("table1".equals(hyperLinkClickEvent.getFieldName())) {
            label = entryentity.getLong("hyperlinktable1");
        }
        if ("table2".equals(hyperLinkClickEvent.getFieldName())) {
            label = entryentity.getLong("hyperlinktable2");
        }
        if ("table3".equals(hyperLinkClickEvent.getFieldName())) {
            label = entryentity.getLong("hyperlinktable3");
        }

        if(label!=0) {
            this.showTaxArticle(label);
        }
    }



    @Override
    public void afterF7Select(AfterF7SelectEvent afterF7SelectEvent) {
        if(afterF7SelectEvent.getSource() instanceof BasedataEdit){
            BasedataEdit basedataEdit = (BasedataEdit)afterF7SelectEvent.getSource();
            if("basedatafield".equalsIgnoreCase(basedataEdit.getFieldKey())){
                ListSelectedRow listSelectedRows = afterF7SelectEvent.getListSelectedRow();
                Object inputValue = afterF7SelectEvent.getInputValue();
                Long id = 0L;
                // A row picked from the list gives its primary key if that is a Long; otherwise
                // typed input is parsed as a Long; if neither applies, id stays 0 and is still
                // passed on.
                if(ObjectUtils.isNotEmpty(listSelectedRows)){
                    id = listSelectedRows.getPrimaryKeyValue() instanceof Long ? (Long) listSelectedRows.getPrimaryKeyValue() : id;
                }else if(ObjectUtils.isEmpty(listSelectedRows) && ObjectUtils.isNotEmpty(inputValue)){
                    id = ObjectUtils.isNotEmpty(inputValue) ? Long.valueOf((String) inputValue) : id;
                }
                this.showTaxArticle(id);
            }
        }
    }

    /**
     * Opens the tctf_tax_article list in a new main tab with billstatus C. A tag whose parent is
     * the last id in labelTypeParentIds filters the list by taxincentives = 1 instead of by tag.
     * Any other tag, or an id not found, is passed as the tags parameter.
     */
    private void showTaxArticle(Long id){
        ListShowParameter param = new ListShowParameter();
        param.setBillFormId("tctf_tax_article");
        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        Map<String, Object> customParams = new HashMap<>(1);
        customParams.put("billstatus", "C");
        DynamicObject dynamicObject = QueryServiceHelper.queryOne("tpo_tree_tag", "id,parent", new QFilter[]{new QFilter("id", "=", id)});
        if(null != dynamicObject){
            if(2003776953710255104L == dynamicObject.getLong("parent")){
                param.getListFilterParameter().setFilter(new QFilter("taxincentives", "=", "1"));
            }else{
                customParams.put("tags", id);
            }
        }else{
            customParams.put("tags", id);
        }
        param.setCustomParams(customParams);
        this.getView().showForm(param);
    }
}
