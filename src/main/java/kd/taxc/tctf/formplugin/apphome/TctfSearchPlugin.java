/*
 * Turns a click on the search button into a new main tab of tctf_article_searchpage. It passes the
 * text currently in the searchap control as the searchKey custom parameter. registerListener must
 * subscribe the button key for click to receive it, and click acts only when the source is a
 * Button whose key matches SEARCH, ignoring case.
 */
package kd.taxc.tctf.formplugin.apphome;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Button;
import kd.bos.form.control.Search;
import kd.bos.form.plugin.AbstractFormPlugin;

public class TctfSearchPlugin extends AbstractFormPlugin {

    public static final String SEARCH = "search";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(SEARCH);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        if(evt.getSource() instanceof Button){
            Button button = (Button)evt.getSource();
            String key = button.getKey();
            if(key.equalsIgnoreCase(SEARCH)){
            	//获取搜索控件
            	Search search = this.getControl("searchap");
            	//获取搜索值
            	String searchKey = search.getSearchKey();
            	//跳转到搜索列表界面
            	FormShowParameter showParameter = new FormShowParameter();
            	//传递自定义参数到搜索列表界面
            	Map<String,Object> customParams = new HashMap<>();
            	customParams.put("searchKey", searchKey);
            	showParameter.setCustomParams(customParams);
            	
            	showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            	showParameter.setFormId("tctf_article_searchpage");
            	this.getView().showForm(showParameter);
            }
        }
    }
}
