/*
 * Pairs a group label with its list of item names for ChildAdapter. The adapter shows the label as
 * a group row and each name as a child row.
 */
package com.solvivel.user.bean;

import java.util.ArrayList;

/**
 * 三级列表的第二级: 名称和它下面的各项名称
 */
public class ChildEntity {
    private String groupName;
    private ArrayList<String> childNames;

    public ChildEntity(String groupName, ArrayList<String> childNames) {
        this.groupName = groupName;
        this.childNames = childNames;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in the adapter.
     */
    public ArrayList<String> getChildNames() {
        return childNames;
    }
}
