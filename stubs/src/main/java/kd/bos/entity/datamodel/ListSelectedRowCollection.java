/* Stand-in for the host platform's ListSelectedRowCollection (kd.bos), written from this app's calls. */
package kd.bos.entity.datamodel;

import java.util.ArrayList;

/**
 * Rows of a list.
 */
public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {

    private static final long serialVersionUID = 1L;
}
