/*
 * Holds one product's code and name together with its risks as one unparsed JSON string. The
 * nested RiskListBean carries the name and type of a single risk, for callers that parse that
 * string.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde.product;

/**
 * 产品分类: one product of /api/policy/typename with its risks kept as a raw JSON string.
 */
public class ProductListBean {

    private String productCode;
    private String productName;
    /**
     * Kept as raw text; nothing in this class turns it into RiskListBean items.
     */
    private String riskListStr;

    public void setProductCode(String productCode) { this.productCode = productCode; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getRiskListStr() { return riskListStr; }
    public void setRiskListStr(String riskListStr) { this.riskListStr = riskListStr; }

    public static class RiskListBean {
        private String riskName;
        private String riskType;

        public String getRiskName() { return riskName; }
        public void setRiskName(String riskName) { this.riskName = riskName; }
        public String getRiskType() { return riskType; }
        public void setRiskType(String riskType) { this.riskType = riskType; }
    }
}
