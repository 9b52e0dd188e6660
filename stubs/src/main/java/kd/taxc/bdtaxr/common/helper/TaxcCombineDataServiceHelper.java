/* Stand-in for the tax base module's TaxcCombineDataServiceHelper (kd.taxc.bdtaxr), written from this app's calls. */
package kd.taxc.bdtaxr.common.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.errorcode.TaxcErrorCode;

/**
 * Tax org queries.
 */
public final class TaxcCombineDataServiceHelper {

    private TaxcCombineDataServiceHelper() {
    }

    /**
     * The user's taxpayer orgs of that taxation system, by id, in a success result: the bos_org
     * records (id, number, name) with istaxpayer set and that taxationsys which are a dpt of the
     * user's bos_user entryentity rows.
     */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByIsTaxpayerWithPerm(Long userId, Long taxationSysId) {
        List<Long> orgIds = new ArrayList<>();
        QFilter user = new QFilter("id", "=", userId);
        for (DynamicObject u : BusinessDataServiceHelper.load("bos_user", "id,entryentity", user.toArray())) {
            for (DynamicObject row : u.getDynamicObjectCollection("entryentity")) {
                DynamicObject dpt = row.getDynamicObject("dpt");
                if (dpt != null) {
                    orgIds.add(dpt.getLong("id"));
                }
            }
        }
        QFilter filter = new QFilter("id", "in", orgIds).and("istaxpayer", "=", Boolean.TRUE)
                .and("taxationsys", "=", taxationSysId);
        List<DynamicObject> orgs = new ArrayList<>(QueryServiceHelper.query("bos_org", "id,number,name", filter.toArray(), "id"));
        return new TaxResult<>(TaxcErrorCode.TAXC_SUCCESS_CODE.getCode(), orgs);
    }
}
