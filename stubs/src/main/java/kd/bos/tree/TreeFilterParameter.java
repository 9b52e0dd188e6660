/* Stand-in for the host platform's TreeFilterParameter (kd.bos), written from this app's calls. */
package kd.bos.tree;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * Filters of the tree beside a list.
 */
public class TreeFilterParameter {

    private final List<QFilter> qFilters = new ArrayList<>();

    /** The filters; callers add theirs. */
    public List<QFilter> getQFilters() {
        return qFilters;
    }
}
