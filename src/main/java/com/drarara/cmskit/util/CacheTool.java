package com.drarara.cmskit.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarara.cmskit.manage.YcoreCMSClient;

/**
 * describe: SharedPreferences封装
 */

public class CacheTool {
    private static SharedPreferences preferences = YcoreCMSClient.getInstance().getContext().getSharedPreferences("cache_info_data", Context.MODE_PRIVATE);
    /**
     * 写缓存到文件
     *
     * @param key   要存的key值
     * @param value 要存的value值
     */
    public static void writeToCacheFile(String key, String value) {
        SharedPreferences.Editor shareData = preferences.edit();
        shareData.putString(key, value);
        shareData.apply();
    }


    /**
     * 从文件读取缓存
     *
     * @param key 要读取的缓存key
     * @return 读取的不为空返回对应内容，为空，则返回OrgValue
     */
    public static String readFromCacheFile(String key, String OrgValue) {
        return preferences.getString(key, OrgValue);
    }

    /**
     * 删除缓存
     *
     * @param key 要删除的数据key
     */
    public static void removeKey(String key) {
        preferences.edit().remove(key).apply();
    }


    /**
     * 清除所有缓存
     */
    public static void clear(){
        preferences.edit().clear().apply();
    }

    /**
     * 从文件读取缓存
     *
     * @param key 要读取的缓存
     * @return 读取的不为空返回对应内容，为空，则返回“”
     */
    public static String readFromCacheFile(String key) {
        return preferences.getString(key, "");
    }
}
