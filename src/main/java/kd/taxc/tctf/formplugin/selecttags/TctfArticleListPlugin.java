/*
 * A list of tax articles that adapts to the custom parameters it was opened with. It hides the
 * bqgl control and pre-fills the status and tag filters from those parameters. On the download
 * operation it loads the selected articles in full, rejects more than twenty, and saves their
 * files under a per-request folder before zipping them for the user. Clicking a hyperlink on a
 * status C article opens the tctf_article_view form in a new tab instead of the list's default
 * action.
 */
package kd.taxc.tctf.formplugin.selecttags;

import java.io.File;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.util.metadata.MetadataUtil;
import kd.taxc.tctf.common.utils.TctfArticalService;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class TctfArticleListPlugin extends AbstractListPlugin {
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // True when the opener passed no custom parameters at all or passed a billstatus key;
        // either case hides bqgl, so it shows only when other parameters arrive without
        // billstatus.
        boolean hasBillstatus = MapUtils.isEmpty(customParams) || customParams.containsKey("billstatus");
        this.getView().setVisible(!hasBillstatus, "bqgl");
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // The opener must put billstatus in as a String, since any other type fails this cast.
        String billstatus = (String)customParams.get("billstatus");
        Object tags = customParams.get("tags");
        // With neither value supplied the filter columns keep their configured defaults.
        if (ObjectUtils.isEmpty(billstatus) && ObjectUtils.isEmpty(tags)) {
            return;
        }

        List<FilterColumn> commonFilters = args.getFilterContainerInitEvent().getCommonFilterColumns();
        for (FilterColumn filterColumn : commonFilters) {
            String fieldName = filterColumn.getFieldName();
            // Matching uses contains, so every common filter column whose field name includes
            // status receives the bill status, not only a column named exactly status.
            if (fieldName.contains("status") && StringUtils.isNotEmpty(billstatus)) {
                filterColumn.setDefaultValue(billstatus);
            }
            if (fieldName.contains("tags.fbasedataid.name") && tags!=null) {
                filterColumn.setDefaultValue(tags.toString());
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {
        String operateKey = evt.getOperateKey();
        if("download".equalsIgnoreCase(operateKey)){
            BillList billlist = getControl("billlistap");
            ListSelectedRowCollection selectedRows = billlist.getSelectedRows();
            // Primary keys of all selected rows become an id-in filter, and the articles are then
            // loaded with every field of tctf_tax_article.
            List<Object> ids = selectedRows.stream().map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toList());
            QFilter filter = new QFilter("id", "in", ids);
            DynamicObject[] articles = BusinessDataServiceHelper.load("tctf_tax_article", MetadataUtil.getAllFieldToQuery("tctf_tax_article"), filter.toArray());
            // The limit is checked after loading: twenty articles pass, while twenty-one are
            // rejected as a whole and nothing is downloaded.
            if (articles.length>20){
                this.getView().showErrorNotification(ResManager.loadKDString("最大同时下载量为20条数据。", "TctfArticleListPlugin_0", "taxc-tctf", new Object[0]));
                return;
            }
            this.download(articles);
        }
    }
    private void download(DynamicObject[] articles) {
        // The current millisecond timestamp names the folder under BASE_PATH and is also passed to
        // downloadZip; files must be saved there before the zip step reads them.
        String seqNo =String.valueOf(System.currentTimeMillis());
        String uuidBasePath = TctfArticalService.BASE_PATH + seqNo + File.separator;
        // 保存附件等信息
        TctfArticalService.saveDyoFiles(articles,uuidBasePath);
        // 打包下载
        TctfArticalService.downloadZip(seqNo,uuidBasePath,this.getView());
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        BillList list = (BillList)args.getHyperLinkClickEvent().getSource();
        ListSelectedRow currentSelectedRowInfo = list.getCurrentSelectedRowInfo();
        if (currentSelectedRowInfo==null) {
            return;
        }
        // The article is reloaded by primary key so that its stored status, not the list row,
        // decides the branch.
        DynamicObject dyo = BusinessDataServiceHelper.loadSingle(currentSelectedRowInfo.getPrimaryKeyValue(), "tctf_tax_article");
        if (dyo==null) {
            return;
        }
        String billStatus = dyo.getString("status");
        if ("C".equalsIgnoreCase(billStatus)) {
            // Cancelling stops the list's own hyperlink handling; articles with any other status
            // fall through to it.
            args.setCancel(true);
            Object id = dyo.get("id");
            FormShowParameter showParameter = new FormShowParameter();
            Map<String,Object> customParams = new HashMap<String, Object>();
            // The view form receives only the article id, under the key id.
            customParams.put("id",id);
            showParameter.setCustomParams(customParams);
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            showParameter.setFormId("tctf_article_view");
            this.getView().showForm(showParameter);
        }
    }
}
