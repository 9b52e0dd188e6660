/* Stand-in for the host platform's DynamicObjectCollection (kd.bos), written from this app's calls. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * The rows of an entry or a multi-valued reference property.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;

    /** Makes an empty collection. */
    public DynamicObjectCollection() {
        super();
    }

    /** Adds a new empty row and returns it. */
    public DynamicObject addNew() {
        // Unlike the platform's, the new row carries no row type.
        DynamicObject row = new DynamicObject("");
        add(row);
        return row;
    }
}
