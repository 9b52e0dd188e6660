package kd.taxc.tctf.business.datasource;

import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.tctf.business.datasource.dto.AttrDTO;
import kd.taxc.tctf.business.datasource.dto.DetailDTO;
import kd.taxc.tctf.business.datasource.dto.ListSearchResultDTO;
import kd.taxc.tctf.business.datasource.req.ListpageReq;

/**
 * Data source for tax articles. ArticeDataFactroy picks the implementation from the active channel
 * configuration.
 */
public interface ArticleDataService {

    /**
     * Interface fields are implicitly public static final, so every implementation shares this one
     * logger.
     */
    Log logger = LogFactory.getLog(ArticleDataService.class);

    /**
     * 文档查询
     *
     * @param req 过滤条件
     * @return 分页结果
     */
    ListSearchResultDTO queryListPage(ListpageReq req);

    /**
     * 查询总条数
     *
     * @param req 过滤条件
     * @return 总条数
     */
    Integer querySize(ListpageReq req);

    /**
     * 详情
     *
     * @param id id
     * @return DetailDTO
     */
    DetailDTO queryDetailDTO(String id);

    /**
     * 查询标签结构
     *
     * @return List<AttrDTO>
     */
    List<AttrDTO> queryAttrList();


    /**
     * 获取文件地址
     * @param req 请求参数
     * @return 文件地址
     */
    String queryFileUrl(Map<String,String> req);

}
