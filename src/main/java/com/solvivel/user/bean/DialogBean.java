/*
 * Describes one row of a single-choice dialog with a title, a message and a checked flag, all
 * mutable.
 */
package com.solvivel.user.bean;

/**
 * 单选对话框的一行
 */
public class DialogBean {
    private String title;
    private String message;
    private boolean ischenck;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The flag is false until setIschenck sets it; keeping only one row checked is left to
     * callers.
     */
    public boolean ischenck() {
        return ischenck;
    }

    public void setIschenck(boolean ischenck) {
        this.ischenck = ischenck;
    }
}
