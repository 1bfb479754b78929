/*
 * Holds process-wide mutable state in public static fields: login token data, operator and agent
 * fields, several upper-case business fields, shared lists and maps, and a head-image
 * DiskLruCache. Any class can read or assign them directly. The values live only as long as the
 * process and start out empty, or 0 for expires_in.
 */
package com.sylarix.cs.common;

import androidx.fragment.app.Fragment;

import com.jakewharton.disklrucache.DiskLruCache;
import com.sylarix.cs.ui.personinfo.recogniserecorde.WordBean;
import com.sylarix.cs.ui.watch.list.tencent.UploadTaskBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局常量与运行时状态
 */
public class Constants {
    public static String token = "";
    public static String refresh_token = "";
    public static int expires_in = 0;
    public static String login_time = "";
    public static String Operator = "";
    public static String agentName = "";
    public static String agentCode = "";
    public static String branchCode = "";
    public static String ROLE = "";
    public static String CONTID = "";
    public static String BusiNum = "";
    public static String APPNT = "";
    public static String INSURED = "";
    public static String STATECODE = "";
    public static String A_OR_I = "";
    public static String locationThis = "";
    public static String CMS_UPLOAD_TOKEN = "";
    /**
     * Starts as an empty list shared by every reader; replacing or mutating it affects all of
     * them.
     */
    public static List<WordBean> wordList = new ArrayList<>();
    public static Map<String, Fragment> fragmentMap = new HashMap<>();
    public static HashMap<String, UploadTaskBase> newTaskMap = new HashMap<>();
    /**
     * Null until setHeadImgDiskLruCache is called, so readers must check before use.
     */
    public static DiskLruCache mHeadImgDiskLruCache;

    /**
     * Same effect as assigning Operator directly; the capitalized field is still public.
     */
    public static void setOperator(String operator) {
        Operator = operator;
    }

    public static void setHeadImgDiskLruCache(DiskLruCache cache) {
        mHeadImgDiskLruCache = cache;
    }
}
