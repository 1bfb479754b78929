// Stand-in for NoHttp (not served by any registry): the members cmskit calls, doing the HTTP work with OkHttp.
package com.yanzhenjie.nohttp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Response headers, names compared without case. */
public class Headers {
    private final Map<String, List<String>> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Headers(okhttp3.Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            List<String> list = values.get(headers.name(i));
            if (list == null) values.put(headers.name(i), list = new ArrayList<>());
            list.add(headers.value(i));
        }
    }

    /** null when the header is absent. */
    public List<String> getValues(String key) {
        return values.get(key);
    }

    public String getContentType() {
        List<String> v = values.get("Content-Type");
        return v == null ? "" : v.get(0);
    }

    public Map<String, String> toRequestHeaders() {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : values.entrySet()) {
            map.put(e.getKey(), String.join("; ", e.getValue()));
        }
        return map;
    }
}
