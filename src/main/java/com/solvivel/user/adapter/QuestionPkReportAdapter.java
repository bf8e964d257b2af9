/*
 * Lists question reports that can be marked for comparison. Each LinkPatQuestion row shows its
 * name, its creation time in two formats and a label that reflects whether the item is currently
 * in the comparison set. setpList replaces the referenced list and redraws.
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

public class QuestionPkReportAdapter extends BaseAdapter {
    List<LinkPatQuestion> pList = new ArrayList<>();
    Context context;

    public QuestionPkReportAdapter(Context context, List<LinkPatQuestion> pList) {
        this.context = context;
        this.pList = pList;
    }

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
        // Each call inflates a fresh row and binds all four views, so the label never shows a
        // stale value from a recycled row.
        view = LayoutInflater.from(context).inflate(R.layout.list_pk_report_item, null);
        viewHolder.tv_report_name = (TextView) view.findViewById(R.id.tv_report_name);
        viewHolder.tv_report_time = (TextView) view.findViewById(R.id.tv_report_time);
        viewHolder.tv_report_time2 = (TextView) view.findViewById(R.id.tv_report_time2);
        viewHolder.tv_pk = (TextView) view.findViewById(R.id.tv_pk);
        view.setTag(viewHolder);
        viewHolder.tv_report_name.setText(pList.get(i).getName());
        // The same creation timestamp is rendered twice, through two different MyDateUtils
        // formats, into two separate text views.
        viewHolder.tv_report_time.setText(MyDateUtils.stampToDate6(pList.get(i).getCreateTime()));
        viewHolder.tv_report_time2.setText(MyDateUtils.stampToDate5(pList.get(i).getCreateTime()));
        // The label depends only on the item's isPk flag: true shows the first text and false the
        // second. The adapter never changes the flag, so whatever code toggles it must call
        // setpList or notifyDataSetChanged before the label updates.
        if (pList.get(i).isPk()) {
            viewHolder.tv_pk.setText("移除对比");
        } else {
            viewHolder.tv_pk.setText("加入对比");
        }
        return view;
    }

    class ViewHolder {
        TextView tv_report_name;
        TextView tv_report_time;
        TextView tv_report_time2;
        TextView tv_pk;
    }
}
