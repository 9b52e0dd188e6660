/* Stand-in for the host platform's FilterContainerInitEvent (kd.bos), written from this app's calls. */
package kd.bos.form.events;

import java.util.List;

import kd.bos.filter.FilterColumn;

/**
 * The filter panel of a list being set up, with its common filter columns.
 */
public class FilterContainerInitEvent {

    private final List<FilterColumn> commonFilterColumns;

    /** The event with those columns. */
    public FilterContainerInitEvent(List<FilterColumn> commonFilterColumns) {
        this.commonFilterColumns = commonFilterColumns;
    }

    /** The common filter columns. */
    public List<FilterColumn> getCommonFilterColumns() {
        return commonFilterColumns;
    }
}
