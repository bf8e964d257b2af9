/*
 * Carries one banner image's relative picture path and the page opened on click, read only through
 * getters.
 */
package com.solvivel.user.bean;

/**
 * 首页轮播图（mobile/api/selectAdvertisementByKeyWord）
 */
public class ImageBean {
    /** 图片相对路径 */
    private String picPath;
    /** 点击打开的页面 */
    private String clickUrl;

    public String getPicPath() {
        return picPath;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
