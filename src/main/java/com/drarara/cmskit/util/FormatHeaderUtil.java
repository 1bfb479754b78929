/*
 * Converts object metadata into string headers and back. formatHeader prefixes each key, marks
 * list values with a distinct prefix and JSON-encodes every non-String value. deFormatHeader
 * lower-cases keys, URL-decodes values, strips the prefixes and parses list-marked values back
 * into string lists. Keys carrying neither prefix are dropped on the way back.
 */
package com.drarara.cmskit.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * describe: 格式化头文件
 */

public class FormatHeaderUtil {
    private static final String TAG = "FormatHeaderUtil";

    private FormatHeaderUtil() {
    }

    /**
     * Description: 配置header
     * <p>在原本的 x-cms-object-meta 基础上</p>
     * <p>
     * 1,对list类型的没参数需要在key前加上 x-cms-object-meta-list-
     *
     * @param X_CMS_OBJECT_META 客户传递的数据
     * @return 格式化后的header
     */
    public static Map<String, String> formatHeader(Map<String, Object> X_CMS_OBJECT_META) {
        // A null input yields an empty map rather than null.
        Map<String, String> formatHeader = new HashMap<>();
        if (X_CMS_OBJECT_META != null) {
            //对象元数据处理
            Set<Map.Entry<String, Object>> entries = X_CMS_OBJECT_META.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                Object value = entry.getValue();
                String key = entry.getKey();
        /*1,对list类型的没参数需要在key前加上 x-cms-object-meta-list-*/
                if (value instanceof List) {
                    key = "x-cms-object-meta-list-" + key;
                }
        /*2,对非list类型的没参数需要在key前加上 x-cms-object-meta-* */
                else {
                    key = "x-cms-object-meta-" + key;
                }
                // Example: {"tags": ["a","b"], "size": 5, "name": "x"} becomes
                // x-cms-object-meta-list-tags=["a","b"], x-cms-object-meta-size=5 and
                // x-cms-object-meta-name=x.
                if (value instanceof String) {
                    //3.对于string类-直接传递
                    formatHeader.put(key, String.valueOf(value));
                } else {
                    formatHeader.put(key, JSON.toJSONString(value));
                }
            }
        }
        return formatHeader;
    }

    /**
     * 反格式化
     *
     * @param headers 查询的数据
     * @return 结果
     */
    public static Map<String, Object> deFormatHeader(Map<String, String> headers) {
        Map<String, Object> metas = new HashMap<>();
        if (headers != null) {
            Set<Map.Entry<String, String>> entries = headers.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String value = entry.getValue();
                // Keys are lower-cased next, so a key sent as "Name" comes back as "name", and the
                // result may not match the original map's keys.
                String key = entry.getKey();
                //实际传递方面已经处理完了header-key,按照返回字段把它改成原来的 第一步都转小写
                key = key.toLowerCase();
                value = EncodeUtils.urlDecode(value);
                // The list prefix must be tested first because it also begins with the plain
                // prefix. Otherwise "x-cms-object-meta-list-tags" would be stored under
                // "list-tags" as a plain string.
                if (key.startsWith("x-cms-object-meta-list-")) {
                    key = key.replace("x-cms-object-meta-list-", "");
                    List<String> listValue = null;
                    //无法解析为列表的值只记录日志，不放入结果
                    try {
                        listValue = JSON.parseArray(value, String.class);
                        metas.put(key, listValue);
                    } catch (JSONException exception) {
                        Log.e(TAG, "deFormatHeader: parseArray error");
                    }

                } else if (key.startsWith("x-cms-object-meta-")) {
                    key = key.replace("x-cms-object-meta-", "");
                    // Non-list values stay strings, so a number sent as 5 comes back as "5".
                    metas.put(key, value);
                }
            }
        }
        return metas;
    }
}
