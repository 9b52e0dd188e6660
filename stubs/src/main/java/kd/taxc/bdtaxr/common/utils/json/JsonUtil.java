/* Stand-in for the tax base module's JsonUtil (kd.taxc.bdtaxr), written from this app's calls. */
package kd.taxc.bdtaxr.common.utils.json;

import java.util.List;

import com.alibaba.fastjson.JSON;

/**
 * JSON by fastjson.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    /** The object as JSON text. */
    public static String toJson(Object o) {
        return JSON.toJSONString(o);
    }

    /** The JSON text as an object of that type. */
    public static <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    /** The JSON array text as a list of that type. */
    public static <T> List<T> fromJsonList(String json, Class<T> type) {
        return JSON.parseArray(json, type);
    }
}
