/* Stand-in for the host platform's ListFilterParameter (kd.bos), written from this app's calls. */
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * Filters of a list: one main filter and further filters, all of which a record must match.
 */
public class ListFilterParameter {

    private QFilter filter;
    private final List<QFilter> qFilters = new ArrayList<>();

    /** Host only: the main filter, or null. */
    public QFilter getFilter() {
        return filter;
    }

    /** Sets the main filter. */
    public void setFilter(QFilter filter) {
        this.filter = filter;
    }

    /** The further filters; callers add theirs. */
    public List<QFilter> getQFilters() {
        return qFilters;
    }
}
