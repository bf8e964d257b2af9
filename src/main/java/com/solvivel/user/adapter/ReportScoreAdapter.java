/*
 * Lists score entries as ListView rows, each XsScoreInfo showing its name, type and score in three
 * text views. The list is held by reference and replaced through setIeList, which asks the view to
 * redraw. Row ids are positions.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.XsScoreInfo;

import java.util.ArrayList;
import java.util.List;

public class ReportScoreAdapter extends BaseAdapter {
    List<XsScoreInfo> ieList = new ArrayList<>();
    Context context;

    public ReportScoreAdapter(Context context, List<XsScoreInfo> ieList) {
        this.context = context;
        this.ieList = ieList;
    }

    /**
     * Swapping the list and notifying makes the view call getCount and getView again against the
     * new entries.
     */
    public void setIeList(List<XsScoreInfo> ieList) {
        this.ieList = ieList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ieList.size();
    }

    @Override
    public Object getItem(int i) {
        return ieList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a new row and looks up its views afresh, so no recycled state is
        // read.
        ViewHolder viewHolder = new ViewHolder();
        view = LayoutInflater.from(context).inflate(R.layout.list_report_score_item, null);
        viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.tv_type = (TextView) view.findViewById(R.id.tv_type);
        viewHolder.tv_score = (TextView) view.findViewById(R.id.tv_score);
        view.setTag(viewHolder);
        XsScoreInfo info = ieList.get(i);
        viewHolder.tv_name.setText(info.getName());
        viewHolder.tv_type.setText(info.getType());
        // The score is handed to setText as returned by getScore; the row shows it as text only if
        // getScore yields a CharSequence rather than a resource id.
        viewHolder.tv_score.setText(info.getScore());
        return view;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_type;
        TextView tv_score;
    }
}
