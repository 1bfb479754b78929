/*
 * Message posted on EventBus, carrying an int code that tells subscribers what happened and
 * optional typed data.
 */
package com.sylarix.cs.utils.eventbus;

/**
 * EventBus 事件：code 为事件码，data 为附带数据
 * 1048577 录制停止成功，1048578 识别结果，1048579 识别失败，1048580 请客户回答（开始识别）
 */
public class Event<T> {
    private final int code;
    /**
     * Stays null when the code-only constructor is used.
     */
    private T data;

    public Event(int code) {
        this.code = code;
    }

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
