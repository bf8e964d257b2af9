/*
 * Drives a RecyclerView with swipe menus through SwipeMenuAdapter, which splits creation into
 * onCreateContentView and onCompatCreateViewHolder. onCompatBindViewHolder then fills a
 * ReportBean's name and formatted diagnosis date and hides the type view. Clicks flow from the
 * holder to an adapter-level OnItemClickListener that is copied into each holder at bind time, and
 * the listener receives only the adapter position.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.ReportBean;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.view.OnItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class ReportListAdapter extends SwipeMenuAdapter<ReportListAdapter.ReportViewHolder> {
    private List<ReportBean> mList;
    private Context mContext;

    /**
     * The listener is copied into holders only during binding. Rows bound before this call keep
     * the old or null listener until they are rebound, so set it before the list is shown or
     * follow it with a refresh.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    public ReportListAdapter(List<ReportBean> list, Context mContext) {
        mList = list;
        this.mContext = mContext;
    }

    /**
     * Replaces the list reference and rebinds every visible row; a null list makes the next
     * getItemCount throw.
     */
    public void updataList(List<ReportBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params without adding it to the parent.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item, parent, false);
    }

    @Override
    public ReportViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ReportViewHolder(realContentView);
    }

    @Override
    public void onCompatBindViewHolder(ReportViewHolder holder, int position) {
        holder.message_title.setText(mList.get(position).getName());
        holder.message_time.setText(MyDateUtils.stampToDate(mList.get(position).getDiagDate()));
        // The shared message_list_item layout has a type view that this list hides on every bind,
        // so a recycled row never shows it.
        holder.message_type.setVisibility(View.GONE);
        // Handing the current listener over on each bind keeps recycled holders in step with the
        // latest setOnItemClickListener call.
        holder.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ReportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener mOnItemClickListener;
        private TextView message_title, message_time, message_type;

        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        public ReportViewHolder(View realContentView) {
            super(realContentView);
            // The holder registers itself once on the whole row, so a tap anywhere on the content
            // view reaches onClick.
            realContentView.setOnClickListener(this);
            message_title = realContentView.findViewById(R.id.message_title);
            message_time = realContentView.findViewById(R.id.message_time);
            message_type = realContentView.findViewById(R.id.message_type);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition gives the row's current index, or RecyclerView.NO_POSITION
                // (-1) while the row is being removed or the data changed before the next layout;
                // the value is passed on unchecked.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
