/*
 * Describes one track by display name, file name and url. It is Serializable so it can be passed
 * between screens in an Intent.
 */
package com.solvivel.user.bean;

import java.io.Serializable;

/**
 * 情绪训练音乐
 */
public class EmotionMusic implements Serializable {
    private String name;
    private String fileName;
    private String url;

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }
}
