/*
 * Holds one finished-list entry as plain text fields, set from the server's data and read by the
 * list. url and count can be set, but this class offers no getter for them.
 */
package com.sylarix.cs.ui.watch.list.tencent;

/**
 * @功能： 已完成列表项实体类（服务器 pageUpload 返回的一项）
 */
public class ListItemFinishBean {
    /**
     * Every field, count and the flags included, is a String, so callers compare text values
     * rather than numbers or booleans.
     */
    private String busiNum;
    private String contId;
    private String makeDate;
    private String stateName;
    /**
     * stateFlag and stateName are separate fields; nothing here keeps them in step.
     */
    private String stateFlag;
    private String url;
    /**
     * delFile and isDel are independent strings; this class sets neither from the other.
     */
    private String delFile;
    private String isDel;
    private String operator;
    private String count;
    private String productName;
    private String name;

    public String getBusiNum() {
        return busiNum;
    }

    public void setBusiNum(String busiNum) {
        this.busiNum = busiNum;
    }

    public String getContId() {
        return contId;
    }

    public void setContId(String contId) {
        this.contId = contId;
    }

    public String getMakeDate() {
        return makeDate;
    }

    public void setMakeDate(String makeDate) {
        this.makeDate = makeDate;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getStateFlag() {
        return stateFlag;
    }

    public void setStateFlag(String stateFlag) {
        this.stateFlag = stateFlag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDelFile() {
        return delFile;
    }

    public void setDelFile(String delFile) {
        this.delFile = delFile;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
