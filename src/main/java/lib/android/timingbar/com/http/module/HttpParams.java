/*
 * Ordered string key-value pairs that requests read through urlParamsMap.
 */
package lib.android.timingbar.com.http.module;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：GET 时拼在地址上，POST 时作为表单提交
 */
public class HttpParams {

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public HttpParams() {
    }

    public void put(String key, String value) {
        if (key != null) {
            // Null keys are dropped and null values stored as empty strings; a repeated key
            // replaces the value but keeps its first position.
            urlParamsMap.put(key, value == null ? "" : value);
        }
    }

    public void put(HttpParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
        }
    }

    @Override
    public String toString() {
        // Joins entries in insertion order as stored: a=1 then b=2 gives a=1&b=2, and no entries
        // give an empty string.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParamsMap.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}
