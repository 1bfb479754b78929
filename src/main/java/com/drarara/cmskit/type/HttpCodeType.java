/*
 * Pairs numeric result codes with short descriptions and resolves a code back to its constant.
 */
package com.drarara.cmskit.type;

/**
 * Describe: 主要解决网络异常的问题
 */
public enum HttpCodeType {
    SUCCESS(0, "SUCCESS"),
    UNKNOWN_ERROR(1, "Unknown Error"),
    NOT_FOUND(404, "Not Found"),
    TOKEN_TIMEOUT(401, "cms token timeout"),
    INTERNAL_SERVER_ERROR(500, "Internal Server Error"),
    //文件不支持
    FILE_TYPE_EXCEPTION(501, "File Type Not Supported"),

    //分片上传缺少uploadId
    MERGE_UPLOAD_ID_NOT_FOUND(902, "上传的文件uploadId丢失");

    private int code;
    private String value;

    HttpCodeType(int code, String value) {
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code matches. Any
     * unmatched code, such as 403, falls back to UNKNOWN_ERROR, and code 1 also resolves to
     * UNKNOWN_ERROR.
     */
    public static HttpCodeType byCodeToObj(int code) {
        for (HttpCodeType httpCodeType : HttpCodeType.values()) {
            if (httpCodeType.getCode() == code) {
                return httpCodeType;
            }
        }
        return UNKNOWN_ERROR;
    }

}
