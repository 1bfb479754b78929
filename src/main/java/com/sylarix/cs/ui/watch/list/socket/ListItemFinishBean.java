/*
 * Holds one row of the finished list shown by CountListFinishAdapter, which displays busiNum,
 * makeDate and stateName. It passes contId and stateFlag to Constants when the row's detail is
 * opened.
 */
package com.sylarix.cs.ui.watch.list.socket;

/**
 * @功能： 已完成列表项实体类
 */
public class ListItemFinishBean {
    private String busiNum;
    private String makeDate;
    private String operator;
    /**
     * CountListFinishAdapter blocks opening details for the flags A and F and compares the flag
     * without a null check, so the flag must be set before the row is bound.
     */
    private String stateFlag;
    private String stateName;
    private String contId;

    public String getStateFlag() {
        return stateFlag;
    }

    public void setStateFlag(String stateFlag) {
        this.stateFlag = stateFlag;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getContId() {
        return contId;
    }

    public void setContId(String contId) {
        this.contId = contId;
    }

    public String getBusiNum() {
        return busiNum;
    }
    public void setBusiNum(String busiNum) {
        this.busiNum = busiNum;
    }
    public String getMakeDate() {
        return makeDate;
    }
    public void setMakeDate(String makeDate) {
        this.makeDate = makeDate;
    }
    public String getOperator() {
        return operator;
    }
    public void setOperator(String operator) {
        this.operator = operator;
    }
}
