/*
 * Picks the article data source from the channel configuration. Both methods load the enabled
 * tctf_channel_config records with status "C", newest modification first, and use only the first
 * record; buildService turns its channeltype into a service instance, while queryChannelNumber
 * returns the raw value.
 */
package kd.taxc.tctf.business.datasource.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.tctf.business.datasource.ArticleDataService;
import kd.taxc.tctf.business.datasource.impl.kd.KdArticleDataServiceImpl;
import kd.taxc.tctf.business.datasource.impl.yzf.YzfArtcleDataServiceImpl;

public class ArticeDataFactroy {

    public static ArticleDataService buildService() {
        // The configuration is queried again on every call, so a changed config applies from the
        // next call on. Channel types match ignoring case, so "KD" also selects the kd service;
        // any other value, or no record at all, falls back to the default service.
        QFilter qFilter = new QFilter("enable", QCP.equals, Boolean.TRUE).and("status", QCP.equals, "C");
        DynamicObject[] configs = BusinessDataServiceHelper.load("tctf_channel_config", "id,channeltype", qFilter.toArray(), "modifytime desc");
        if (configs != null && configs.length > 0) {
            String channelType = configs[0].getString("channeltype");
            if ("kd".equalsIgnoreCase(channelType)) {
                return new KdArticleDataServiceImpl();
            }
            if ("yzf".equalsIgnoreCase(channelType)) {
                return new YzfArtcleDataServiceImpl();
            }
        }
        return new DefaultArticleDataServiceImpl();
    }


    public static String queryChannelNumber() {
        QFilter qFilter = new QFilter("enable", QCP.equals, Boolean.TRUE).and("status", QCP.equals, "C");
        DynamicObject[] configs = BusinessDataServiceHelper.load("tctf_channel_config", "id,channeltype",
                qFilter.toArray(), "modifytime desc");
        // With no matching record the result is an empty string, not null.
        if (configs == null || configs.length == 0) {
            return "";
        }
        return configs[0].getString("channeltype");
    }


}
