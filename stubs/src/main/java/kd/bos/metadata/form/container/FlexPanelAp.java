/* Stand-in for the host platform's FlexPanelAp (kd.bos), written from this app's calls. */
package kd.bos.metadata.form.container;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.metadata.form.ControlAp;

/**
 * Metadata of a panel holding other controls.
 */
public class FlexPanelAp extends ControlAp {

    private final List<ControlAp> items = new ArrayList<>();

    /** The controls held; callers add theirs. */
    public List<ControlAp> getItems() {
        return items;
    }

    /** The metadata as a map, its items under "items". */
    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> map = super.createControl();
        List<Map<String, Object>> list = new ArrayList<>();
        for (ControlAp item : items) {
            list.add(item.createControl());
        }
        map.put("items", list);
        return map;
    }
}
