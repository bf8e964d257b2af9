/*
 * Describes one lecture item with string fields; type and is_collection hold coded strings.
 * Setters exist only for the collection state and the read and collection counts, the values a
 * screen may change after loading. All other fields are read-only.
 */
package com.solvivel.user.bean;

import java.io.Serializable;

/**
 * 专家讲堂文章（文章/视频）
 */
public class ArticleBean implements Serializable {
    /**
     * A fixed id keeps serialized instances readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;
    private String arId;
    private String title;
    private String type;//1文章 2视频
    private String url;
    private String is_collection;//1已收藏 2未收藏
    private String read_num;
    private String collection_num;
    private String createTime;

    public String getArId() {
        return arId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(String is_collection) {
        this.is_collection = is_collection;
    }

    public String getRead_num() {
        return read_num;
    }

    /**
     * Counts are stored as strings, so a caller that bumps one converts it to a number and back,
     * e.g. "12" to "13".
     */
    public void setRead_num(String read_num) {
        this.read_num = read_num;
    }

    public String getCollection_num() {
        return collection_num;
    }

    public void setCollection_num(String collection_num) {
        this.collection_num = collection_num;
    }

    public String getCreateTime() {
        return createTime;
    }
}
