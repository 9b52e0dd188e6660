/* Stand-in for the host platform's control metadata base (kd.bos), written from this app's calls. */
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Metadata of a control built in code: its id, key and parent; turned into a map for the client.
 */
public abstract class ControlAp {

    private String id;
    private String key;
    private String parentId;

    /** Sets the id. */
    public void setId(String id) {
        this.id = id;
    }

    /** Sets the key. */
    public void setKey(String key) {
        this.key = key;
    }

    /** Sets the id of the parent control. */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /** The metadata as a map for the client. */
    public Map<String, Object> createControl() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", id);
        map.put("key", key);
        map.put("parentId", parentId);
        return map;
    }
}
