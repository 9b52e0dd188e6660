/* Stand-in for the host platform's SaveServiceHelper (kd.bos), written from this app's calls. */
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.DataStore;
import kd.bos.dataentity.entity.DynamicObject;

/**
 * Saves records into the store of their entity.
 */
public final class SaveServiceHelper {

    private SaveServiceHelper() {
    }

    /** Stores copies; a record without an id gets a new one, a stored one with its id is replaced. */
    public static void save(DynamicObject[] records) {
        Map<String, List<DynamicObject>> byEntity = new LinkedHashMap<>();
        for (DynamicObject record : records) {
            List<DynamicObject> list = byEntity.get(record.getEntityName());
            if (list == null) {
                list = new ArrayList<>();
                byEntity.put(record.getEntityName(), list);
            }
            list.add(record);
        }
        for (Map.Entry<String, List<DynamicObject>> e : byEntity.entrySet()) {
            DataStore.put(e.getKey(), e.getValue().toArray(new DynamicObject[0]));
        }
    }
}
