/*
 * Adds one read-only name to the fields inherited from Code.
 */
package com.solvivel.user.bean;

/**
 * 交互式体验游戏的类型，列表里显示其名称
 */
public class InteractiveExperienceType extends Code {
    private String name;

    public String getName() {
        return name;
    }
}
