/*
 * Lists PatPdVisit reports, one row each. A row shows the duty class as its title, the diagnosis
 * timestamp formatted two ways by MyDateUtils, and a label for the comparison toggle. The label
 * only mirrors isPk, because no click handling is attached here, so flipping the flag and
 * refreshing through setpList or notifyDataSetChanged is up to the caller.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.PatPdVisit;
import com.solvivel.user.utils.MyDateUtils;

import java.util.ArrayList;
import java.util.List;

public class PkReportAdapter extends BaseAdapter {
    Context context;
    /**
     * Replaced by the constructor argument, and it must be non-null for getCount.
     */
    List<PatPdVisit> pList = new ArrayList<>();

    public PkReportAdapter(Context context, List<PatPdVisit> pList) {
        this.context = context;
        this.pList=pList;
    }

    public void setpList(List<PatPdVisit> pList) {
        this.pList=pList;
        notifyDataSetChanged();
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
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_pk_report_item, null);
        holder.tv_report_name = (TextView) itemView.findViewById(R.id.tv_report_name);
        holder.tv_report_time = (TextView) itemView.findViewById(R.id.tv_report_time);
        holder.tv_report_time2 = (TextView) itemView.findViewById(R.id.tv_report_time2);
        holder.tv_pk = (TextView) itemView.findViewById(R.id.tv_pk);
        itemView.setTag(holder);
        holder.tv_report_name.setText(pList.get(position).getDutyClass());
        // Both time views read the same getDiagDate value, and stampToDate6 and stampToDate5
        // decide the two formats.
        holder.tv_report_time.setText(MyDateUtils.stampToDate6(pList.get(position).getDiagDate()));
        holder.tv_report_time2.setText(MyDateUtils.stampToDate5(pList.get(position).getDiagDate()));
        // When isPk is true the label is 移除对比 (remove from comparison), and when it is false the
        // label is 加入对比 (add to comparison).
        if (pList.get(position).isPk()){
            holder.tv_pk.setText("移除对比");
        }else {
            holder.tv_pk.setText("加入对比");
        }
        return itemView;
    }


    class ViewHolder {
        TextView tv_report_name;
        TextView tv_report_time;
        TextView tv_report_time2;
        TextView tv_pk;
    }
}
