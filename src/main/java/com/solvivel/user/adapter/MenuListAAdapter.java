/*
 * Fills a menu list of duty categories; each row is a tile with a background picked by position,
 * the category name and a usage line. getView inflates a new row on every call, sizes its tile to
 * a sixth of the shared height in Constant, picks one of five drawables by position and fills the
 * texts from the DutyInfo at that position. setpList swaps the data and redraws.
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
import com.solvivel.user.bean.DutyInfo;
import com.solvivel.user.constant.Constant;

import java.util.ArrayList;
import java.util.List;

public class MenuListAAdapter extends BaseAdapter {
    Context context;
    List<DutyInfo> pList = new ArrayList<>();

    public MenuListAAdapter(Context context, List<DutyInfo> pList) {
        this.context = context;
        this.pList = pList;
    }

    public void setpList(List<DutyInfo> pList) {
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
        // convertView is replaced instead of reused, so nothing carries over between positions;
        // the tag is set but not read back here.
        convertView = LayoutInflater.from(context).inflate(R.layout.parent_group_item, null);
        viewHolder.parentGroupTV = convertView.findViewById(R.id.parentGroupTV);
        viewHolder.ll_bac = convertView.findViewById(R.id.ll_bac);
        viewHolder.tv_user_number = convertView.findViewById(R.id.tv_user_number);
        convertView.setTag(viewHolder);
        ViewGroup.LayoutParams layoutParams = viewHolder.ll_bac.getLayoutParams();
        // Integer division gives one sixth of Constant.height, dropping any remainder: 1200 gives
        // 200 and 1000 gives 166.
        layoutParams.height = Constant.height / 6;
        viewHolder.ll_bac.setLayoutParams(layoutParams);
        // Only positions 0 to 4 get a background; from position 5 on, the tile keeps its layout
        // default.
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

        DutyInfo dutyInfo = pList.get(position);
        // The usage line puts the user's own count before the total count, so counts of 3 and 10
        // show 3 first and 10 second.
        viewHolder.tv_user_number.setText("我使用"+dutyInfo.getUserCount()+"次/共"+dutyInfo.getUserNumber()+"次使用");
        viewHolder.parentGroupTV.setText(dutyInfo.getDutyClass());
        return convertView;
    }

    class ViewHolder {
        LinearLayout ll_bac;
        TextView parentGroupTV;
        TextView tv_user_number;
    }
}
