/*
 * Holds one item of the script, with text fields, flags kept as strings and two boolean UI states.
 * The getters and setters only store and return values; nothing is parsed or checked.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde;

/**
 * 话术条目: one item of the recording script (from /api/policy/mergeTalkRunTime).
 */
public class WordBean {

    private String wordid;
    private String title;
    private String content;
    /**
     * Stored as text, so numeric ordering needs parsing first; compared as strings, "10" sorts
     * before "2".
     */
    private String order;
    private String isRead;
    private String question;
    private String step;
    private String isUseBasicOCR;
    private String isUseIDCardOCR;
    /**
     * The array is stored and returned by reference, so changes made through the getter's result
     * also change this bean.
     */
    private String[] keys;
    /**
     * selected and check are primitive booleans, false until set, and separate from the string
     * flags above.
     */
    private boolean selected;
    private boolean check;

    public String getWordid() { return wordid; }
    public void setWordid(String wordid) { this.wordid = wordid; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getOrder() { return order; }
    public void setOrder(String order) { this.order = order; }
    public String getIsRead() { return isRead; }
    public void setIsRead(String isRead) { this.isRead = isRead; }
    public String getQuestion() { return question; }
    public void setQuestion(String question) { this.question = question; }
    public String getStep() { return step; }
    public void setStep(String step) { this.step = step; }
    public String getIsUseBasicOCR() { return isUseBasicOCR; }
    public void setIsUseBasicOCR(String isUseBasicOCR) { this.isUseBasicOCR = isUseBasicOCR; }
    public String getIsUseIDCardOCR() { return isUseIDCardOCR; }
    public void setIsUseIDCardOCR(String isUseIDCardOCR) { this.isUseIDCardOCR = isUseIDCardOCR; }
    public String[] getKeys() { return keys; }
    public void setKeys(String[] keys) { this.keys = keys; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isCheck() { return check; }
    public void setCheck(boolean check) { this.check = check; }
}
