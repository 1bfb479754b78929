/*
 * The content field is typed Object, so readers cast or convert it to the shape they expect.
 */
package com.drarara.cmskit.bean;

/** The CMS answer envelope: code 0 is success, 401 an expired token. */
public class ResultBean {
    private int code;
    private String message;
    public Object content;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
