/*
 * Fixed once built: there are no setters, so changing the sort means making a new instance.
 */
package kd.taxc.tctf.business.datasource.req;

/**
 * The sort of a list request: a property and "asc" or "desc".
 */
public class SortProperty {

    private String sortType;

    private String property;

    public SortProperty(String sortType, String property) {
        this.sortType = sortType;
        this.property = property;
    }

    public String getSortType() {
        return sortType;
    }

    public String getProperty() {
        return property;
    }
}
