/*
 * Lists DutyInfo entries in list_string_item rows, showing the duty class and a usage line that
 * combines the user's own count with the total number of users. A marker view gets one of seven
 * background drawables, chosen by position in a repeating cycle. The data list can be replaced
 * through setpList, which redraws the list.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.DutyInfo;

import java.util.ArrayList;
import java.util.List;

public class StringAdapter extends BaseAdapter {

    /**
     * The empty ArrayList is replaced by the constructor's argument; if that argument is null,
     * getCount throws NullPointerException.
     */
    List<DutyInfo> pList = new ArrayList<DutyInfo>();
    Context context;

    /**
     * Swaps the list reference without a null check and asks the list view to redraw.
     */
    public void setpList(List<DutyInfo> list){
        this.pList = list;
        notifyDataSetChanged();
    }

    public StringAdapter(Context context,List<DutyInfo> list) {
        this.context = context;
        this.pList = list;
    }

    public int getCount() {
        return pList.size();
    }

    public Object getItem(int position) {
        return pList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row; convertView is ignored, and the holder stored in the
        // tag is never read back.
        ViewHolder holder = new ViewHolder();
        View v_layout = LayoutInflater.from(context).inflate(
                R.layout.list_string_item, null);
        holder.tv_name=(TextView)v_layout.findViewById(R.id.tv_name);
        holder.tv_user_number=(TextView)v_layout.findViewById(R.id.tv_user_number);
        holder.view=(TextView)v_layout.findViewById(R.id.view);
        v_layout.setTag(holder);
        holder.tv_name.setText(pList.get(position).getDutyClass());
        // TextUtils.isEmpty is true for both null and the empty string, and in either case the
        // user's own count is shown as 0.
        if (TextUtils.isEmpty(pList.get(position).getUserCount())) {
            holder.tv_user_number.setText("我使用0次/共" + pList.get(position).getUserNumber() + "人使用");
        }else {
            holder.tv_user_number.setText("我使用" + pList.get(position).getUserCount() + "次/共" + pList.get(position).getUserNumber() + "人使用");
        }

        // Position modulo 7 repeats the seven drawables down the list. For example, position 9
        // gives 2, which selects shape_corner3. Positions are never negative, so cases 0 to 6
        // cover every row.
        int flag=position%7;
        switch (flag){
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
        return v_layout;
    }

    class ViewHolder {
        TextView tv_name, tv_user_number;
        TextView view;
    }
}
