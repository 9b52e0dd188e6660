/*
 * Fallback source used when no channel is configured: queries return an empty result object, a
 * zero count or an empty list, so callers get no data without null checks; queryFileUrl is the
 * exception and returns null.
 */
package kd.taxc.tctf.business.datasource.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.taxc.tctf.business.datasource.ArticleDataService;
import kd.taxc.tctf.business.datasource.dto.AttrDTO;
import kd.taxc.tctf.business.datasource.dto.DetailDTO;
import kd.taxc.tctf.business.datasource.dto.ListSearchResultDTO;
import kd.taxc.tctf.business.datasource.req.ListpageReq;

public class DefaultArticleDataServiceImpl implements ArticleDataService {
    @Override
    public ListSearchResultDTO queryListPage(ListpageReq req) {
        return new ListSearchResultDTO();
    }

    @Override
    public Integer querySize(ListpageReq req) {
        return 0;
    }

    @Override
    public DetailDTO queryDetailDTO(String id) {
        return new DetailDTO();
    }

    @Override
    public List<AttrDTO> queryAttrList() {
        return new ArrayList<>();
    }

    @Override
    public String queryFileUrl(Map<String, String> req) {
        return null;
    }

}
