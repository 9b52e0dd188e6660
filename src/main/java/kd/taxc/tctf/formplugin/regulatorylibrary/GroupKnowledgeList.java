/*
 * List plugin for group knowledge bills. When the list is opened with the custom params
 * "billstatus" or "mulknowledgetags", those values become defaults of the matching common filter
 * columns. A click on the "texttitle" link reloads the clicked row's record by its primary key. If
 * the record is gone, a tip asks the user to refresh. If its status is "C", the default link
 * handling is cancelled and the record opens in the tctf_group_knowledge_view form in a new main
 * tab, with its id passed along.
 */
package kd.taxc.tctf.formplugin.regulatorylibrary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.taxc.tctf.business.groupknowledge.GroupKnowledgeBusinessImpl;

import org.apache.commons.lang3.ObjectUtils;

public class GroupKnowledgeList extends AbstractListPlugin {

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        // 从父页面携带状态到列表页
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String billstatus = (String) customParams.get("billstatus");
        Object mulknowledgetags = customParams.get("mulknowledgetags");
        // Either param lets the loop run, but each default is applied only for its own value.
        // Billstatus must be non-empty text, while tags only need to be non-null and are passed on
        // through toString().
        if (StringUtils.isNotBlank(billstatus) || StringUtils.isNotBlank(mulknowledgetags)) {
            List<FilterColumn> commonFilters = args.getFilterContainerInitEvent().getCommonFilterColumns();
            for (FilterColumn filterColumn : commonFilters) {
                String fieldName = filterColumn.getFieldName();
                // Matching uses contains, so a column whose field name only includes the key also
                // gets the default.
                if (fieldName.contains("billstatus") && StringUtils.isNotEmpty(billstatus)) {
                    filterColumn.setDefaultValue(billstatus);
                }
                if (fieldName.contains("mulknowledgetags.fbasedataid.name") && (mulknowledgetags != null)) {
                    filterColumn.setDefaultValue(mulknowledgetags.toString());
                }
            }
        }
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        if (StringUtils.equals("texttitle",args.getHyperLinkClickEvent().getFieldName())) {
            int rowIndex = args.getRowIndex();
            BillList billList = this.getView().getControl("billlistap");
            ListSelectedRowCollection currentListAllRowCollection = billList.getCurrentListAllRowCollection();
            // The event's row index is looked up in all rows of the current list, and that row
            // gives the primary key of the clicked record.
            ListSelectedRow listSelectedRow = currentListAllRowCollection.get(rowIndex);
            Object primaryKeyValue = listSelectedRow.getPrimaryKeyValue();
            // The key is parsed from its string form, so a key that is not numeric throws
            // NumberFormatException.
            DynamicObject knowledge = GroupKnowledgeBusinessImpl.queryGroupKnowledgeByPkId(Long.parseLong(primaryKeyValue.toString()));
            if(ObjectUtils.isEmpty(knowledge)){
                this.getView().showTipNotification(ResManager.loadKDString("集团知识数据已变化，请刷新。","GroupKnowledgeList_1","taxc-tctf"));
                return;
            }
            String billstatus = knowledge.getString("billstatus");
            // Only status "C", in any case, opens the view form. For any other status the event is
            // not cancelled, so the list's default link handling goes ahead.
            if(StringUtils.equalsIgnoreCase("C",billstatus)){
                args.setCancel(true);
                FormShowParameter showParameter = new FormShowParameter();
                Map<String, Object> customParams = new HashMap<String, Object>();
                customParams.put("id", primaryKeyValue);
                showParameter.setCustomParams(customParams);
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                showParameter.setFormId("tctf_group_knowledge_view");
                this.getView().showForm(showParameter);
            }
        }
    }
}
