/*
 * Catalogues the app's server calls as enum constants. Each one carries a request address, the
 * progress-dialog text, success and error messages, a numeric code, a network-failure message and
 * a short description. Callers read these through the getters. setUrl is the only mutator, and
 * since each constant is one shared instance, a URL set on it is seen by every later reader of
 * that constant.
 */
package com.drarara.cmskit.type;

/**
 * Describe: 接口类型
 */

public enum APIType {
    LOGIN("url", "登录中", "", "登录失败,请重试", 5, "网络异常", "登录失败"),
    CONFIG("url", "获取配置中", "", "配置获取失败，联系管理员 ", 6, "网络异常", "获取配置"),
    UPDATE("url", "", "", "", 7, "网络异常", "检测更新"),
    DOWNLOAD("url", "", "", "", 8, "网络异常", "下载更新包"),
    TIPS("url", "获取话术中", "", "话术获取失败，可继续录制", 9, "网络异常", "获取话术"),
    WAIT_NUMBER("url", "", "", "", 16, "网络异常", "获取驳回单数据"),
    TRANSACTION("url", "", "", "获取失败，请重新获取", 17, "网络异常", "获取已上传业务单"),
    CHANGE_PASSWORD("url", "确认中", "", "修改密码失败，请重试", 18, "网络异常", "修改登录密码"),
    REGISTER("url", "注册中", "注册成功，请登录", "注册失败，请重试", 19, "网络异常", "注册用户信息"),

    /**
     * Uses Integer.MAX_VALUE as its code and empty strings for every message, so it has no dialog,
     * success, error, network or description text.
     */
    LOG_INFO("url", "", "", "", Integer.MAX_VALUE, "", ""),

    ;
    /**
     * 请求地址
     */
    private String url;

    /**
     * 等待提示信息
     */
    private String dialogMessage;

    /**
     * 成功提示信息
     */
    private String success;

    /**
     * 异常提示信息
     */
    private String error;

    /**
     * 错误编码
     */
    private int code;

    /**
     * 网络异常的描述
     */
    private String networkError;

    /**
     * 接口描述
     */
    private String desc;

    APIType(String url, String dialogMessage, String success,
            String error, int code, String networkError, String desc) {
        this.url = url;
        this.dialogMessage = dialogMessage;
        this.success = success;
        this.error = error;
        this.code = code;
        this.networkError = networkError;
        this.desc = desc;
    }

    /**
     * Replaces the address on the shared constant itself, so the new value applies app-wide until
     * it is set again.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getNetworkError() {
        return networkError;
    }
}
