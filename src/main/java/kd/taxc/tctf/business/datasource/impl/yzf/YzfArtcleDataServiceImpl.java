/*
 * Fetches policy categories, attributes, paged lists, details and file links from a remote HTTP
 * service, and maps its JSON replies into DTOs. Each query builds a parameter map and hands it to
 * sendBusinessRequest. That method gets the token, key and secret from getAccessCfg, adds a
 * timestamp, the key and a SHA-256 signature, posts the map as JSON, and returns the body.
 * getAccessCfg reads a shared local memory cache first, then the enabled channel config record. It
 * renews the token through getAccessToken when the token is missing or over an hour old, and saves
 * it back to that record. getData then pulls the result field out of the reply for the callers to
 * parse.
 */
package kd.taxc.tctf.business.datasource.impl.yzf;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.LocalMemoryCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.taxc.bdtaxr.common.utils.json.JsonUtil;
import kd.taxc.tctf.business.datasource.ArticleDataService;
import kd.taxc.tctf.business.datasource.dto.AttrDTO;
import kd.taxc.tctf.business.datasource.dto.DetailDTO;
import kd.taxc.tctf.business.datasource.dto.ListSearchResultDTO;
import kd.taxc.tctf.business.datasource.req.DetailReq;
import kd.taxc.tctf.business.datasource.req.ListpageReq;
import kd.taxc.tctf.common.utils.ObjectUtil;
import kd.taxc.tctf.common.utils.SHA256Util;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Triple;

public class YzfArtcleDataServiceImpl implements ArticleDataService {

    /**
     * Cache key under which the token, key and secret triple is kept in the local cache.
     */
    private static final String CACHE_TOKEN = "YZF_TOKEN_CONFIG";
    /**
     * 接口基础地址
     */
    private static final String url = System.getProperty("tctf.yzf.url", "https://ydszapi.yunzhangfang.com");
    /**
     * 字符编码
     */
    private static final String CHARSET = "utf-8";


    /**
     * Maps a search type to the category codes that setListpageRsp puts on a list request; the map
     * keeps insertion order.
     */
    public static final Map<String,List<String>> SEARCH_MAP = new LinkedHashMap<String,List<String>>(){
        {
            put("swfg", Arrays.asList("4", "5"));
            put("cjfg", Arrays.asList("25", "26","32","33","34","35","36","37","38"));
            put("zcjd", Arrays.asList("28", "29"));
        }
    };

    /**
     * Posts the key and secret as JSON to /api/getToken with eight-second connect and read
     * timeouts. It returns result.accessToken from the reply, or null when the reply has no result
     * object. An error status makes getInputStream throw inside readResponse, so that case ends in
     * an exception rather than null.
     */
    public String getAccessToken(String appKey, String appSecret) throws Exception {

        String tokenUrl = url + "/api/getToken";

        String body = "{\"accessKey\":\"" + appKey + "\",\"accessSecret\":\"" + appSecret + "\"}";

        HttpURLConnection conn = (HttpURLConnection) new URL(tokenUrl).openConnection();

        conn.setRequestMethod("POST");

        conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

        conn.setDoOutput(true);

        conn.setConnectTimeout(8000);
        conn.setReadTimeout(8000);

        // The body must be written and the stream closed before the reply is read.
        try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {

            wr.write(body.getBytes(StandardCharsets.UTF_8));

        }

        String response = readResponse(conn);

        JSONObject rspJson = JSONObject.parseObject(response);

        JSONObject resultJson = rspJson.getJSONObject("result");

        if(resultJson == null){
            return null;
        }

        return resultJson.getString("accessToken");

    }

    /**
     * Builds the signature. Each entry with a non-blank key and a non-empty simple or string value
     * becomes key=value&, and the pieces are sorted ignoring case. They are then joined, followed
     * by the secret, and hashed with SHA-256 over UTF-8. Example: {b=2, A=1} with secret s hashes
     * the text A=1&b=2&s, so the last pair's & stays before the secret.
     */
    public static String signRequest(Map<String, Object> parametersMap, String secretkey) {
        // 过滤空值、null值，以及将key做字符串排序
        ArrayList<String> list = new ArrayList<String>();
        for (Map.Entry<String, Object> entry : parametersMap.entrySet()) {
            String key = entry.getKey();
            Object val = entry.getValue();
            if(StringUtils.isBlank(key)||val==null) continue;
            if (ObjectUtil.isSimpleTypeOrString(val.getClass())
                    && (null != val && !"".equals(val))) {
                list.add(key + "=" + val + "&");
            }
        }
        int size = list.size();
        // 获得字符串的数组
        String[] arrayToSort = list.toArray(new String[size]);
        // 将字符串排序
        Arrays.sort(arrayToSort, String.CASE_INSENSITIVE_ORDER);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            sb.append(arrayToSort[i]);
        }
        String result = sb.toString();
        result += secretkey;
        // 签名算法
        result = SHA256Util.getSHA256StrJava(result, CHARSET);
        return result;
    }

    /**
     * Lines are concatenated without separators and decoded as UTF-8.
     */
    private static String readResponse(HttpURLConnection conn) throws Exception {
        // The reader, and with it the stream, is closed once reading ends.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
            StringBuilder content = new StringBuilder();
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                content.append(inputLine);
            }
            return content.toString();
        }

    }

    /**
     * Returns the raw reply body, an empty string when the status is not 200, or null when any
     * step throws, including loading the config. With no config record, the token, key and secret
     * are all empty strings. The caller's map is changed in place by the entries added below.
     */
    private String sendBusinessRequest(String path, Map<String, Object> parametersMap){

        try {

            String result = "";

            Triple<String, String, String> accessCfg = getAccessCfg();

            String accessToken = accessCfg == null ? "" : accessCfg.getLeft();
            String accessKey = accessCfg == null ? "" : accessCfg.getMiddle();
            String accessSecret = accessCfg == null ? "" : accessCfg.getRight();

            String fullUrl = url + path + "?accessToken=" + accessToken;

            // The timestamp and key must be in the map before signing; sign is added afterward, so
            // it is never part of its own hash.
            parametersMap.put("timestamp", System.currentTimeMillis());
            parametersMap.put("accessKey", accessKey);
            String sign = signRequest(parametersMap, accessSecret);

            parametersMap.put("sign", sign);

            HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

            conn.setDoOutput(true);

            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);

            // The posted JSON holds exactly the entries the signature covered, plus sign.
            byte[] outputInBytes = JSONObject.toJSONString(parametersMap).getBytes(StandardCharsets.UTF_8);

            logger.info("云账房接口请求参数:" + JSONObject.toJSONString(parametersMap));
            try (OutputStream os = conn.getOutputStream()) {
                os.write(outputInBytes);
            }

            int responseCode = conn.getResponseCode();

            logger.info("云账房接口请求patch:" + path + "返回状态:" + responseCode);

            // Any other status leaves result empty, and getData treats that the same as no reply.
            if (responseCode == 200) {

                result = readResponse(conn);

            }

            logger.info("云账房接口请求返回结果:" + result);

            conn.disconnect();

            return result;

        }catch (Exception e){
            logger.error("云账房接口请求异常:"+e.getMessage());
            logger.error(ExceptionUtils.getExceptionStackTraceMessage(e));
            return null;
        }

    }

    /**
     * Returns the token, key and secret as left, middle and right. A cached triple is used only
     * when its token is non-empty. Otherwise it loads the single config with channeltype yzf,
     * enabled and status C, and returns null when none matches. The secret is read from the
     * md5appsecret field.
     */
    private Triple<String,String,String> getAccessCfg() throws Exception {

        LocalMemoryCache cache = getLocalMemoryCache();
        Triple<String,String,String> configTriple = (Triple)cache.get(CACHE_TOKEN);
        if(configTriple != null && !StringUtils.isEmpty(configTriple.getLeft()) ){
            return configTriple;
        }

        QFilter qFilter = new QFilter("channeltype", "=", "yzf")
                .and("enable", "=", Boolean.TRUE)
                .and("status", "=", "C");
        DynamicObject cfg = BusinessDataServiceHelper.loadSingle("tctf_channel_config",qFilter.toArray());
        if(cfg == null){
            return null;
        }

        Date tokendatetime = cfg.getDate("tokendatetime");
        String appkey = cfg.getString("appkey");
        String appsecret = cfg.getString("md5appsecret");

        // token 有效期 1小时
        boolean renew = tokendatetime == null || (System.currentTimeMillis() - tokendatetime.getTime() > 60 * 60 * 1000);
        if(renew){

            String accessToken = getAccessToken(appkey,appsecret);

            cfg.set("accesstoken",accessToken);
            // A refused request saves no time, so the next request asks for a token again.
            cfg.set("tokendatetime",StringUtils.isEmpty(accessToken) ? null : new Date());

            // Saving stores the new token and time on the record, so later calls that miss the
            // cache read them instead of asking again.
            SaveServiceHelper.save(new DynamicObject[]{cfg});

        }

        Triple<String,String,String> triple = Triple.of(cfg.getString("accesstoken"),appkey,appsecret);

        // The cache keeps an item an hour from when it is put, so only a token got just now is
        // cached; an older one is read from the config until it is renewed.
        if(renew){
            getLocalMemoryCache().put(CACHE_TOKEN,triple);
        }

        return triple;


    }

    /**
     * Each call asks the common cache factory for the cache named yzfconfig in region tctf,
     * configured with at most 100 items and a 3600-second timeout.
     */
    public static LocalMemoryCache getLocalMemoryCache() {
        CacheConfigInfo localConfig = new CacheConfigInfo();
        localConfig.setMaxItemSize(100); // 缓存元素最大个数
        localConfig.setTimeout(3600);
        return CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache("tctf", "yzfconfig", localConfig);
    }

    /**
     * 列表分页
     * @param req
     * @return
     */
    @Override
    public ListSearchResultDTO queryListPage(ListpageReq req){

        // Starts with an empty list, so a failed or empty reply still returns a usable DTO instead
        // of null.
        ListSearchResultDTO listSearchResultDTO = new ListSearchResultDTO();
        listSearchResultDTO.setList(new ArrayList<>());

        String reqJson = JsonUtil.toJson(req);
        JSONObject jsonObject = JSONObject.parseObject(reqJson);
        // tagIds and type are dropped so they are neither posted nor covered by the signature.
        jsonObject.remove("tagIds");
        jsonObject.remove("type");
        reqJson = JsonUtil.toJson(jsonObject);
        // The map form lets sendBusinessRequest add the timestamp, key and sign entries.
        Map<String,Object> reqMap = JsonUtil.fromJson(reqJson,Map.class);
        String response = sendBusinessRequest(YzfApi.LISTPAGE.getPath(),reqMap);
        String data = getData(response);
        if(StringUtils.isEmpty(data)){
            return listSearchResultDTO;
        }
        return JsonUtil.fromJson(data, ListSearchResultDTO.class);
    }

    /**
     * 分页条数
     * @param req
     * @return
     */
    @Override
    public Integer querySize(ListpageReq req){

        // Sends the same list request as queryListPage but keeps only the total.
        String reqJson = JsonUtil.toJson(req);
        JSONObject jsonObject = JSONObject.parseObject(reqJson);
        jsonObject.remove("tagIds");
        jsonObject.remove("type");
        reqJson = JsonUtil.toJson(jsonObject);
        Map<String,Object> reqMap = JsonUtil.fromJson(reqJson,Map.class);
        String response = sendBusinessRequest(YzfApi.LISTPAGE.getPath(),reqMap);
        String data = getData(response);
        if(StringUtils.isEmpty(data)){
            return 0;
        }
        // getTotal's value is returned unchanged; a response without a total gives the DTO's 0.
        ListSearchResultDTO singleRsp = JsonUtil.fromJson(data, ListSearchResultDTO.class);
        return singleRsp.getTotal();
    }

    /**
     * 查询详情
     * @param id
     * @return
     */
    @Override
    public DetailDTO queryDetailDTO(String id){
        // The id is posted as the fields of DetailReq's JSON; a missing or empty result gives
        // null.
        DetailReq detailReq = new DetailReq();
        detailReq.setId(id);
        String reqJson = JsonUtil.toJson(detailReq);
        Map<String,Object> reqMap = JsonUtil.fromJson(reqJson,Map.class);
        String response = sendBusinessRequest(YzfApi.DETAIL.getPath(),reqMap);
        String data = getData(response);
        if(StringUtils.isEmpty(data)){
            return null;
        }
        return  JsonUtil.fromJson(data,DetailDTO.class);
    }

    @Override
    public List<AttrDTO> queryAttrList() {
        // An empty map still gets the timestamp, key and sign, so the signature covers only those
        // two values and the secret.
        HashMap<String,Object> map = new HashMap<>(8);
        String response = sendBusinessRequest(YzfApi.ATTR.getPath(),map);
        String data = getData(response);
        if(StringUtils.isEmpty(data)){
            return new ArrayList<>(8);
        }
        return JsonUtil.fromJsonList(data,AttrDTO.class);
    }

    @Override
    public String queryFileUrl(Map<String,String> req) {
        Map<String, Object> reqMap = new HashMap<>(8);
        // Copies into an Object-valued map because sendBusinessRequest adds non-string entries
        // such as the timestamp; the caller's map is left unchanged.
        for (Map.Entry<String, String> entry : req.entrySet()) {
            reqMap.put(entry.getKey(),entry.getValue());
        }

        String response = sendBusinessRequest(YzfApi.GETFILEURL.getPath(),reqMap);
        String data = getData(response);
        logger.info("文件地址{}",data);
        if(StringUtils.isEmpty(data)){
            return null;
        }
        return data;
    }

    /**
     * Returns an empty string for a null or empty reply; otherwise it returns the result field as
     * a string, which is null when the field is missing. A result that is an object or array comes
     * back as its JSON text.
     */
    public String getData(String rsp) {

        if (StringUtils.isEmpty(rsp)) {
            return "";
        }
        JSONObject jsonObject = JSONObject.parseObject(rsp);
        return jsonObject.getString("result");
    }

    /**
     * 要搜索的文件创建查询
     * @param listpageReq
     * @param type
     */
    public static void setListpageRsp(ListpageReq listpageReq,String type) {
        // An unknown type sets an empty category list rather than leaving the request's earlier
        // categories in place.
        List<String> categories = SEARCH_MAP.getOrDefault(type,new ArrayList<>());
        listpageReq.setCategories(categories);
    }

}
