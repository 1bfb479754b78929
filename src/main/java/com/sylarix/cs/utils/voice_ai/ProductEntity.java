package com.sylarix.cs.utils.voice_ai;

/**
 * 产品信息: one picked risk with premium and periods, stored as Gson JSON in LSCont.t1Location and
 * sent as newTalkRiskForm to /api/policy/mergeTalkRunTime (the field riskCode is read back there).
 */
public class ProductEntity {

    private String riskCode;
    private String riskName;
    /** 期缴: 缴费方式 02 月 / 03 季 / 04 半年 / 05 年, 每期保费, 缴费期间, 保险期间 */
    private String intersectionPayInty;
    private String intersectionPrem;
    private String intersectionPayEndYear;
    private String intersectionInsuYear;
    /** 趸缴: 保费, 保险期间 */
    private String wholesalePrem;
    private String wholesaleInsuYear;

    public void setRiskCode(String riskCode) { this.riskCode = riskCode; }
    public void setRiskName(String riskName) { this.riskName = riskName; }
    public void setIntersectionPayInty(String intersectionPayInty) { this.intersectionPayInty = intersectionPayInty; }
    public void setIntersectionPrem(String intersectionPrem) { this.intersectionPrem = intersectionPrem; }
    public void setIntersectionPayEndYear(String intersectionPayEndYear) { this.intersectionPayEndYear = intersectionPayEndYear; }
    public void setIntersectionInsuYear(String intersectionInsuYear) { this.intersectionInsuYear = intersectionInsuYear; }
    public void setWholesalePrem(String wholesalePrem) { this.wholesalePrem = wholesalePrem; }
    public void setWholesaleInsuYear(String wholesaleInsuYear) { this.wholesaleInsuYear = wholesaleInsuYear; }
}
