/*
 * Holds a questionnaire record's name, its creation timestamp kept as a string, and whether it is
 * marked for comparison.
 */
package com.solvivel.user.bean;

/**
 * 患者问卷记录：名称、创建时间（时间戳）、是否加入对比
 */
public class LinkPatQuestion extends Code {
    private String name;
    private String createTime;
    private boolean pk;

    public String getName() {
        return name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isPk() {
        return pk;
    }
}
