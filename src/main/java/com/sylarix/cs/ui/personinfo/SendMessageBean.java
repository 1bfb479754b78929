/*
 * Wraps one message string, which is set in the constructor and can only be read afterwards.
 */
package com.sylarix.cs.ui.personinfo;

/**
 * EventBus 消息：扫码保存保单后通知打开录入页
 */
public class SendMessageBean {
    private String message;

    public SendMessageBean(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
