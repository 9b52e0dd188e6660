/*
 * Builds one clickable label for each country tag when the form loads and opens the
 * tpo_tax_article list for the tag behind a label. loadCustomControlMetas queries the enabled
 * children of the parent in labelTypeParentIds. It creates a LabelAp for each, keyed country_ plus
 * the tag id, and injects their items into flexpanelap1. onGetControl, which runs when the form
 * resolves a control by key, recognises those keys. It takes the id after the prefix and sends it
 * as totaltags together with billstatus C. The label key is the only link between the two methods.
 */
package kd.taxc.tctf.formplugin.apphome;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.ShowType;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.utils.ObjectUtils;

public class TctfTaxTreatyPlugin extends AbstractFormPlugin {
    private static final List<Long> labelTypeParentIds = new ArrayList<>(12);
    private static final String COUNTRY_KEY= "country_";

    static {
        //国家列表的tag标签的lable
        labelTypeParentIds.add(2003776665293134848L);
    }
    
    @Override
    public void onGetControl(OnGetControlArgs e) {
        super.onGetControl(e);
        String key = e.getKey();
        if(key.startsWith(COUNTRY_KEY)) {
            // For key country_123, splitting on the prefix gives an empty string and 123, and 123
            // is passed as totaltags.
            String[] keys = key.split(COUNTRY_KEY);
            ListShowParameter param = new ListShowParameter();
            param.setBillFormId("tpo_tax_article");
            param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            Map<String, Object> customParams = new HashMap<>(16);
            customParams.put("billstatus", "C");
            if(!ObjectUtils.isEmpty(keys[1])) {
                customParams.put("totaltags", keys[1]);
            }
            
            param.setCustomParams(customParams);
            this.getView().showForm(param);
        }
    }
    

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
        super.loadCustomControlMetas(e);
        //从以下码表读取国家列表的名字，如果有增删改只要改码表即可
        DynamicObjectCollection labelcol = QueryServiceHelper.query(this.getClass().getName(), "tpo_tree_tag", "id,number,name,parent", new QFilter[]{new QFilter("parent.id", "in", labelTypeParentIds), new QFilter("enable", "=", "1")}, "LENGTH(name) asc,name asc");

        FlexPanelAp flexPanelAp = new FlexPanelAp();
        // This panel only collects the labels; each label names labergroup as its parent, and only
        // the generated items are sent below.
        flexPanelAp.setKey("labergroup");

        for(DynamicObject dyo: labelcol) {
            LabelAp labelAp = new LabelAp();
            labelAp.setId(dyo.getString("id"));
            labelAp.setKey(COUNTRY_KEY + dyo.getString("id"));
            labelAp.setName(new LocaleString(dyo.getString("name")));
            labelAp.setParentId("labergroup");
            labelAp.setClickable(true);
            labelAp.setFontSize(14);
            labelAp.setLabelStyle("1");
            labelAp.setControlLoading(true);
            labelAp.setGrow( 0);
            labelAp.setShrink(1);
            Style style = new Style();
            Margin margin = new Margin();
            margin.setBottom( "5px");
            margin.setRight( "20px");
            style.setMargin(margin);
            labelAp.setStyle(style);
            labelAp.setCustomeStyles("eyJ0eXBlIjowLCJjb250ZW50IjoiJDpob3ZlcntcbiAgY29sb3I6J3RoZW1lQ29sb3InO1xufSJ9");
            flexPanelAp.getItems().add(labelAp);
        }

        Map<String, Object> mapHead = new HashMap<>(2);
        // The items are attached to the existing control flexpanelap1 through the event's item
        // list.
        mapHead.put("id", "flexpanelap1");
        mapHead.put("items", flexPanelAp.createControl().get("items") );
        e.getItems().add(mapHead);
    }
}
