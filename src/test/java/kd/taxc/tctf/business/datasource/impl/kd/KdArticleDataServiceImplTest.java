/*
 * Exercises the local article service on a store refilled before each test. The store holds seven
 * articles dated 2024-01-01 to 2024-01-07, with even ids of type zcjd and odd ids of type zcfg,
 * and article 7 left at status A. A three-node tag tree has node 102 disabled. The tests check
 * paging, type, title and content keywords, tag filters, the detail view and the tag tree.
 */
package kd.taxc.tctf.business.datasource.impl.kd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.DataStore;
import kd.taxc.tctf.business.datasource.dto.AttrDTO;
import kd.taxc.tctf.business.datasource.dto.DetailDTO;
import kd.taxc.tctf.business.datasource.dto.ListSearchResultDTO;
import kd.taxc.tctf.business.datasource.req.AppPolicyKeyword;
import kd.taxc.tctf.business.datasource.req.ListpageReq;
import kd.taxc.tctf.business.datasource.req.SortProperty;

/** Job 19: local articles and tags. */
class KdArticleDataServiceImplTest {

    private final KdArticleDataServiceImpl service = new KdArticleDataServiceImpl();

    @BeforeEach
    void data() {
        DataStore.clear();
        // Tree tag 101 points at tpo_tag 901, whose name is what the detail view shows as a tag.
        StringBuilder s = new StringBuilder("{'tpo_tag':[{'id':901,'name':'增值税'}],'tpo_tree_tag':["
                + "{'id':100,'name':'税种','enable':'1','status':'C'},"
                + "{'id':101,'name':'VAT','parent':100,'tag':901,'enable':'1','status':'C'},"
                + "{'id':102,'name':'off','parent':100,'enable':'0','status':'C'}],'tctf_tax_article':[");
        for (int i = 1; i <= 7; i++) {
            s.append(String.format("{'id':%d,'title':'税法%d','type':'%s','status':'%s','publicationtime':'2024-01-0%d',"
                    + "'articlecontent_tag':'k%d','effecttype':'xxyx','tags':[101]},",
                    i, i, i % 2 == 0 ? "zcjd" : "zcfg", i == 7 ? "A" : "C", i, i));
        }
        // Removes the trailing comma the loop leaves after the last article before the array is
        // closed.
        s.setLength(s.length() - 1);
        // Links 3 and 4 to tag 101 and 5 to the disabled 102. Every article's own tags field lists
        // 101, yet a tag filter matches only these links.
        s.append("],'tctf_article_tag_rel':[{'id':3,'tag':101},{'id':4,'tag':101},{'id':5,'tag':102}]}");
        DataStore.loadJson(new ByteArrayInputStream(s.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Every page uses size 2, one keyword and newest-first order, so the six approved articles run
     * 6, 5, 4, 3, 2, 1. It also checks that querySize equals the page's total.
     */
    private ListSearchResultDTO page(int no, String type, String keywordType, String keyword, String... tags) {
        ListpageReq req = new ListpageReq();
        req.setPageNo(no);
        req.setPageSize(2);
        req.setType(type);
        req.setTagIds(Arrays.asList(tags));
        AppPolicyKeyword k = new AppPolicyKeyword();
        k.setType(keywordType);
        k.setText(keyword);
        req.setAppPolicyKeywordDTOs(Collections.singletonList(k));
        req.setSortPropertyDTO(new SortProperty("desc", "publicationTime"));
        ListSearchResultDTO result = service.queryListPage(req);
        assertEquals(result.getTotal(), service.querySize(req));
        return result;
    }

    private static String ids(ListSearchResultDTO r) {
        return r.getTotal() + ":" + r.getList().stream().map(p -> p.getId() + "/" + p.getPublicationTime())
                .collect(Collectors.joining(","));
    }

    @Test
    void pagesAndFiltersApprovedArticles() {
        // Page 2 of the six approved articles holds 4 and 3; article 7 is excluded because its
        // status is A.
        assertEquals("6:4/2024-01-04,3/2024-01-03", ids(page(2, null, "1", "")));
        // zcjd keeps 6, 4 and 2, so page 2 holds only the third, 2; a null keyword filters
        // nothing.
        assertEquals("3:2/2024-01-02", ids(page(2, "zcjd", "1", null)));
        assertEquals("1:5/2024-01-05", ids(page(1, null, "1", "税法5")));
        // Keyword type 2 looks in articlecontent_tag, where k6 hits only article 6.
        assertEquals("1:6/2024-01-06", ids(page(1, null, "2", "k6")));
        // Tag 101 is linked only to articles 3 and 4.
        assertEquals("2:4/2024-01-04,3/2024-01-03", ids(page(1, null, "1", "", "101")));
        // Tags 101 or 102 give 3, 4 and 5, and zcfg keeps the odd ones, 5 and 3; the link to the
        // disabled tag 102 still counts.
        assertEquals("2:5/2024-01-05,3/2024-01-03", ids(page(1, "zcfg", "1", "", "101", "102")));
        // Page 4 lies past the end, so the list is empty and the total stays 6.
        assertEquals("6:", ids(page(4, null, "1", "")));
        assertEquals("0:", ids(page(1, null, "1", "", "999")));
    }

    @Test
    void detailGivesEffectLabelAndTagNames() {
        DetailDTO d = service.queryDetailDTO("3");
        assertEquals("税法3 2024-01-03 现行有效 [增值税]",
                d.getTitle() + " " + d.getPublicationTime() + " " + d.getEffective() + " " + d.getTags());
        // An unknown id still returns a DetailDTO, with a null title.
        assertNull(service.queryDetailDTO("99").getTitle());
    }

    @Test
    void tagTreeHoldsEnabledTagsUnderTheirRoot() {
        // Only 100 is a root; 102 is dropped for enable 0, which leaves 101 as its only child, and
        // 101 has no children of its own.
        List<AttrDTO> roots = service.queryAttrList();
        assertEquals("100 税种", roots.get(0).getAttrId() + " " + roots.get(0).getAttrName());
        assertEquals(1, roots.size());
        List<AttrDTO> children = roots.get(0).getChildren();
        assertEquals("101 VAT 0", children.get(0).getAttrId() + " " + children.get(0).getAttrName() + " "
                + children.get(0).getChildren().size());
        assertEquals(1, children.size());
    }
}
