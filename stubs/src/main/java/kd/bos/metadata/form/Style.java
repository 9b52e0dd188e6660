/* Stand-in for the host platform's Style (kd.bos), written from this app's calls. */
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Style of a control.
 */
public class Style {

    private Margin margin;

    /** Sets the outer spacing. */
    public void setMargin(Margin margin) {
        this.margin = margin;
    }

    /** Host only: the style as a map. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (margin != null) {
            map.put("margin", margin.toMap());
        }
        return map;
    }
}
