/*
 * Shows message-center entries in a swipe-menu RecyclerView, each with its content text, a
 * formatted time and a color for its read state. The swipe library asks for the bare content view,
 * then for a holder around it, then binds it by position. A click on a row goes through the holder
 * to the listener the adapter handed it at bind time, along with the adapter position. updataList
 * replaces the list and redraws every row.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.MessageBean;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.view.OnItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class MessageCenterAdapter extends SwipeMenuAdapter<MessageCenterAdapter.MessageViewHolder> {

    private List<MessageBean> mList;
    private Context mContext;


    /**
     * Passed to each holder when it is bound, so a listener set later reaches a row only when that
     * row is bound again.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public MessageCenterAdapter(List<MessageBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    public void updataList(List<MessageBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // Inflated without attaching it to the parent; the library takes this content view and
        // hands it on to onCompatCreateViewHolder.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item, parent, false);
    }

    @Override
    public MessageViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new MessageViewHolder(realContentView);
    }

    @Override
    public void onCompatBindViewHolder(MessageViewHolder holder, final int position) {
        holder.message_title.setText(mList.get(position).getContent());
        holder.message_time.setText(MyDateUtils.stampToDate(mList.get(position).getCreate_time()));
        // Status "1" shows all three texts in the dialog-line color and "0" shows them in black;
        // any other status keeps the colors left by this holder's last bind.
        if (mList.get(position).getStatus().equals("1")) {
            holder.message_title.setTextColor(mContext.getResources().getColor(R.color.alertdialog_line));
            holder.message_time.setTextColor(mContext.getResources().getColor(R.color.alertdialog_line));
            holder.message_type.setTextColor(mContext.getResources().getColor(R.color.alertdialog_line));
        } else if (mList.get(position).getStatus().equals("0")) {

            holder.message_title.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.message_time.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.message_type.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        // Assigned again on every bind, so a recycled holder always carries the adapter's current
        // listener.
        holder.setOnItemClickListener(mOnItemClickListener);
    }



    @Override
    public int getItemCount() {
        return mList.size();
    }


    static class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        OnItemClickListener mOnItemClickListener;
        private TextView message_title;
        private TextView message_time;
        private TextView message_type;

        public MessageViewHolder(View itemView) {
            super(itemView);
            // The holder handles clicks on the whole row itself and forwards them in onClick.
            itemView.setOnClickListener(this);
            message_title = itemView.findViewById(R.id.message_title);
            message_time = itemView.findViewById(R.id.message_time);
            message_type = itemView.findViewById(R.id.message_type);
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition gives the row's current position, which is
                // RecyclerView.NO_POSITION (-1) if the item was removed before the click is
                // handled.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
