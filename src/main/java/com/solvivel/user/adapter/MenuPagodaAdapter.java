/*
 * Lists food items as rows of name and weight in grams, read from HealthCardBean entries. getCount
 * and getItem tolerate a null list, and getItem also an out-of-range position, returning zero or
 * null; getView reuses rows through a holder stored in the view tag.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.HealthCardBean;

import java.util.List;

public class MenuPagodaAdapter extends BaseAdapter {

    private Context mContext;
    private List<HealthCardBean> hcbList;

    public MenuPagodaAdapter(Context mContext, List<HealthCardBean> hcbList) {
        this.mContext = mContext;
        this.hcbList = hcbList;
    }

    @Override
    public int getCount() {
        return hcbList != null ? hcbList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for a null list, a negative position or one past the
        // end, such as position 3 of a 3-item list.
        if (getCount() > 0 && 0 <= position && position < hcbList.size()) {
            return hcbList.get(position);
        }

        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_pagoda_item, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvWeight = (TextView) convertView.findViewById(R.id.tv_weight);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (viewHolder) convertView.getTag();
        }

        // Both texts are rewritten on each bind, so a recycled row shows only the current food.
        HealthCardBean hcb = hcbList.get(position);
        viewHolder.tvName.setText(hcb.getFood_name());
        viewHolder.tvWeight.setText(hcb.getWeight() + "克");

        return convertView;
    }

    class viewHolder {
        private TextView tvName, tvWeight;
    }
}
