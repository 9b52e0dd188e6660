/*
 * Returned by queryListPage: total counts matches across all pages, so 6 matches at page size 2
 * make three pages, and page 4 is empty while total stays 6.
 */
package kd.taxc.tctf.business.datasource.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of articles with the total count of all matches; total starts at 0 and the list is
 * never null, so an empty result pages as empty.
 */
public class ListSearchResultDTO {

    private Integer total = 0;

    private List<PageDTO> list = new ArrayList<>();

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public List<PageDTO> getList() {
        return list;
    }

    public void setList(List<PageDTO> list) {
        this.list = list;
    }
}
