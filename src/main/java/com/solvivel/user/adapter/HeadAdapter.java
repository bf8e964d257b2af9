/*
 * Lists group names as a single-selection column. The row at selectPosition is drawn with white
 * text on the base_bg_green colour, and every other row with black text on text_color10.
 * selectPosition starts at 0, so the first group is highlighted until setSelectPosition picks
 * another.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.Food;

import java.util.ArrayList;
import java.util.List;

public class HeadAdapter extends BaseAdapter{

    List<Food> heads = new ArrayList<Food>();
    Context context;
    private LayoutInflater mInflater;
    private int selectPosition;

    public HeadAdapter(List<Food> heads, Context context) {
        this.heads = heads;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return heads.size();
    }

    @Override
    public Object getItem(int position) {
        return heads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on each call instead of reusing convertView, so each row starts from
        // the layout's defaults before its colours are set.
        View view = mInflater.inflate(R.layout.list_check_sys_item, null);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        name.setText(heads.get(position).getGroupName());
        if (position == selectPosition) {
            name.setTextColor(Color.WHITE);
            name.setBackgroundColor(context.getResources()
                    .getColor(R.color.base_bg_green));
        } else {
            name.setTextColor(Color.BLACK);
            name.setBackgroundColor(context.getResources()
                    .getColor(R.color.text_color10));
        }

        return view;
    }

    public void setSelectPosition(int selectPosition) {
        // Setting the same position again returns without a redraw; any other value redraws every
        // row, so the old highlight is cleared and the new one drawn in one pass.
        if (this.selectPosition == selectPosition) {
            return;
        } else {
            this.selectPosition = selectPosition;
            notifyDataSetChanged();
        }
    }
}
