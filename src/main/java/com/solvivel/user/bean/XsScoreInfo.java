/*
 * Holds one report score entry: a name, a type and a score, all kept as strings and exposed
 * read-only.
 */
package com.solvivel.user.bean;

/**
 * 报告中的一项得分：名称、类型、分数
 */
public class XsScoreInfo extends Code {
    private String name;
    private String type;
    private String score;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getScore() {
        return score;
    }
}
