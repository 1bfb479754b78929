/*
 * Plain holder for one entry in the message list, with string fields for time, title, content,
 * type, icon and contID. Each field has a getter and a setter with no checks or conversion, so
 * time and type stay unparsed text.
 */
package com.sylarix.cs.ui.message;

/**
 * 消息列表的一条消息
 */
public class MessageData {
    private String time;
    private String title;
    private String content;
    private String type;
    private String icon;
    private String contID;

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getContID() { return contID; }
    public void setContID(String contID) { this.contID = contID; }
}
