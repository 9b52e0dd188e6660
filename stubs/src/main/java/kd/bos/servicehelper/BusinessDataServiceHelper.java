/* Stand-in for the host platform's BusinessDataServiceHelper (kd.bos), written from this app's calls. */
package kd.bos.servicehelper;

import java.util.List;

import host.DataStore;
import host.HostModel;
import host.Records;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Loads copies of whole stored records (the select list is not needed for that), each holding the
 * fields of its entity's metadata, as a loaded record does.
 */
public final class BusinessDataServiceHelper {

    private BusinessDataServiceHelper() {
    }

    /** Copies of the records that pass the filters. */
    public static DynamicObject[] load(String entity, String select, QFilter[] filters) {
        return load(entity, select, filters, null);
    }

    /** Copies of the records that pass the filters, ordered. */
    public static DynamicObject[] load(String entity, String select, QFilter[] filters, String orderBy) {
        List<DynamicObject> found = Records.find(entity, filters, orderBy, -1);
        DynamicObject[] copies = new DynamicObject[found.size()];
        for (int i = 0; i < copies.length; i++) {
            copies[i] = HostModel.withDefaults(found.get(i).copy());
        }
        return copies;
    }

    /** A copy of the record with that id, or null. */
    public static DynamicObject loadSingle(Object pk, String entity) {
        for (DynamicObject record : DataStore.rows(entity)) {
            if (Records.compare(record.get("id"), pk) == 0) {
                return HostModel.withDefaults(record.copy());
            }
        }
        return null;
    }

    /** A copy of the first record that passes the filters, or null. */
    public static DynamicObject loadSingle(String entity, QFilter[] filters) {
        List<DynamicObject> found = Records.find(entity, filters, null, 1);
        return found.isEmpty() ? null : HostModel.withDefaults(found.get(0).copy());
    }
}
