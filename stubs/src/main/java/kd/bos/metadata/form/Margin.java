/* Stand-in for the host platform's Margin (kd.bos), written from this app's calls. */
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Outer spacing of a control.
 */
public class Margin {

    private final Map<String, Object> sides = new LinkedHashMap<>();

    /** Sets the bottom spacing. */
    public void setBottom(String bottom) {
        sides.put("bottom", bottom);
    }

    /** Sets the right spacing. */
    public void setRight(String right) {
        sides.put("right", right);
    }

    /** Host only: the spacing set, per side. */
    public Map<String, Object> toMap() {
        return sides;
    }
}
