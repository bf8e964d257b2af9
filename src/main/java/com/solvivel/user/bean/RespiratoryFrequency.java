/*
 * Holds one breathing-rate label as a read-only, serializable name.
 */
package com.solvivel.user.bean;

import java.io.Serializable;

/**
 * 呼吸频率（秒/次）
 */
public class RespiratoryFrequency implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
