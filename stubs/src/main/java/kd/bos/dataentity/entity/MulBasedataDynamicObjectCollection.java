/* Stand-in for the host platform's MulBasedataDynamicObjectCollection (kd.bos), written from this app's calls. */
package kd.bos.dataentity.entity;

/**
 * The rows of a multi-valued reference property; each row holds the referenced record, or its
 * id, in fbasedataid.
 */
public class MulBasedataDynamicObjectCollection extends DynamicObjectCollection {

    private static final long serialVersionUID = 1L;

    /** Makes an empty collection. */
    public MulBasedataDynamicObjectCollection() {
        super();
    }
}
