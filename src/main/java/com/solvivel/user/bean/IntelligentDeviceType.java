/*
 * Adds one read-only name to the fields inherited from Code.
 */
package com.solvivel.user.bean;

/**
 * 智能设备问卷的类型，列表里显示其名称
 */
public class IntelligentDeviceType extends Code {
    private String name;

    public String getName() {
        return name;
    }
}
