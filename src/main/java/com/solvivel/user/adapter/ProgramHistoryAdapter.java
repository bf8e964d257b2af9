/*
 * Shows LinkPatDuty records as a history list. Each row has a formatted creation time, the duty
 * class name and a swatch view. Rows cycle through seven background drawables by position, so
 * adjacent rows get different drawables. setList swaps in new data and refreshes the list.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.LinkPatDuty;
import com.solvivel.user.utils.MyDateUtils;

import java.util.ArrayList;
import java.util.List;

public class ProgramHistoryAdapter extends BaseAdapter {
    Context context;
    /**
     * Replaced by the constructor argument, and it must be non-null because getCount reads its
     * size.
     */
    List<LinkPatDuty> list = new ArrayList<>();

    public ProgramHistoryAdapter(Context context, List<LinkPatDuty> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<LinkPatDuty> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and holder, and convertView is not consulted.
        ViewHolder holder = new ViewHolder();
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_program_history_item, null);
        holder.tv_program_time = (TextView) itemView.findViewById(R.id.tv_program_time);
        holder.tv_program_name = (TextView) itemView.findViewById(R.id.tv_program_name);
        // This TextView is used here only for its background drawable.
        holder.view = (TextView) itemView.findViewById(R.id.view);
        itemView.setTag(holder);
        LinkPatDuty linkPatDuty=list.get(position);
        // stampToDate4 formats the getCreate_time value, and the format itself is defined in
        // MyDateUtils.
        holder.tv_program_time.setText(MyDateUtils.stampToDate4(linkPatDuty.getCreate_time()));
        holder.tv_program_name.setText(linkPatDuty.getDuty_class());
        // position % 7 picks the drawable, so the pattern repeats every seven rows. For example,
        // position 9 gives 2 and shape_corner3, and position 14 gives 0 and shape_corner.
        // Positions are never negative, so the seven cases cover every row.
        switch (position%7){
            case 0:
                holder.view.setBackground(context.getResources().getDrawable(R.drawable.shape_corner));
                break;
            case 1:
                holder.view.setBackground(context.getResources().getDrawable(R.drawable.shape_corner2));
                break;
            case 2:
                holder.view.setBackground(context.getResources().getDrawable(R.drawable.shape_corner3));
                break;
            case 3:
                holder.view.setBackground(context.getResources().getDrawable(R.drawable.shape_corner4));
                break;
            case 4:
                holder.view.setBackground(context.getResources().getDrawable(R.drawable.shape_corner5));
                break;
            case 5:
                holder.view.setBackground(context.getResources().getDrawable(R.drawable.shape_corner6));
                break;
            case 6:
                holder.view.setBackground(context.getResources().getDrawable(R.drawable.shape_corner7));
                break;
        }
        return itemView;
    }


    class ViewHolder {
        TextView tv_program_time;
        TextView tv_program_name;
        TextView view;
    }
}
