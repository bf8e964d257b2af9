/*
 * Lists GxPkInfo entries as ranked rows showing name, score and selection status. The list is
 * supplied in the constructor or replaced through setpList, which refreshes the view. getpList
 * returns that same list object, so changes made through it appear only after the next
 * notifyDataSetChanged.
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
import com.solvivel.user.bean.GxPkInfo;

import java.util.ArrayList;
import java.util.List;

public class PatInfoListAdapter extends BaseAdapter {
    Context context;
    /**
     * Replaced by the constructor argument. getCount calls size() on it, so it must not be null.
     */
    List<GxPkInfo> pList = new ArrayList<>();

    public PatInfoListAdapter(Context context, List<GxPkInfo> pList) {
        this.context = context;
        this.pList=pList;
    }

    public void setpList(List<GxPkInfo> pList) {
        this.pList=pList;
        notifyDataSetChanged();
    }
    public List<GxPkInfo> getpList() {
        return pList;
    }
    @Override
    public int getCount() {
        return pList.size();
    }

    @Override
    public Object getItem(int position) {
        return pList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and holder, and convertView is not consulted.
        ViewHolder holder = new ViewHolder();
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_gx_pk_item, null);
        holder.tv_pk_name = (TextView) itemView.findViewById(R.id.tv_pk_name);
        holder.tv_pk_score = (TextView) itemView.findViewById(R.id.tv_pk_score);
        holder.tv_pk_ranking = (TextView) itemView.findViewById(R.id.tv_pk_ranking);
        holder.tv_pk_status = (TextView) itemView.findViewById(R.id.tv_pk_status);
        itemView.setTag(holder);
        // The rank comes from the row position, not from the item: position 0 shows 第1名 and
        // position 4 shows 第5名.
        holder.tv_pk_ranking.setText("第"+(position+1)+"名");
        // TextUtils.isEmpty is true for both null and an empty name, so either case falls back to
        // the fixed label 主机.
        if (TextUtils.isEmpty(pList.get(position).getName())){
            holder.tv_pk_name.setText("主机");
        }else {
            holder.tv_pk_name.setText(pList.get(position).getName());
        }

        holder.tv_pk_score.setText(pList.get(position).getScore()+"分");
        // The status text is set in both branches, so an unselected row shows nothing.
        if (pList.get(position).isSelect()){
            holder.tv_pk_status.setText("已选择");
        }else {
            holder.tv_pk_status.setText("");
        }
        return itemView;
    }


    class ViewHolder {
        TextView tv_pk_name;
        TextView tv_pk_score;
        TextView tv_pk_ranking;
        TextView tv_pk_status;
    }
}
