/*
 * Adds tags to, or removes tags from, the tax articles selected in a list. The addtags and deltags
 * operations both open the same modal tag dialog, and the operation key comes back as the callback
 * action id. When the dialog returns a map, its tag numbers are resolved to tag ids, which are
 * then merged into or removed from each selected article's multi-value tags field. Changed
 * articles are saved in a new transaction, and the list is refreshed.
 */
package kd.taxc.tctf.formplugin.selecttags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class TaxArticleSelectTagsListPlugin extends AbstractListPlugin {

    private static Log logger = LogFactory.getLog(TaxArticleSelectTagsListPlugin.class);

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {
        super.afterDoOperation(evt);
        String operateKey = evt.getOperateKey();
        // Both operations open the same dialog, and the operation key rides along as the
        // close-callback action id to pick add or remove.
        if ("addtags".equals(operateKey) || "deltags".equals(operateKey)) {
            settingClick(operateKey);
        }
    }

    private void settingClick(String operateKey) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("tctf_tags_setting");
        Map<String, Object> param = new HashMap<>();
        showParameter.setParentPageId(this.getView().getPageId());
        // Opens the dialog modally at 60% of the width and height, with no custom parameters.
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParams(param);

        StyleCss css = new StyleCss();
        css.setWidth("60%");
        css.setHeight("60%");
        showParameter.getOpenStyle().setInlineStyleCss(css);
        CloseCallBack closeCallBack = new CloseCallBack(this, operateKey);
        showParameter.setCloseCallBack(closeCallBack);
        this.getView().showForm(showParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {

        Object data = event.getReturnData();

        // Closing without return data changes nothing.
        if (data == null) {
            return;
        }
        String actionId = event.getActionId();
        if (("addtags".equals(actionId) || "deltags".equals(actionId)) && Map.class.isAssignableFrom(data.getClass())) {
            Map<String, List<Map<String, String>>> returnData = (Map) data;

            BillList billList = this.getView().getControl("billlistap");
            // The target articles are the rows selected in the list when the dialog closes, not
            // when it opened.
            ListSelectedRowCollection list = billList.getSelectedRows();

            LinkedHashSet<Long> ids = queryTreeIds(returnData);
            List<Object> articleIds = list.stream().map(m -> m.getPrimaryKeyValue()).collect(Collectors.toList());
            updateTags(articleIds, ids, actionId);

            // Refreshes the list so it shows the updated tags.
            this.getView().invokeOperation("refresh");
        }
    }

    public void updateTags(List<Object> articleIds, Set<Long> operateTagIds, String actionId) {
        List<DynamicObject> updateList = new ArrayList<>(8);
        DynamicObject[] articleList = BusinessDataServiceHelper.load("tctf_tax_article", "id,tags,tags.id", new QFilter("id", "in", articleIds).toArray());
        Set<Long> dbTagIds;
        for (DynamicObject articleDyo : articleList) {
            MulBasedataDynamicObjectCollection tags = (MulBasedataDynamicObjectCollection) articleDyo.get("tags");
            // Existing tag ids come from each multi-value row's fbasedataid object.
            dbTagIds = tags.stream().map(v -> {
                DynamicObject dynamicObject = v.getDynamicObject("fbasedataid");
                return dynamicObject.getLong("id");
            }).collect(Collectors.toSet());

            if ("addtags".equalsIgnoreCase(actionId)) {
                // If the article has tags {1,2} and the operation adds {2,3}, only 3 is appended.
                // An article that already has every tag is not saved.
                boolean containsAll = dbTagIds.containsAll(operateTagIds);
                if (!containsAll) {
                    for (Long tagId : operateTagIds) {
                        if (dbTagIds.contains(tagId)) {
                            continue;
                        }
                        DynamicObject dynamicObject = tags.addNew();
                        dynamicObject.set("fbasedataid", tagId);
                        dynamicObject.set("fbasedataid_id", tagId);
                    }
                    updateList.add(articleDyo);
                }
            } else if ("deltags".equalsIgnoreCase(actionId)) {
                // If the article has tags {1,2} and the operation removes {2,3}, only 2 is
                // removed. Articles with none of the tags are left unsaved.
                boolean anyMatch = dbTagIds.stream().anyMatch(operateTagIds::contains);
                if (anyMatch) {
                    //移除选中的标签
                    tags.removeIf(m -> {
                        DynamicObject dynamicObject = m.getDynamicObject("fbasedataid");
                        return operateTagIds.contains(dynamicObject.getLong("id"));
                    });
                    updateList.add(articleDyo);
                }
            }
        }

        // With no changed articles, nothing is saved and no notice is shown.
        if (CollectionUtils.isNotEmpty(updateList)) {
            // The save runs in its own new transaction. If it throws, the error is logged, rolled
            // back and shown instead of the success notice.
            try (TXHandle h = TX.requiresNew()) {
                try {
                    SaveServiceHelper.save(updateList.toArray(new DynamicObject[0]));
                    if ("addtags".equalsIgnoreCase(actionId)) {
                        this.getView().showSuccessNotification(ResManager.loadKDString("新增标签成功。", "TaxArticleSelectTagsListPlugin_0", "taxc-tctf", new Object[0]));
                    } else if ("deltags".equalsIgnoreCase(actionId)) {
                        this.getView().showSuccessNotification(ResManager.loadKDString("清除标签成功。", "TaxArticleSelectTagsListPlugin_3", "taxc-tctf", new Object[0]));
                    }
                } catch (Throwable t) {
                    logger.error(t);
                    h.markRollback();
                    this.getView().showErrorNotification(t.getMessage());
                }
            }
        }
    }

    public LinkedHashSet<Long> queryTreeIds(Map<String, List<Map<String, String>>> returnData) {
        List<Map<String, String>> row = returnData.getOrDefault("row", new ArrayList<>());
        // The dialog's "id" values are tag numbers. Blank ones are dropped, and a missing "row"
        // key yields an empty list.
        List<String> numbers = row.stream().map(m -> m.getOrDefault("id", "")).filter(StringUtils::isNotEmpty).collect(Collectors.toList());
        QFilter qFilter = new QFilter("number", QCP.in, numbers);
        DynamicObjectCollection query = QueryServiceHelper.query("tpo_tree_tag", "id", qFilter.toArray());

        // Keeps the order of the query results and drops duplicate ids.
        LinkedHashSet<Long> longs = new LinkedHashSet<>();
        List<Long> ids = query.stream().map(m -> m.getLong("id")).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(ids)) {
            longs.addAll(ids);
        }
        return longs;
    }
}
