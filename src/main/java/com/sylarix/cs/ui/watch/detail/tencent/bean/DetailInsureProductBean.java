/*
 * Holds a policy-application number and a product-name string for the details page; the names stay
 * one string, and nothing here splits them.
 */
package com.sylarix.cs.ui.watch.detail.tencent.bean;

/**
 * 详细信息页的产品信息：投保单号与产品名称（逗号分隔）
 */
public class DetailInsureProductBean {
    private String productNo;
    private String productName;

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
