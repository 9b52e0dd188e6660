/*
 * Fills the new form's "org" field with a tax organization from a list that
 * TaxcCombineDataServiceHelper returns for the current user and the CHN taxation system. The
 * request's current org is used if it is in that list. Otherwise the first listed org is used.
 * With an empty list the field is left as it was.
 */
package kd.taxc.tctf.formplugin.filemanagement;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.errorcode.TaxcErrorCode;
import kd.taxc.bdtaxr.common.helper.TaxcCombineDataServiceHelper;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

import org.apache.commons.lang3.ObjectUtils;

public class FileManagementFormPlugin extends AbstractFormPlugin {
    @Override
    public void afterCreateNewData(EventObject e) {
        List<DynamicObject> orgs = queryValidTaxOrg(TaxationsysMappingEnum.CHN.getId());
        List<Long> ids = orgs.stream().map(o -> o.getLong("id")).collect(Collectors.toList());
        Long orgId = RequestContext.get().getOrgId();
        if (ids.contains(orgId)) {
            this.getModel().setValue("org", orgId);
        } else if (!ObjectUtils.isEmpty(ids)) {
            this.getModel().setValue("org", ids.get(0));
        }
    }

    /**
     * Returns the helper's data only when its result code matches the success code, ignoring case.
     * Any other code gives a new empty list, so a failed query leads to no org being set.
     */
    public static List<DynamicObject> queryValidTaxOrg(Long taxationSysId) {
        // 返回对象
        List<DynamicObject> resultList = new ArrayList<>();
        TaxResult<List<DynamicObject>> taxResult = TaxcCombineDataServiceHelper
                .queryTaxcOrgByIsTaxpayerWithPerm(RequestContext.get().getCurrUserId(), taxationSysId);
        if (StringUtil.equalsIgnoreCase(TaxcErrorCode.TAXC_SUCCESS_CODE.getCode(),
                taxResult.getCode())) {
            return taxResult.getData();
        }
        return resultList;
    }
}
