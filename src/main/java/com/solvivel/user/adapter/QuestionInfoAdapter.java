/*
 * Backs a ListView of question entries, one row per QuestionInfo showing team name, question
 * content, a category tag and the formatted creation time. The list comes in through the
 * constructor or setpList, which also asks the attached view to redraw. The adapter holds the
 * caller's list by reference, so the caller's later changes to it appear after the next
 * notifyDataSetChanged. The row position doubles as the item id.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.QuestionInfo;
import com.solvivel.user.utils.MyDateUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionInfoAdapter extends BaseAdapter {
    List<QuestionInfo> pList = new ArrayList<>();
    Context context;

    public QuestionInfoAdapter(Context context, List<QuestionInfo> pList) {
        this.context = context;
        this.pList = pList;
    }

    /**
     * Swaps the backing list and makes the attached view re-query count and rows; passing null
     * makes the next getCount throw NullPointerException.
     */
    public void setpList(List<QuestionInfo> pList) {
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
        // Each call inflates a new row from the layout and looks up its four text views; the
        // holder stored as the tag is not read back in this method.
        ViewHolder viewHolder = new ViewHolder();
        view = LayoutInflater.from(context).inflate(R.layout.list_question_info_item, null);
        viewHolder.tvTag = (TextView) view.findViewById(R.id.tv_tag);
        viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
        viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
        view.setTag(viewHolder);
        QuestionInfo info = pList.get(i);
        // The title slot shows the team name and the name slot shows the question content, not the
        // other way round.
        viewHolder.tvTitle.setText(info.getTeamName());
        viewHolder.tvName.setText(info.getQuestionContent());
        String type = "";
        // Maps the two-digit business system code to a category label. Any code outside "01" to
        // "07" leaves the tag blank, and a null code throws NullPointerException, since a String
        // switch dereferences its value.
        switch (info.getLinkBusinessSysId()) {
            case "01":
                type = "心身";
                break;
            case "02":
                type = "孕期";
                break;
            case "03":
                type = "产后";
                break;
            case "04":
                type = "盆底";
                break;
            case "05":
                type = "母乳";
                break;
            case "06":
                type = "运动";
                break;
            case "07":
                type = "饮食";
                break;
        }
        viewHolder.tvTag.setText(type);
        viewHolder.tvTime.setText(MyDateUtils.stampToDate(info.getCreatTime()));
        return view;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvTag;
        TextView tvName;
        TextView tvTime;
    }
}
