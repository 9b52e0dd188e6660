/*
 * Serves tax articles from the tctf_tax_article entity through the platform query helpers.
 * queryListPage and querySize build their conditions with the same getFilter, so the reported
 * total and the page contents use identical criteria. queryDetailDTO loads one article and turns
 * its dates and effecttype code into display strings through SEARCH_MAP. queryAttrList builds a
 * tag tree from tpo_tree_tag records.
 */
package kd.taxc.tctf.business.datasource.impl.kd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.json.JsonUtil;
import kd.taxc.tctf.business.datasource.ArticleDataService;
import kd.taxc.tctf.business.datasource.dto.AttrDTO;
import kd.taxc.tctf.business.datasource.dto.DetailDTO;
import kd.taxc.tctf.business.datasource.dto.ListSearchResultDTO;
import kd.taxc.tctf.business.datasource.dto.PageDTO;
import kd.taxc.tctf.business.datasource.req.AppPolicyKeyword;
import kd.taxc.tctf.business.datasource.req.ListpageReq;
import kd.taxc.tctf.business.datasource.req.SortProperty;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class KdArticleDataServiceImpl implements ArticleDataService {

    /**
     * Maps effecttype codes to localized effectiveness labels. The labels are loaded for each
     * service made, in the current user's language.
     */
    private final Map<String, String> SEARCH_MAP = new LinkedHashMap<String, String>() {
        {
            put("xxyx", ResManager.loadKDString("现行有效", "KdArticleDataServiceImpl_0", "taxc-tctf"));
            put("sxfz", ResManager.loadKDString("失效/废止", "KdArticleDataServiceImpl_1", "taxc-tctf"));
            put("ybxd", ResManager.loadKDString("已被修订", "KdArticleDataServiceImpl_2", "taxc-tctf"));
            put("bfsxfz", ResManager.loadKDString("部分失效/废止", "KdArticleDataServiceImpl_3", "taxc-tctf"));
            put("swsx", ResManager.loadKDString("尚未生效", "KdArticleDataServiceImpl_4", "taxc-tctf"));
            put("cazqyjg", ResManager.loadKDString("草案/征求意见稿", "KdArticleDataServiceImpl_5", "taxc-tctf"));
        }
    };

    /**
     * Fetches the first pageNo * pageSize matching rows and discards those before the requested
     * page; the total comes from a separate count query with the same filter.
     */
    @Override
    public ListSearchResultDTO queryListPage(ListpageReq req) {
        long timeMillis = System.currentTimeMillis();
        QFilter filter = getFilter(req);
        SortProperty sortPropertyDTO = req.getSortPropertyDTO();
        String property = sortPropertyDTO.getProperty();
        String sortType = sortPropertyDTO.getSortType();
        String orderBys = null;
        // Only publicationTime is honoured as a sort column; any other property leaves the order
        // unset, so row order is whatever the query returns.
        if ("publicationTime".equalsIgnoreCase(property)) {
            orderBys = property + " " + sortType;
        }
        Integer pageSize = req.getPageSize();
        // For pageNo 3 and pageSize 10, top is 30 and from is 20: the query returns at most 30
        // rows, and rows 1 to 20 are skipped, leaving rows 21 to 30. pageNo is expected to start
        // at 1; pageNo 0 gives top 0 and a negative from.
        int top = req.getPageNo() * pageSize;
        int from = (req.getPageNo() - 1) * pageSize;
        DataSet rows = QueryServiceHelper.queryDataSet(String.valueOf(System.currentTimeMillis()),
                "tctf_tax_article", "id,title,type,summary,documentNumber,publicationTime",
                filter.toArray(), orderBys, top);
        logger.info("获取dataset耗时：{}", System.currentTimeMillis() - timeMillis);
        ListSearchResultDTO listSearchResultDTO = new ListSearchResultDTO();
        List<PageDTO> pageList = new ArrayList<>(8);
        // querySize rebuilds the filter and runs a second query, so this step adds its own time to
        // the logged durations.
        Integer total = querySize(req);
        listSearchResultDTO.setTotal(total);
        logger.info("计算总条数耗时：{}", System.currentTimeMillis() - timeMillis);
        int i = 0;
        while (rows.hasNext()) {
            Row next = rows.next();
            i++;
            // i is counted before this test, so exactly the first from rows are skipped.
            if (i < (from + 1)) {
                continue;
            }
            PageDTO pageDTO = new PageDTO();
            pageDTO.setId(next.getLong("id"));
            pageDTO.setTitle(next.getString("title") == null ? "" : next.getString("title"));
            pageDTO.setSummary(next.getString("summary") == null ? "" : next.getString("summary"));
            pageDTO.setDocumentNumber(next.getString("documentNumber") == null ? "" : next.getString("documentNumber"));
            // Null dates become an empty string instead of being formatted.
            String publicationTime = next.get("publicationTime") == null ? "" : DateUtils.format(next.getDate("publicationTime"));
            pageDTO.setPublicationTime(publicationTime);
            pageList.add(pageDTO);
        }
        rows.close();
        listSearchResultDTO.setList(pageList);
        long costTime = System.currentTimeMillis() - timeMillis;
        // The full request is logged as JSON only for queries slower than three seconds, keeping
        // normal calls to the two timing lines.
        if (costTime > 3000) {
            logger.info("查询文章数据耗时：{},查询条件为：{}", System.currentTimeMillis() - timeMillis, JsonUtil.toJson(req));
        }
        return listSearchResultDTO;
    }


    /**
     * Combines all conditions with AND: status "C", the article ids linked to any of the given
     * tags, an optional exact type, and one LIKE condition per non-empty keyword. getTagIds must
     * not be null, and each entry must parse as a long or a NumberFormatException is thrown.
     */
    private QFilter getFilter(ListpageReq req) {
        List<Long> tagIds = req.getTagIds().stream().map(Long::parseLong).collect(Collectors.toList());
        QFilter filter = new QFilter("status", QCP.equals, "C");
        if (CollectionUtils.isNotEmpty(tagIds)) {
            Map<String, List<Long>> tagId2ArticleIds = new HashMap<>(1024 * 8);
            QFilter tagFilter = new QFilter("tag", QCP.in, tagIds);
            DynamicObjectCollection tagRel = QueryServiceHelper.query("tctf_article_tag_rel", "id,tag", tagFilter.toArray());
            // Duplicates are dropped, so an article linked to several of the requested tags
            // appears once in the IN list; a tag present in several selected ones therefore widens
            // rather than narrows the result.
            List<Long> articleIdsFromMulTags = tagRel.stream().map(m -> m.getLong("id")).distinct().sorted().collect(Collectors.toList());
            filter.and("id", QCP.in, articleIdsFromMulTags);
        }
        if (StringUtils.isNotEmpty(req.getType())) {
            filter.and("type", QCP.equals, req.getType());
        }
        List<AppPolicyKeyword> appPolicyKeywordDTOs = req.getAppPolicyKeywordDTOs();
        if (CollectionUtils.isNotEmpty(appPolicyKeywordDTOs)) {
            for (AppPolicyKeyword appPolicyKeywordDTO : appPolicyKeywordDTOs) {
                // Keyword type "2" searches articlecontent_tag, any other type searches title;
                // several keywords must all match, since each becomes its own AND condition.
                String field = "2".equalsIgnoreCase(appPolicyKeywordDTO.getType()) ? "articlecontent_tag" : "title";
                if (StringUtils.isEmpty(appPolicyKeywordDTO.getText())) {
                    continue;
                }
                // The text is wrapped in % on both sides, so it matches anywhere in the field.
                QFilter qFilter = new QFilter(field, QCP.like, "%" + appPolicyKeywordDTO.getText() + "%");
                filter.and(qFilter);
            }
        }
        return filter;
    }

    /**
     * Counts matching articles with a single count(id) row; if the query yields no row the result
     * stays 0.
     */
    @Override
    public Integer querySize(ListpageReq req) {
        QFilter filter = getFilter(req);
        DataSet rows = QueryServiceHelper.queryDataSet(String.valueOf(System.currentTimeMillis()),
                "tctf_tax_article", "count(id)  as total", filter.toArray(), null);
        Integer size = 0;
        if (rows.hasNext()) {
            Row row = rows.next();
            size = row.getInteger("total");
        }
        rows.close();
        return size;
    }

    @Override
    public DetailDTO queryDetailDTO(String id) {
        // The id must be a numeric string, otherwise Long.parseLong throws before any lookup.
        DynamicObject articleDyo = BusinessDataServiceHelper.loadSingle(Long.parseLong(id), "tctf_tax_article");
        DetailDTO detailDTO = new DetailDTO();
        // A missing article yields an empty DetailDTO rather than null.
        if (articleDyo == null) {
            return detailDTO;
        }
        detailDTO.setId(articleDyo.getString("id"));
        detailDTO.setTitle(articleDyo.getString("title"));
        detailDTO.setSummary(articleDyo.getString("summary"));
        detailDTO.setDocumentNumber(articleDyo.getString("documentnumber"));
        detailDTO.setDocumentIssuingAgency(articleDyo.getString("organ"));
        String releasedate = articleDyo.getDate("publicationtime") == null ? ""
                : DateUtils.format(articleDyo.getDate("publicationtime"));
        detailDTO.setPublicationTime(releasedate);
        String effectdate = articleDyo.getDate("effectdate") == null ? ""
                : DateUtils.format(articleDyo.getDate("effectdate"));
        detailDTO.setPeriodStartDate(effectdate);
        String expdate = articleDyo.getDate("expdate") == null ? ""
                : DateUtils.format(articleDyo.getDate("expdate"));
        detailDTO.setPeriodEndDate(expdate);
        // Codes not in SEARCH_MAP, including null, give an empty effectiveness label.
        detailDTO.setEffective(SEARCH_MAP.getOrDefault(articleDyo.getString("effecttype"), ""));
        detailDTO.setContent(articleDyo.getString("text"));
        MulBasedataDynamicObjectCollection tags = (MulBasedataDynamicObjectCollection) articleDyo.get("tags");
        // Each entry of the multi-value tags field is a link row whose fbasedataid holds the tag
        // record; the tag name is read from there, keeping the order of the collection.
        List<String> tagNames = tags.stream().map(v -> v.getDynamicObject("fbasedataid").getString("tag.name")).collect(Collectors.toList());
        detailDTO.setTags(tagNames);
        return detailDTO;
    }

    /**
     * Loads all enabled tags with status "C" in one query, then treats records with parent id 0 as
     * roots and hangs the rest under them in memory. Records not reachable from such a root are
     * left out of the result.
     */
    @Override
    public List<AttrDTO> queryAttrList() {
        QFilter filter = new QFilter("enable", QCP.equals, "1").and("status", QCP.equals, "C");
        DynamicObjectCollection dcs = QueryServiceHelper.query("tpo_tree_tag",
                "isleaf,id,number,name,parent.id as parent", filter.toArray(), "id");
        if (CollectionUtils.isEmpty(dcs)) {
            return new ArrayList<>();
        }
        List<DynamicObject> rootNodes = dcs.stream().filter(m -> m.getLong("parent") == 0).collect(Collectors.toList());
        List<AttrDTO> list = new ArrayList<>(8);
        for (DynamicObject root : rootNodes) {
            AttrDTO attrDTO = new AttrDTO();
            attrDTO.setAttrId(root.getString("id"));
            attrDTO.setAttrName(root.getString("name"));
            buildRoot(attrDTO, dcs);
            list.add(attrDTO);
        }
        return list;
    }

    @Override
    public String queryFileUrl(Map<String, String> req) {
        return null;
    }

    /**
     * Recursive depth-first build: each call scans the whole tag collection for records whose
     * parent equals this node's id, compared as strings ignoring case, and repeats for every
     * child, so the work grows with node count times collection size. Leaf nodes end with an empty
     * children list, not null.
     */
    private void buildRoot(AttrDTO attrDTO, DynamicObjectCollection tagDyos) {
        String attrId = attrDTO.getAttrId();
        List<DynamicObject> children = tagDyos.stream().filter(m -> attrId.equalsIgnoreCase(m.getString("parent"))).collect(Collectors.toList());
        List<AttrDTO> childList = new ArrayList<>(8);
        for (DynamicObject childDyo : children) {
            AttrDTO childAttrDTO = new AttrDTO();
            childAttrDTO.setAttrId(childDyo.getString("id"));
            childAttrDTO.setAttrName(childDyo.getString("name"));
            buildRoot(childAttrDTO, tagDyos);
            childList.add(childAttrDTO);
        }
        attrDTO.setChildren(childList);
    }
}
