/*
 * Gathers all a list page needs: page number and size, free-text terms, the sort, and filter
 * lists. Only tagIds starts as an empty list; every other list stays null until set, so readers
 * must allow for null. The same request object is given to both queryListPage and querySize, and
 * the two must agree on the total.
 */
package kd.taxc.tctf.business.datasource.req;

import java.util.ArrayList;
import java.util.List;

/**
 * A list request: paging, keywords, sort, and the filters of each channel (tag ids and type for
 * local articles, categories and attribute values for yzf).
 */
public class ListpageReq {

    /**
     * Counts from 1: with page size 2, page 1 holds matches 1 and 2, page 2 holds matches 3 and 4.
     */
    private Integer pageNo;

    private Integer pageSize;

    /**
     * For local articles, a value such as zcjd keeps only that type, and null keeps every type.
     */
    private String type;

    /**
     * Tag ids as text, matched through article-tag links: an article linked to any listed id
     * matches, so 101 and 102 give articles 3, 4 and 5 in the local sample.
     */
    private List<String> tagIds = new ArrayList<>();

    private List<AppPolicyKeyword> appPolicyKeywordDTOs;

    /**
     * With no sort set, the yzf sample lists 1005 before 1002; asc on publicationTime reverses the
     * order.
     */
    private SortProperty sortPropertyDTO;

    private List<String> categories;

    private List<String> industries;

    private List<String> areas;

    /**
     * The yzf filters narrow together: taxes 增值税 with agencies 财政部 leave only policy 1001.
     */
    private List<String> taxes;

    private List<String> effectives;

    private List<String> agencies;

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getTagIds() {
        return tagIds;
    }

    public void setTagIds(List<String> tagIds) {
        this.tagIds = tagIds;
    }

    public List<AppPolicyKeyword> getAppPolicyKeywordDTOs() {
        return appPolicyKeywordDTOs;
    }

    public void setAppPolicyKeywordDTOs(List<AppPolicyKeyword> appPolicyKeywordDTOs) {
        this.appPolicyKeywordDTOs = appPolicyKeywordDTOs;
    }

    public SortProperty getSortPropertyDTO() {
        return sortPropertyDTO;
    }

    public void setSortPropertyDTO(SortProperty sortPropertyDTO) {
        this.sortPropertyDTO = sortPropertyDTO;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public List<String> getIndustries() {
        return industries;
    }

    public void setIndustries(List<String> industries) {
        this.industries = industries;
    }

    public List<String> getAreas() {
        return areas;
    }

    public void setAreas(List<String> areas) {
        this.areas = areas;
    }

    public List<String> getTaxes() {
        return taxes;
    }

    public void setTaxes(List<String> taxes) {
        this.taxes = taxes;
    }

    public List<String> getEffectives() {
        return effectives;
    }

    public void setEffectives(List<String> effectives) {
        this.effectives = effectives;
    }

    public List<String> getAgencies() {
        return agencies;
    }

    public void setAgencies(List<String> agencies) {
        this.agencies = agencies;
    }
}
