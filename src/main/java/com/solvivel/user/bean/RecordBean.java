/*
 * Holds a titled entry with int image references and a boolean flag. Its two constructors fill
 * different fields, so which getters return meaningful values depends on the constructor used.
 */
package com.solvivel.user.bean;

public class RecordBean {
    private int image_true;
    //默认
    private int image_false;
    //状态
    private boolean is_check;
    //标题
    private String title;
    private int imageId;

    /**
     * Sets only title and imageId; image_true and image_false stay 0 and is_check stays false.
     */
    public RecordBean(String title, int imageId) {
        this.title = title;
        this.imageId = imageId;
    }

    /**
     * Sets the two image ids, the flag and the title, but leaves imageId at 0.
     */
    public RecordBean(int image_true, int image_false, boolean is_check, String title) {
        this.image_true = image_true;
        this.image_false = image_false;
        this.is_check = is_check;
        this.title = title;
    }
    public int getImage_true() {
        return image_true;
    }

    public void setImage_true(int image_true) {
        this.image_true = image_true;
    }

    public int getImage_false() {
        return image_false;
    }

    public void setImage_false(int image_false) {
        this.image_false = image_false;
    }

    /**
     * The getter keeps the field's own name, is_check(), rather than an isIs_check() form.
     */
    public boolean is_check() {
        return is_check;
    }

    public void setIs_check(boolean is_check) {
        this.is_check = is_check;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
