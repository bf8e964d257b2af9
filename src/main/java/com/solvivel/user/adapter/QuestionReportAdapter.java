/*
 * Lists question reports as ListView rows. Each LinkPatQuestion shows its name and its creation
 * time rendered in two formats. The adapter holds the caller's list by reference, and setpList
 * swaps it and asks the view to redraw. The row layout is list_report_item, which ReportAdapter
 * also uses.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.LinkPatQuestion;
import com.solvivel.user.utils.MyDateUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionReportAdapter extends BaseAdapter {
    List<LinkPatQuestion> pList = new ArrayList<>();
    Context context;

    public QuestionReportAdapter(Context context, List<LinkPatQuestion> pList) {
        this.context = context;
        this.pList = pList;
    }

    /**
     * After this call, getCount and getView read the new list, and the attached ListView
     * re-queries them because of the notification.
     */
    public void setpList(List<LinkPatQuestion> pList) {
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
        // A row is inflated and its three text views are looked up on every call; the holder set
        // as the tag is never read back here.
        view = LayoutInflater.from(context).inflate(R.layout.list_report_item, null);
        viewHolder.tv_report_name = (TextView) view.findViewById(R.id.tv_report_name);
        viewHolder.tv_report_time = (TextView) view.findViewById(R.id.tv_report_time);
        viewHolder.tv_report_time2 = (TextView) view.findViewById(R.id.tv_report_time2);
        view.setTag(viewHolder);
        viewHolder.tv_report_name.setText(pList.get(i).getName());
        // Both time views take the same createTime, formatted by stampToDate6 and stampToDate5
        // respectively.
        viewHolder.tv_report_time.setText(MyDateUtils.stampToDate6(pList.get(i).getCreateTime()));
        viewHolder.tv_report_time2.setText(MyDateUtils.stampToDate5(pList.get(i).getCreateTime()));
        return view;
    }

    class ViewHolder {
        TextView tv_report_name;
        TextView tv_report_time;
        TextView tv_report_time2;
    }
}
