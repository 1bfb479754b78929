/*
 * Carries one log entry as six string fields with getters and setters and no logic of its own.
 */
package com.drarara.cmskit.bean;

/** One log entry sent to the log server. */
public class AppLogBean {
    private String appVersion;
    private String company;
    private String messages;
    /**
     * The date is a plain String; no format is applied or checked here.
     */
    private String date;
    private String phoneType;
    /**
     * The client type and phone type are free strings, set by whoever fills the entry.
     */
    private String clientType;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
