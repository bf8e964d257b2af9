/*
 * Fills a menu of interactive experience types with the same tile layout as the duty menu, but it
 * does not resize the tiles and it clears the usage line. Each getView call inflates a fresh row,
 * sets one of five backgrounds by position and writes the type's name. setpList swaps the data and
 * redraws.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.InteractiveExperienceType;

import java.util.ArrayList;
import java.util.List;

public class MenuListInteractiveExperienceTypedapter extends BaseAdapter {
    Context context;
    List<InteractiveExperienceType> pList = new ArrayList<>();

    public MenuListInteractiveExperienceTypedapter(Context context, List<InteractiveExperienceType> pList) {
        this.context = context;
        this.pList = pList;
    }

    public void setpList(List<InteractiveExperienceType> pList) {
        this.pList = pList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return pList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        // A new row is inflated on every call, so no state from an earlier position can show in
        // this one.
        convertView = LayoutInflater.from(context).inflate(R.layout.parent_group_item, null);
        viewHolder.parentGroupTV = convertView.findViewById(R.id.parentGroupTV);
        viewHolder.ll_bac = convertView.findViewById(R.id.ll_bac);
        viewHolder.tv_user_number = convertView.findViewById(R.id.tv_user_number);
        convertView.setTag(viewHolder);
        // Backgrounds follow the position, not the type, so reordering the list changes which
        // image a type gets; positions 5 and up keep the layout default.
        if (position == 0) {
            viewHolder.ll_bac.setBackground(context.getResources().getDrawable(R.drawable.pd_zd));
        } else if (position == 1) {
            viewHolder.ll_bac.setBackground(context.getResources().getDrawable(R.drawable.pd_bd));
        } else if (position == 2) {
            viewHolder.ll_bac.setBackground(context.getResources().getDrawable(R.drawable.xb_bj));
        } else if (position == 3) {
            viewHolder.ll_bac.setBackground(context.getResources().getDrawable(R.drawable.xt_xf));
        } else if (position == 4) {
            viewHolder.ll_bac.setBackground(context.getResources().getDrawable(R.drawable.pd_kfq));
        }

        InteractiveExperienceType dutyInfo = pList.get(position);
        // Cleared because the shared layout carries a usage line that this menu leaves empty.
        viewHolder.tv_user_number.setText("");
        viewHolder.parentGroupTV.setText(dutyInfo.getName());
        return convertView;
    }

    class ViewHolder {
        LinearLayout ll_bac;
        TextView parentGroupTV;
        TextView tv_user_number;
    }
}
