/*
 * Plain ListView adapter that shows the group name of each ChildEntity in a child_child_item row,
 * reusing rows through a Holder stored in the view's tag.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.ChildEntity;

import java.util.ArrayList;

public class CListAdapter extends BaseAdapter {
    private ArrayList<ChildEntity> mChilds;
    private Context mContext;

    public CListAdapter(Context context, ArrayList<ChildEntity> childs) {
        this.mContext = context;
        this.mChilds = childs;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mChilds != null ? mChilds.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions and an empty or null list return null rather than throwing.
        if (getCount() > 0 && position >= 0 && position < mChilds.size()) {
            return mChilds.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row is inflated and given a Holder only when no view is offered for reuse; recycled
        // rows take their Holder from the tag and skip the findViewById lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.child_child_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.update(mChilds.get(position).getGroupName());
        return convertView;
    }


    class Holder {
        private TextView tv;

        public Holder(View view) {
            tv = (TextView) view.findViewById(R.id.childChildTV);
        }

        public void update(String text) {
            tv.setText(text);
        }
    }
}
