/*
 * Lists visit records as ListView rows. Each PatPdVisit shows its duty class as the name and its
 * diagnosis date in two formats. It shares the list_report_item layout with QuestionReportAdapter,
 * and setpList swaps the referenced list and redraws.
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

public class ReportAdapter extends BaseAdapter {
    List<PatPdVisit> pList = new ArrayList<>();
    Context context;

    public ReportAdapter(Context context, List<PatPdVisit> pList) {
        this.context = context;
        this.pList = pList;
    }

    /**
     * Replaces the list by reference and notifies the view, so the caller's later edits to that
     * list also show after the next refresh.
     */
    public void setpList(List<PatPdVisit> pList) {
        this.pList = pList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pList.size();
    }

    @Override
    public Object getItem(int i) {
        return pList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        // Each call inflates a new row, so every bind starts from the layout's defaults.
        view = LayoutInflater.from(context).inflate(R.layout.list_report_item, null);
        viewHolder.tv_report_name = (TextView) view.findViewById(R.id.tv_report_name);
        viewHolder.tv_report_time = (TextView) view.findViewById(R.id.tv_report_time);
        viewHolder.tv_report_time2 = (TextView) view.findViewById(R.id.tv_report_time2);
        view.setTag(viewHolder);
        // The duty class fills the name slot, and diagDate drives both time slots through two
        // MyDateUtils formats.
        viewHolder.tv_report_name.setText(pList.get(i).getDutyClass());
        viewHolder.tv_report_time.setText(MyDateUtils.stampToDate6(pList.get(i).getDiagDate()));
        viewHolder.tv_report_time2.setText(MyDateUtils.stampToDate5(pList.get(i).getDiagDate()));
        return view;
    }

    class ViewHolder {
        TextView tv_report_name;
        TextView tv_report_time;
        TextView tv_report_time2;
    }
}
