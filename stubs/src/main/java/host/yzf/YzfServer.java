/* The stand-in host's yzf replacement: a loopback HTTP server that answers the policy service's calls from a JSON file of policies. */
package host.yzf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers getToken, listPage, attrList, detail and getFileUrl, and serves the attachments.
 * <p>
 * The policies file is a JSON array of policies: {id, title, summary, content, documentNumber,
 * documentIssuingAgency, publicationTime, periodStartDate, periodEndDate, category, effective,
 * tax, industry, area, tags: [..], attachments: [{filename, key?, content | file}]}; an
 * attachment's file is a path beside the policies file, its key defaults to ID-N.
 * Every policy call needs the token (query parameter accessToken), the access key and a valid
 * sign; a refused call is answered {"code", "message"} without "result". Answers escape
 * non-ASCII characters, so they read the same in any charset.
 */
public class YzfServer {

    /** Attribute ids with their names and the policy field holding their value. */
    private static final String[][] ATTRS = {
            {"2", "发文机关", "documentIssuingAgency", "agencies"},
            {"5", "时效性", "effective", "effectives"},
            {"6", "税种", "tax", "taxes"},
            {"7", "行业", "industry", "industries"},
            {"8", "地区", "area", "areas"}};

    private final int port;

    private HttpServer server;

    private String baseUrl;

    private String accessKey;

    private String accessSecret;

    private List<JSONObject> policies = new ArrayList<>();

    private final Map<String, JSONObject> files = new ConcurrentHashMap<>();

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    /** A server on the given loopback port; 0 takes any free one. */
    public YzfServer(int port) {
        this.port = port;
    }

    /** Loads the policies, starts answering and returns the base URL, e.g. http://127.0.0.1:8123. */
    public String start(File policiesFile, String key, String secret) throws IOException {
        this.accessKey = key;
        this.accessSecret = secret;
        JSONArray array = JSON.parseArray(new String(Files.readAllBytes(policiesFile.toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < array.size(); i++) {
            JSONObject policy = array.getJSONObject(i);
            JSONArray attachments = policy.getJSONArray("attachments");
            for (int n = 0; attachments != null && n < attachments.size(); n++) {
                JSONObject att = attachments.getJSONObject(n);
                if (att.getString("key") == null) {
                    att.put("key", policy.getString("id") + "-" + (n + 1));
                }
                byte[] bytes = att.getString("file") != null
                        ? Files.readAllBytes(new File(policiesFile.getParentFile(), att.getString("file")).toPath())
                        : String.valueOf(att.getString("content")).getBytes(StandardCharsets.UTF_8);
                JSONObject stored = new JSONObject();
                stored.put("filename", att.getString("filename"));
                stored.put("bytes", bytes);
                files.put(att.getString("key"), stored);
            }
            policies.add(policy);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    /** Stops the server and forgets the tokens it gave. */
    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        tokens.clear();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                JSONObject file = files.get(path.substring("/files/".length()));
                byte[] bytes = file == null ? new byte[0] : (byte[]) file.get("bytes");
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(file == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(bytes);
                }
                return;
            }
            JSONObject body = JSON.parseObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            body = body == null ? new JSONObject() : body;
            Object answer;
            if ("/api/getToken".equals(path)) {
                answer = token(body);
            } else if (!path.startsWith("/api/open/policy/")) {
                answer = error(404, "unknown path");
            } else if (!tokens.contains(String.valueOf(query(ex.getRequestURI().getRawQuery()).get("accessToken")))) {
                answer = error(401, "invalid token");
            } else if (!String.valueOf(accessKey).equals(body.getString("accessKey"))
                    || !sign(body, accessSecret).equalsIgnoreCase(String.valueOf(body.getString("sign")))) {
                answer = error(403, "invalid sign");
            } else {
                answer = policyCall(path.substring("/api/open/policy/".length()), body);
            }
            byte[] bytes = JSON.toJSONString(answer, SerializerFeature.BrowserCompatible).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (RuntimeException e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private Object token(JSONObject body) {
        if (accessKey == null || !accessKey.equals(body.getString("accessKey"))
                || !String.valueOf(accessSecret).equals(body.getString("accessSecret"))) {
            return error(401, "invalid access key or secret");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        JSONObject result = new JSONObject();
        result.put("accessToken", token);
        return ok(result);
    }

    private Object policyCall(String call, JSONObject body) {
        if ("listPage".equals(call)) {
            return ok(listPage(body));
        } else if ("attrList".equals(call)) {
            return ok(attrList());
        } else if ("detail".equals(call)) {
            JSONObject policy = find(body.getString("id"));
            return policy == null ? error(404, "no such policy") : ok(detail(policy));
        } else if ("getFileUrl".equals(call)) {
            String key = body.getString("key");
            return key == null || !files.containsKey(key) ? error(404, "no such file") : ok(baseUrl + "/files/" + key);
        }
        return error(404, "unknown call");
    }

    private JSONObject listPage(JSONObject body) {
        List<JSONObject> found = new ArrayList<>();
        final Map<JSONObject, Integer> score = new IdentityHashMap<>();
        JSONArray keywords = body.getJSONArray("appPolicyKeywordDTOs");
        for (JSONObject policy : policies) {
            if (!within(body.getJSONArray("categories"), policy.getString("category"))) {
                continue;
            }
            boolean match = true;
            for (String[] attr : ATTRS) {
                match &= within(body.getJSONArray(attr[3]), policy.getString(attr[2]));
            }
            int hits = 0;
            for (int i = 0; keywords != null && i < keywords.size(); i++) {
                JSONObject keyword = keywords.getJSONObject(i);
                String text = keyword.getString("text");
                if (text == null || text.isEmpty()) {
                    continue;
                }
                String field = "2".equals(keyword.getString("type")) ? "content" : "title";
                int n = count(policy.getString(field), text);
                match &= n > 0;
                hits += n;
            }
            if (match) {
                found.add(policy);
                score.put(policy, hits);
            }
        }
        JSONObject sort = body.getJSONObject("sortPropertyDTO");
        if (sort != null && sort.getString("property") != null) {
            final String property = sort.getString("property");
            Comparator<JSONObject> byProperty = Comparator.comparing(p -> p.getString(property),
                    Comparator.nullsFirst(Comparator.<String>naturalOrder()));
            found.sort("asc".equalsIgnoreCase(sort.getString("sortType")) ? byProperty : byProperty.reversed());
        } else {
            found.sort(Comparator.comparing(score::get, Comparator.reverseOrder()));
        }
        int pageNo = Math.max(1, body.getIntValue("pageNo"));
        int pageSize = body.getInteger("pageSize") == null ? 10 : Math.max(0, body.getIntValue("pageSize"));
        List<JSONObject> list = new ArrayList<>();
        for (int i = (pageNo - 1) * pageSize; i < found.size() && i < pageNo * pageSize; i++) {
            JSONObject p = found.get(i);
            JSONObject row = new JSONObject();
            row.put("id", p.getLong("id"));
            for (String field : Arrays.asList("title", "summary", "documentNumber", "publicationTime")) {
                row.put(field, p.getString(field));
            }
            list.add(row);
        }
        JSONObject result = new JSONObject();
        result.put("total", found.size());
        result.put("list", list);
        return result;
    }

    private List<JSONObject> attrList() {
        List<JSONObject> attrs = new ArrayList<>();
        for (String[] attr : ATTRS) {
            Set<String> names = new TreeSet<>();
            for (JSONObject policy : policies) {
                if (policy.getString(attr[2]) != null && !policy.getString(attr[2]).isEmpty()) {
                    names.add(policy.getString(attr[2]));
                }
            }
            List<JSONObject> values = new ArrayList<>();
            long n = Long.parseLong(attr[0]) * 1000;
            for (String name : names) {
                JSONObject value = new JSONObject();
                value.put("valueId", ++n);
                value.put("valueName", name);
                values.add(value);
            }
            JSONObject dto = new JSONObject();
            dto.put("attrId", attr[0]);
            dto.put("attrName", attr[1]);
            dto.put("attrValues", values);
            attrs.add(dto);
        }
        return attrs;
    }

    private JSONObject detail(JSONObject policy) {
        JSONObject dto = new JSONObject();
        for (String field : Arrays.asList("id", "title", "summary", "content", "documentNumber", "documentIssuingAgency",
                "publicationTime", "periodStartDate", "periodEndDate", "effective", "tax", "industry", "area")) {
            dto.put(field, policy.getString(field));
        }
        JSONArray tags = policy.getJSONArray("tags");
        dto.put("tags", tags == null ? Collections.emptyList() : tags);
        JSONArray attachments = policy.getJSONArray("attachments");
        if (attachments != null && !attachments.isEmpty()) {
            List<JSONObject> info = new ArrayList<>();
            for (int n = 0; n < attachments.size(); n++) {
                JSONObject one = new JSONObject();
                one.put("filename", attachments.getJSONObject(n).getString("filename"));
                one.put("key", attachments.getJSONObject(n).getString("key"));
                info.add(one);
            }
            dto.put("attachmentInfo", JSON.toJSONString(info));
        }
        return dto;
    }

    private JSONObject find(String id) {
        for (JSONObject policy : policies) {
            if (policy.getString("id").equals(id)) {
                return policy;
            }
        }
        return null;
    }

    /** The sign rule: simple non-empty values but sign, "k=v&" sorted case-insensitively, the secret, SHA-256. */
    static String sign(Map<String, Object> body, String secret) {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, Object> e : body.entrySet()) {
            Object v = e.getValue();
            boolean simple = v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Character;
            if (!"sign".equals(e.getKey()) && !e.getKey().trim().isEmpty() && simple && !"".equals(v)) {
                pairs.add(e.getKey() + "=" + v + "&");
            }
        }
        pairs.sort(String.CASE_INSENSITIVE_ORDER);
        StringBuilder sb = new StringBuilder();
        for (String pair : pairs) {
            sb.append(pair);
        }
        sb.append(secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean within(JSONArray wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.contains(value);
    }

    private static int count(String text, String part) {
        int n = 0;
        for (int i = text == null ? -1 : text.indexOf(part); i >= 0; i = text.indexOf(part, i + part.length())) {
            n++;
        }
        return n;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static JSONObject ok(Object result) {
        JSONObject answer = new JSONObject();
        answer.put("code", 200);
        answer.put("result", result);
        return answer;
    }

    private static JSONObject error(int code, String message) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }
}
