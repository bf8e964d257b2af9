/*
 * Describes one stage by name, content text and an integer useTime whose unit this class does not
 * fix. It is Serializable so it can be passed in Intents.
 */
package com.solvivel.user.bean;

import java.io.Serializable;

/**
 * 情绪训练阶段
 */
public class EmotionStage implements Serializable {
    private int useTime;
    private String name;
    private String content;

    public int getUseTime() {
        return useTime;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
