/*
 * Adapts a list of ChildEntity items to an expandable list: each entity becomes a group, and its
 * child-name strings become the children. Group and child rows share one layout through the row
 * helper, so they differ only in text. Ids are plain positions and are reported as unstable, so
 * the list tracks rows by place rather than identity.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.ChildEntity;

import java.util.ArrayList;

/**
 * 三级列表里嵌套的列表: 组是ChildEntity的名称, 子项是它的各项名称
 */
public class ChildAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private ArrayList<ChildEntity> mChilds;

    public ChildAdapter(Context context, ArrayList<ChildEntity> childs) {
        this.mContext = context;
        this.mChilds = childs;
    }

    @Override
    public int getGroupCount() {
        return mChilds.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if getChildNames() returns null; an empty list gives a group with no children.
        return mChilds.get(groupPosition).getChildNames().size();
    }

    @Override
    public ChildEntity getGroup(int groupPosition) {
        return mChilds.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return mChilds.get(groupPosition).getChildNames().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within one group: child 0 of group 1 and child 0 of group 2 both get id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(convertView, getGroup(groupPosition).getGroupName());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return row(convertView, getChild(groupPosition, childPosition));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Reuses convertView when the list passes one back and inflates only when it is null. Since
     * group and child rows use the same layout, any recycled row of this adapter fits.
     */
    private View row(View convertView, String text) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.child_child_item, null);
        }
        ((TextView) convertView.findViewById(R.id.childChildTV)).setText(text);
        return convertView;
    }
}
