/*
 * Static front for logging: the level methods forward to LogUtil, and two upload paths post to a
 * log server whose base address comes from the system property cs.log.url or a fixed default.
 * sendInfoToServer logs the message at error level, then posts it as a JSON body with no callback.
 * sendFileToServer walks the log directory on external storage and uploads every regular file
 * except the one named with today's date, deleting each file once the server answers 200.
 */
package com.drarara.cmskit.log;

import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.cmskit.bean.RequestBean;
import com.drarara.cmskit.http.HttpListener;
import com.drarara.cmskit.http.HttpTool;
import com.drarara.cmskit.http.LogInfo;
import com.drarara.cmskit.type.APIType;
import com.drarara.cmskit.util.DateUtil;
import com.drarara.cmskit.util.FileUtils;
import com.drarara.cmskit.util.LogUtil;

import java.io.File;
import java.util.Collections;
import java.util.Date;

public class LogTool {
    /**
     * Read once when the class loads; setting the property later has no effect.
     */
    private static final String logBaseUrl = System.getProperty("cs.log.url", "http://log.example:8888/ycorelog/");

    /**
     * parseLogFile compares each file name in this directory with DateUtil.date2Str of the current
     * date.
     */
    private static String log_path_sdcard_dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/drarara/log/";

    static {
        // Runs before the first use of this class, so LogUtil is initialised and isWriteToFile is
        // already on for every call made through here.
        LogUtil.init();
        LogUtil.isWriteToFile = true;
    }

    public static void debug(String content) {
        LogUtil.d(content);
    }

    public static void debug(String content, Throwable tr) {
        LogUtil.d(content, tr);
    }

    public static void error(String content) {
        LogUtil.e(content);
    }

    public static void error(String content, Throwable tr) {
        LogUtil.e(content, tr);
    }

    public static void info(String content) {
        LogUtil.i(content);
    }

    public static void info(String content, Throwable tr) {
        LogUtil.i(content, tr);
    }

    public static void warn(String content) {
        LogUtil.w(content);
    }

    public static void warn(String content, Throwable tr) {
        LogUtil.w(content, tr);
    }

    public static void warn(Throwable tr) {
        LogUtil.w(tr);
    }

    private static String uploadLog() {
        // Messages and files both go to this one path under logBaseUrl.
        return logBaseUrl + "app/tax_master/log/";
    }

    public static void sendInfoToServer(String logMessage) {
        sendInfoToServer(null, logMessage, null);
    }

    /**
     * 发送日志到服务器
     *
     * @param obj        自定义
     * @param logMessage 日志内容
     * @param t          异常信息
     */
    public static void sendInfoToServer(Object obj, String logMessage, Throwable t) {
        // Whatever its severity, the message is also logged locally at error level before
        // HttpTool.request is called.
        error(logMessage);
        RequestBean requestBean = new RequestBean();
        requestBean.setUrl(uploadLog());
        requestBean.setRequestMethod(RequestMethod.POST);
        requestBean.setWhat(APIType.LOG_INFO.getCode());
        requestBean.setJsonBody(LogInfo.logInfo(obj, logMessage, t));
        // With no callback, the outcome of this upload is not observed.
        requestBean.setCallBack(null);
        HttpTool.request(requestBean);
    }

    public static void sendFileToServer(Object obj) {
        // Any Exception from scanning the directory or building requests is printed and logged
        // rather than thrown to the caller.
        try {
            parseLogFile(obj);
        } catch (Exception e) {
            e.printStackTrace();
            error(e.toString());
        }
    }

    private static void parseLogFile(Object obj) {
        File logFile = new File(log_path_sdcard_dir);
        File[] files = logFile.listFiles();
        // File.listFiles returns null when the path is not a directory or cannot be read, and then
        // nothing is sent.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                String name = file.getName();
                // Only the file whose name equals today's date string is skipped; every other
                // regular file, whatever its name, is uploaded.
                String date2Str = DateUtil.date2Str(new Date());
                if (!date2Str.equals(name)) {
                    sendFile(file.getAbsolutePath(), obj);
                }
            }
        }
    }

    private static void sendFile(final String filePath, Object object) {
        RequestBean requestBean = new RequestBean();
        requestBean.setUrl(uploadLog());
        requestBean.setRequestMethod(RequestMethod.POST);
        requestBean.setWhat(APIType.LOG_INFO.getCode());
        requestBean.setFileKey("file");
        requestBean.setFilePath(filePath);
        // obj is serialized to JSON and sent as the form field "info" beside the file.
        requestBean.setParams(Collections.<String, Object>singletonMap("info", JSON.toJSONString(object)));
        requestBean.setCallBack(new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // The local file is deleted only on a 200 response; after a failure it stays on
                // disk and is sent again by the next sendFileToServer.
                if (response.responseCode() == 200) {
                    FileUtils.deleteFile(filePath);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }
        });
        HttpTool.request(requestBean);
    }
}
