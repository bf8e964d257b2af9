/*
 * Top level of a three-level list. It is filled once through the constructor and only read
 * afterwards, since there are no setters.
 */
package com.solvivel.user.bean;

import java.util.ArrayList;

/**
 * 三级列表的第一级: 一组的名称、颜色、做过治疗的人数和它的二级项
 */
public class ParentEntity {
    private String groupName;
    private int groupColor;
    private String userNumber;
    private ArrayList<ChildEntity> childs;

    public ParentEntity(String groupName, int groupColor, String userNumber, ArrayList<ChildEntity> childs) {
        this.groupName = groupName;
        this.groupColor = groupColor;
        this.userNumber = userNumber;
        // The list is stored as passed, not copied, so the caller and this entity share it.
        this.childs = childs;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupColor() {
        return groupColor;
    }

    public String getUserNumber() {
        return userNumber;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this entity.
     */
    public ArrayList<ChildEntity> getChilds() {
        return childs;
    }
}
