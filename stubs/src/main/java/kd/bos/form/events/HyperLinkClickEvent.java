/* Stand-in for the host platform's HyperLinkClickEvent (kd.bos), written from this app's calls. */
package kd.bos.form.events;

import java.util.EventObject;

/**
 * A hyperlink click on a field of a row in a grid or list (the source).
 */
public class HyperLinkClickEvent extends EventObject {

    private final String fieldName;
    private final int rowIndex;

    /** A click on that field of that row. */
    public HyperLinkClickEvent(Object source, String fieldName, int rowIndex) {
        super(source);
        this.fieldName = fieldName;
        this.rowIndex = rowIndex;
    }

    /** The field clicked. */
    public String getFieldName() {
        return fieldName;
    }

    /** The row clicked. */
    public int getRowIndex() {
        return rowIndex;
    }
}
