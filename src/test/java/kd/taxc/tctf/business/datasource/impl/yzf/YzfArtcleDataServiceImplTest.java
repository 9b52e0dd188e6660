/*
 * Runs the yzf data service against the shared replacement server, and each test first stores a
 * channel config through useYzf. It covers the access token being saved to the config, cached in
 * local memory and renewed after an hour. It also covers filtering, sorting and paging of the
 * sample policies, and the detail and attachment download. Finally it checks that a wrong secret
 * gives empty results, and how a request is signed.
 */
package kd.taxc.tctf.business.datasource.impl.yzf;

import static host.yzf.YzfTestServer.SECRET;
import static host.yzf.YzfTestServer.useYzf;
import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.tuple.Triple;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import host.DataStore;
import host.yzf.YzfTestServer;
import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.tctf.business.datasource.dto.DetailDTO;
import kd.taxc.tctf.business.datasource.dto.ListSearchResultDTO;
import kd.taxc.tctf.business.datasource.dto.PageDTO;
import kd.taxc.tctf.business.datasource.req.AppPolicyKeyword;
import kd.taxc.tctf.business.datasource.req.ListpageReq;
import kd.taxc.tctf.business.datasource.req.SortProperty;

class YzfArtcleDataServiceImplTest {

    private final YzfArtcleDataServiceImpl service = new YzfArtcleDataServiceImpl();

    /**
     * useYzf stores exactly one config row, so row 0 is the one the service reads and updates.
     */
    private static DynamicObject config() {
        return DataStore.rows("tctf_channel_config").get(0);
    }

    /**
     * Keeps only the ids, in the order returned, so assertions check the order as well.
     */
    private List<Long> ids(ListpageReq req) {
        return service.queryListPage(req).getList().stream().map(PageDTO::getId).collect(Collectors.toList());
    }

    @Test
    void tokenIsSavedCachedAndRenewedAfterAnHour() {
        useYzf(SECRET);
        // The first call has no token, so it fetches one and saves it as accesstoken; the sample
        // attributes have ids 2, 5, 6, 7 and 8.
        assertEquals("[2, 5, 6, 7, 8]", service.queryAttrList().stream().map(a -> a.getAttrId()).collect(Collectors.toList()).toString());
        String token = config().getString("accesstoken");
        // The cache entry holds the token on its left side.
        assertEquals(token, ((Triple<?, ?, ?>) YzfArtcleDataServiceImpl.getLocalMemoryCache().get("YZF_TOKEN_CONFIG")).getLeft());
        // Spoiling the stored token changes nothing while the cached copy is in use, so the next
        // call still succeeds.
        config().set("accesstoken", "stale");
        assertEquals(4, service.queryAttrList().get(2).getAttrValues().size());
        CacheFactory.reset();
        // After the cache is cleared the stale token is read back from the config, its call fails,
        // and an empty list comes back rather than an error.
        assertTrue(service.queryAttrList().isEmpty());
        // Two hours old, past the one-hour life, so the next call fetches and saves a new token.
        config().set("tokendatetime", new Date(System.currentTimeMillis() - 7200000));
        CacheFactory.reset();
        assertEquals(5, service.queryAttrList().size());
        assertNotEquals(token, config().getString("accesstoken"));
    }

    @Test
    void tokenLoadedFromTheConfigIsCachedNoLongerThanItsHour() {
        useYzf(SECRET);
        service.queryAttrList();
        String token = config().getString("accesstoken");
        // Clearing the cache forces the token to be read from the config row.
        CacheFactory.reset();
        // At 50 minutes old, the saved token is still reused.
        config().set("tokendatetime", new Date(System.currentTimeMillis() - 3000000));
        assertEquals(5, service.queryAttrList().size());
        // At 61 minutes old, the copy cached a moment ago must not outlive its hour, so a new
        // token is fetched anyway.
        config().set("tokendatetime", new Date(System.currentTimeMillis() - 3700000));
        assertEquals(5, service.queryAttrList().size());
        assertNotEquals(token, config().getString("accesstoken"));
    }

    @Test
    void listFiltersSortsAndPages() {
        useYzf(SECRET);
        ListpageReq req = new ListpageReq();
        YzfArtcleDataServiceImpl.setListpageRsp(req, "swfg");
        // Page 2 of size 1, ascending by date, holds the later of the two swfg policies, 1001.
        req.setPageNo(2);
        req.setPageSize(1);
        req.setSortPropertyDTO(new SortProperty("asc", "publicationTime"));
        assertEquals(asList(1001L), ids(req));
        // querySize counts every match and ignores paging.
        assertEquals(2, service.querySize(req));

        AppPolicyKeyword keyword = new AppPolicyKeyword();
        keyword.setType("2");
        // Keyword type 2 searches the content for 研发, which matches 1002 and 1005.
        keyword.setText("研发");
        req = new ListpageReq();
        req.setPageNo(1);
        req.setPageSize(10);
        req.setAppPolicyKeywordDTOs(Collections.singletonList(keyword));
        assertEquals(asList(1005L, 1002L), ids(req));
        req.setSortPropertyDTO(new SortProperty("asc", "publicationTime"));
        assertEquals(asList(1002L, 1005L), ids(req));
        // Adding the zcjd kind to the same request keeps only 1005, so the kind and the keyword
        // combine.
        YzfArtcleDataServiceImpl.setListpageRsp(req, "zcjd");
        assertEquals(asList(1005L), ids(req));

        req = new ListpageReq();
        // No page number or size is set, yet results still come back.
        req.setTaxes(asList("增值税"));
        req.setAgencies(asList("财政部"));
        assertEquals(asList(1001L), ids(req));
    }

    @Test
    void detailAndAttachment() throws Exception {
        useYzf(SECRET);
        DetailDTO detail = service.queryDetailDTO("1004");
        assertEquals("契税", detail.getTax());
        assertEquals(asList("契税税率"), detail.getTags());
        Map<String, String> file = new HashMap<>();
        // The attachment key comes from the first element of the JSON text.
        file.put("key", JSON.parseArray(detail.getAttachmentInfo()).getJSONObject(0).getString("key"));
        // The link points at the replacement server, and reading it returns the file's text.
        String url = service.queryFileUrl(file);
        assertTrue(url.startsWith(YzfTestServer.URL));
        assertEquals("契税税率：3%\n", IOUtils.toString(new URL(url), StandardCharsets.UTF_8));
        // Unlike the local service, an unknown yzf id gives null.
        assertNull(service.queryDetailDTO("999"));
    }

    @Test
    void wrongSecretGivesEmptyResults() {
        // With a wrong secret no token can be fetched, so every method below returns empty or null
        // rather than throwing.
        useYzf("wrong");
        ListSearchResultDTO page = service.queryListPage(new ListpageReq());
        assertTrue(page.getList().isEmpty());
        assertEquals(0, service.querySize(new ListpageReq()));
        assertTrue(service.queryAttrList().isEmpty());
        assertNull(service.queryDetailDTO("1001"));
        assertNull(service.queryFileUrl(new HashMap<>()));
        config().set("md5appsecret", SECRET);
        // Correcting the config row is enough: the next call succeeds without a cache reset.
        assertEquals(5, service.queryAttrList().size());
    }

    @Test
    void signCoversSimpleNonEmptyValuesSortedThenTheSecret() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("b", 2);
        params.put("A", "1");
        params.put("c", "");
        params.put("d", asList("x"));
        // Expected input: keys sorted with A before b, the empty c and the list d left out, then
        // joined with & and ended by the secret, giving A=1&b=2&s.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("A=1&b=2&s".getBytes(StandardCharsets.UTF_8));
        // %064x on a positive BigInteger gives 64 hex digits with leading zeros, and signRequest's
        // result is lower-cased first, so either case passes.
        assertEquals(String.format("%064x", new BigInteger(1, hash)), YzfArtcleDataServiceImpl.signRequest(params, "s").toLowerCase());
    }
}
