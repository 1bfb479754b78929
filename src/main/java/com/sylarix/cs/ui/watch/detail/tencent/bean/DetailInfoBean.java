/*
 * Holds the insured person's details for the detail view: name, gender, birthday, ID type, ID
 * number, address and a photo address, each kept as a plain string. Each field has a matching
 * getter and setter that store and return it unchanged, with no checking or conversion.
 */
package com.sylarix.cs.ui.watch.detail.tencent.bean;

/**
 * Every field starts as null and stays null until its setter runs; setters may be called in any
 * order and overwrite the previous value.
 */
public class DetailInfoBean {
    //被保险人姓名
    private String insureName;
    //被保险人性别
    private String insureGender;
    //被保险人生日
    private String insureBirthday;
    //被保险人证件类型
    private String insureIdType;
    //被保险人证件号码
    private String insureIdNo;
    //被保险人地址
    private String insureAddress;
    //照片地址
    private String imagUrl;

    public String getInsureName() {
        return insureName;
    }

    public void setInsureName(String insureName) {
        this.insureName = insureName;
    }

    public String getInsureGender() {
        return insureGender;
    }

    public void setInsureGender(String insureGender) {
        this.insureGender = insureGender;
    }

    public String getInsureBirthday() {
        return insureBirthday;
    }

    public void setInsureBirthday(String insureBirthday) {
        this.insureBirthday = insureBirthday;
    }

    public String getInsureIdType() {
        return insureIdType;
    }

    public void setInsureIdType(String insureIdType) {
        this.insureIdType = insureIdType;
    }

    public String getInsureIdNo() {
        return insureIdNo;
    }

    public void setInsureIdNo(String insureIdNo) {
        this.insureIdNo = insureIdNo;
    }

    public String getInsureAddress() {
        return insureAddress;
    }

    public void setInsureAddress(String insureAddress) {
        this.insureAddress = insureAddress;
    }

    public String getImagUrl() {
        return imagUrl;
    }

    public void setImagUrl(String imagUrl) {
        this.imagUrl = imagUrl;
    }
}
