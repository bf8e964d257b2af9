/*
 * Holds one comparison list entry with a name, a score kept as text and a selected flag, all
 * read-only.
 */
package com.solvivel.user.bean;

/**
 * 对比列表的一项：名称、得分、是否选中
 */
public class GxPkInfo extends Code {
    private String name;
    private String score;
    private boolean select;

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public boolean isSelect() {
        return select;
    }
}
