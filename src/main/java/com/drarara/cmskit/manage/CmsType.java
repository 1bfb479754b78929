/*
 * Lists each CMS operation with an error code, a numeric what value, a short description and an
 * error message for the user; url is empty in every constant. Because the fields have public
 * setters, a value changed at runtime is seen by every user of that constant for the rest of the
 * process.
 */
package com.drarara.cmskit.manage;

import java.io.Serializable;

public enum CmsType implements Serializable {
    /**
     * Error codes 1000–1006 pair with what values 0x100–0x106, and 1100–1106 with 0x1100–0x1106;
     * all what values are distinct, so new constants should keep them distinct too.
     */
    CMS_TOKEN("", "1000", 0x100, "获取cmsToken", "获取token异常,请联系管理员"),
    UPLOADS("", "1001", 0x101, "获取上传任务uploadId", "获取uploadId异常,请联系管理员"),
    PROFILE("", "1002", 0x102, "获取断点上传状态profile", "获取profile异常,请联系管理员"),
    UPLOAD_FILE("", "1003", 0x103, "开始上传文件", "上传文件异常,请联系管理员"),
    MERGE("", "1004", 0x104, "合并文件请求", "合并文件异常,请联系管理员"),
    MERGE_RESULT("", "1005", 0x105, "合并结果", "合并结果异常,请联系管理员"),
    /**
     * STOP is the only constant with an empty error message.
     */
    STOP("", "1006", 0x106, "停止上传", ""),
    COMMON_UPLOAD("", "1100", 0x1100, "普通上传", "普通上传异常，请联系管理员"),
    BREAKPOINT_UPLOAD("", "1101", 0x1101, "断点上传", "断点上传异常，请联系管理员"),
    DOWNLOAD("", "1102", 0x1102, "下载", "下载异常，请联系管理员"),
    IMAGE_PROCESS("", "1103", 0x1103, "图片处理", "图片处理异常，请联系管理员"),
    FILE_INFO("", "1104", 0x1104, "业务索引查询", "业务索引查询异常，请联系管理员"),
    META_INFO("", "1105", 0x1105, "业务索引信息修改", "业务索引信息修改异常，请联系管理员"),
    BATCH_META_INFO("", "1106", 0x1106, "业务索引信息批量修改", "业务索引信息批量修改异常，请联系管理员");


    private String url;
    private String errorCode;
    private int what;
    private String desc;
    private String exception;


    CmsType(String url, String errorCode, int what, String desc, String exception) {
        this.url = url;
        this.errorCode = errorCode;
        this.what = what;
        this.desc = desc;
        this.exception = exception;
    }

    CmsType(String url, String errorCode, int what, String desc) {
        this.url = url;
        this.errorCode = errorCode;
        this.what = what;
        this.desc = desc;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
