/*
 * Validates the enable operation on channel configurations, so that at most one record is enabled
 * per request and no other configuration is already enabled.
 */
package kd.taxc.tctf.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TctfChannelCfgEnableOp extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.getValidators().add(new AbstractValidator() {

            @Override
            public void validate() {
                for (ExtendedDataEntity dataEntity : dataEntities) {
                    DynamicObject dynamicObject = dataEntity.getDataEntity();
                    // Every record in a batch of two or more gets this error, so a multi-record
                    // enable fails for all of them.
                    if(dataEntities.length>1){
                        this.addErrorMessage(dataEntity, ResManager.loadKDString("只能启用一条配置。", "TctfChannelCfgEnableOp_0", "taxc-tctf", new Object[0]));
                    }
                    if(isExistEnable(dynamicObject)){
                        this.addErrorMessage(dataEntity, ResManager.loadKDString("已存在启用的配置。", "TctfChannelCfgEnableOp_1", "taxc-tctf", new Object[0]));
                    }
                }
            }
        });
    }


    public boolean isExistEnable(DynamicObject dynamicObject){
        // The record itself is excluded, so it is blocked only when another configuration has
        // enable stored as "1".
        QFilter qFilter = new QFilter("id", "!=", dynamicObject.getLong("id"));
        qFilter.and("enable", "=","1");
        return QueryServiceHelper.exists("tctf_channel_config", qFilter.toArray());
    }

}
