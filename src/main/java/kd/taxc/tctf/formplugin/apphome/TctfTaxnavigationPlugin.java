/*
 * Shows one label per TaxUrlEnum constant and opens that constant's URL on click. initData, run
 * after new data, walks the enum in declaration order starting at N = 1. It writes each name into
 * labelapN and records labelapN with its URL in the shared map. registerListener subscribes
 * labelap1 to labelap36. click looks the label key up in the map and shows a tip instead of
 * opening when the URL contains the SHENZHEN entry's URL.
 */
package kd.taxc.tctf.formplugin.apphome;

import java.util.EventObject;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.taxc.tctf.common.enums.TaxUrlEnum;

public class TctfTaxnavigationPlugin extends AbstractFormPlugin {
    
    /**
     * initData does not read COUNT; it fills as many labels as TaxUrlEnum has constants, so COUNT
     * must be at least that number for each filled label to receive clicks.
     */
    private static int COUNT = 36;

    private static String LABELAP = "labelap";
    /**
     * The map is static, so all instances share it; each initData rewrites the same entries.
     */
    private static Map<String, String> LABELAPTOURLMAP = new ConcurrentHashMap<>(64);


    @Override
    public void click(EventObject evt) {
        super.click(evt);
        if (evt.getSource() instanceof Label) {
            Label label = (Label) evt.getSource();
            String key = label.getKey();
            String url = LABELAPTOURLMAP.get(key);
            if(url.contains(TaxUrlEnum.SHENZHEN.getUrl())){
                this.getView().showTipNotification(ResManager.loadKDString("深圳市税务局不支持链接。","TctfTaxnavigationPlugin_0","taxc-tctf",new Object[0]));
                return;
            }
            this.getView().openUrl(url);
        }
    }


    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        for(int i=1; i<=COUNT;i++){
            this.addClickListeners(LABELAP + i);
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        //初始化数据
        this.initData();
    }


    public void initData() {
        int i= 1;
        for(TaxUrlEnum value : TaxUrlEnum.values()){
            Label label = this.getControl(LABELAP + i);
            LABELAPTOURLMAP.put(LABELAP + i, value.getUrl());
            label.setText(value.getName());
            i++;
        }
    }

}
