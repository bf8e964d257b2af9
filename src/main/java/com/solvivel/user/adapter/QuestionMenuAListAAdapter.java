/*
 * Feeds a ListView of device type groups, one row per IntelligentDeviceType showing its name over
 * a background chosen by row position. The list is held by reference; setpList replaces it and
 * triggers a redraw. Row ids are simply positions.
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
import com.solvivel.user.bean.IntelligentDeviceType;

import java.util.ArrayList;
import java.util.List;

public class QuestionMenuAListAAdapter extends BaseAdapter {
    List<IntelligentDeviceType> typeList = new ArrayList<>();
    Context context;

    public QuestionMenuAListAAdapter(Context context, List<IntelligentDeviceType> typeList) {
        this.context = context;
        this.typeList = typeList;
    }

    /**
     * Replaces the list and notifies the view; it keeps the setpList name used by the sibling
     * adapters even though the field is typeList.
     */
    public void setpList(List<IntelligentDeviceType> typeList) {
        this.typeList = typeList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return typeList.size();
    }

    @Override
    public Object getItem(int i) {
        return typeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, so nothing from a previous item carries over and
        // each branch below starts from the layout's default background.
        ViewHolder viewHolder = new ViewHolder();
        view = LayoutInflater.from(context).inflate(
                R.layout.parent_group_item, null);
        viewHolder.parentGroupTV = (TextView) view.findViewById(R.id.parentGroupTV);
        viewHolder.ll_bac = (LinearLayout) view.findViewById(R.id.ll_bac);
        viewHolder.tv_user_number = (TextView) view.findViewById(R.id.tv_user_number);
        view.setTag(viewHolder);
        // Only the first five positions get a fixed drawable each. From index 5 on, the row keeps
        // the background the layout defines. The artwork follows the row order, not the item, so
        // reordering typeList changes which group gets which image. For example, with six types,
        // index 2 shows xb_bj and index 5 shows the layout default.
        if (i == 0) {
            viewHolder.ll_bac.setBackground(context.getResources().getDrawable(
                    R.drawable.pd_zd));
        } else if (i == 1) {
            viewHolder.ll_bac.setBackground(context.getResources().getDrawable(
                    R.drawable.pd_bd));
        } else if (i == 2) {
            viewHolder.ll_bac.setBackground(context.getResources().getDrawable(
                    R.drawable.xb_bj));
        } else if (i == 3) {
            viewHolder.ll_bac.setBackground(context.getResources().getDrawable(
                    R.drawable.xt_xf));
        } else if (i == 4) {
            viewHolder.ll_bac.setBackground(context.getResources().getDrawable(
                    R.drawable.pd_kfq));
        }
        // The name is read after the background is set; an index beyond typeList's size throws
        // here, but the view only asks for indices below getCount.
        IntelligentDeviceType type = typeList.get(i);
        viewHolder.parentGroupTV.setText(type.getName());
        return view;
    }

    class ViewHolder {
        TextView parentGroupTV;
        TextView tv_user_number;
        LinearLayout ll_bac;
    }
}
