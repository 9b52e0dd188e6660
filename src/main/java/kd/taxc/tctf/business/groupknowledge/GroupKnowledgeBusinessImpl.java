/*
 * Static lookups against the platform data layer: one group-knowledge record by id, a user's
 * department row, and a fallback organisation. Each method returns a DynamicObject, or null when
 * nothing matches, so callers must check for null. The methods share no state and can be called in
 * any order.
 */
package kd.taxc.tctf.business.groupknowledge;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 集团知识业务查询
 */
public class GroupKnowledgeBusinessImpl {

    /**
     * The tctf_group_knowledge record with that id, or null when there is none.
     */
    public static DynamicObject queryGroupKnowledgeByPkId(Long pkId) {
        DynamicObject[] rows = BusinessDataServiceHelper.load("tctf_group_knowledge", "id,billstatus",
                new QFilter("id", "=", pkId).toArray());
        // An id matches at most one row, so the first element is the record, and an empty array
        // gives null.
        return rows.length == 0 ? null : rows[0];
    }

    /**
     * The user's department: the first row of the bos_user record's entryentity that has a dpt
     * (a bos_org), read as dpt.id and dpt.name; null when there is none.
     */
    public static DynamicObject queryUserOrgIdByUserId(long userId) {
        for (DynamicObject user : BusinessDataServiceHelper.load("bos_user", "id,entryentity",
                new QFilter("id", "=", userId).toArray())) {
            // Entry rows are checked in stored order, so when a user has several departments the
            // earliest row with a dpt wins; rows without a dpt are skipped.
            for (DynamicObject row : user.getDynamicObjectCollection("entryentity")) {
                if (row.getDynamicObject("dpt") != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * The default org: the bos_org without a parent that has the lowest id, with id and name;
     * null when there is none.
     */
    public static DynamicObject setDefaltOrg() {
        // Reads every org, sorted by id ascending, so the first root found has the lowest id.
        DynamicObjectCollection orgs = QueryServiceHelper.query("bos_org", "id,name,parent", new QFilter[0], "id");
        for (DynamicObject org : orgs) {
            // A parent of 0 marks a root: given orgs 1 (parent 0) and 5 (parent 1), the sort puts
            // 1 first and org 1 is returned.
            if (org.getLong("parent") == 0L) {
                return org;
            }
        }
        return null;
    }
}
