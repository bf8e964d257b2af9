/*
 * Feeds a two-level ExpandableListView in which each outer child row is itself a freshly built
 * ExpandableListView. Outer groups come from mParents and are drawn by getGroupView through a
 * recycled GroupHolder. For each outer child, getChildView wraps that single ChildEntity in a
 * one-element list, hands it to a ChildAdapter and attaches click, expand and collapse listeners
 * to the inner list. Inner clicks are translated back to outer group and child positions and
 * passed to the OnChildTreeViewClickListener, if one was set. The inner list's height starts at
 * one row-height dimension and is set again on each expand and collapse.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.ChildEntity;
import com.solvivel.user.bean.ParentEntity;

import java.util.ArrayList;

/**
 * @Description: 二级列表Adapter
 */
public class ParentAdapter extends BaseExpandableListAdapter {
    /**
     * Used to inflate group rows, create the nested lists and read the row-height dimension.
     */
    private Context mContext;
    /**
     * May be null, in which case getGroupCount reports 0 groups.
     */
    private ArrayList<ParentEntity> mParents;
    /**
     * Null until setOnChildTreeViewClickListener is called, and every callback checks for null
     * before using it.
     */
    private OnChildTreeViewClickListener mTreeViewClickListener;

    public ParentAdapter(Context context, ArrayList<ParentEntity> parents) {
        this.mContext = context;
        this.mParents = parents;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so the view re-queries counts and
     * rows.
     */
    public void setmParents(ArrayList<ParentEntity> mParents) {
        this.mParents = mParents;
        notifyDataSetChanged();
    }

    @Override
    public ChildEntity getChild(int groupPosition, int childPosition) {
        return mParents.get(groupPosition).getChilds().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is unique only within one group, which fits hasStableIds returning false.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as 0 children, so such a group expands to nothing.
        return mParents.get(groupPosition).getChilds() == null ? 0 : mParents.get(groupPosition).getChilds().size();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new inner list is created on every call and convertView is not consulted.
        final ExpandableListView eListView = getExpandableListView();
        // Holds just the one child, so the inner adapter sees a single entry.
        final ArrayList<ChildEntity> childs = new ArrayList<ChildEntity>();
        final ChildEntity child = getChild(groupPosition, childPosition);
        childs.add(child);
        ChildAdapter adapter = new ChildAdapter(mContext, childs);
        eListView.setAdapter(adapter);
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int innerGroupPosition, int clickChildPosition, long id) {
                if (mTreeViewClickListener != null) {
                    // Reports the outer group and child this inner list belongs to, plus the index
                    // that was clicked inside it.
                    mTreeViewClickListener.onClickPosition(groupPosition, childPosition, clickChildPosition);
                }
                return false;
            }
        });
        eListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int clickGroupPosition, long id) {
                boolean isOnclick = mTreeViewClickListener != null;
                // The callback fires only for an entry with no child names, that is, one that has
                // nothing to expand.
                boolean size = childs.get(clickGroupPosition).getChildNames().size() == 0;
                if (isOnclick && size) {
                    mTreeViewClickListener.onClickPosItionName(groupPosition, childPosition);
                }
                // Returning false lets the inner list still perform its default expand or
                // collapse.
                return false;
            }
        });
        eListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // The height grows to fit the names plus the header row; for example, 3 child
                // names give (3 + 1) × the dimension.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, ((child.getChildNames().size() + 1) * (int) mContext.getResources().getDimension(R.dimen.parent_expandable_list_height)));
                eListView.setLayoutParams(params);
            }
        });
        eListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Collapsing shrinks the list back to a single row height.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) mContext.getResources().getDimension(R.dimen.parent_expandable_list_height));
                eListView.setLayoutParams(params);
            }
        });
        return eListView;
    }

    public ExpandableListView getExpandableListView() {
        ExpandableListView list = new ExpandableListView(mContext);
        // The initial height of one dimension shows only the inner header row.
        list.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) mContext.getResources().getDimension(R.dimen.parent_expandable_list_height)));
        list.setDividerHeight(0);
        list.setChildDivider(null);
        // Dividers and the group indicator are cleared so the nested list blends into the outer
        // row.
        list.setGroupIndicator(null);
        return list;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mParents.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return mParents == null ? 0 : mParents.size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        // Reuses the recycled row and its tagged holder when available, inflating only when
        // convertView is null.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.parent_group_item, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.update(mParents.get(groupPosition), groupPosition);
        return convertView;
    }

    /**
     * Caches the three views of a group row so update does not repeat findViewById.
     */
    class GroupHolder {
        LinearLayout ll_bac;
        private TextView parentGroupTV;
        private TextView tv_user_number;

        public GroupHolder(View itemView) {
            parentGroupTV = (TextView) itemView.findViewById(R.id.parentGroupTV);
            ll_bac=(LinearLayout)itemView.findViewById(R.id.ll_bac);
            tv_user_number=(TextView)itemView.findViewById(R.id.tv_user_number);
        }

        /**
         * Both texts take the group's colour, and the count is embedded in a fixed sentence.
         */
        public void update(ParentEntity parentEntity, int groupPosition) {
            tv_user_number.setText("共有"+parentEntity.getUserNumber()+"做过治疗");
            tv_user_number.setTextColor(parentEntity.getGroupColor());
            parentGroupTV.setText(parentEntity.getGroupName());
            parentGroupTV.setTextColor(parentEntity.getGroupColor());
        }
    }

    public interface OnChildTreeViewClickListener {
        void onClickPosItionName(int groupPosition, int childPosition);//当前组里面一组值被点击

        void onClickPosition(int groupPosition, int childPosition, int indexPosition);//indexPosition是点击具体值的下标
    }

    public void setOnChildTreeViewClickListener(OnChildTreeViewClickListener onTreeViewClickListener) {
        this.mTreeViewClickListener = onTreeViewClickListener;
    }
}
