/*
 * Holds one message's text, creation time and read status. All three are strings, so status must
 * be compared as text, for example "1", not as a number.
 */
package com.solvivel.user.bean;

/**
 * 消息
 */
public class MessageBean {
    private String content;
    private String create_time;
    private String status;//1已读

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getStatus() {
        return status;
    }
}
