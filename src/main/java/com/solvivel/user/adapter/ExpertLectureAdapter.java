/*
 * Lists expert articles and videos in a swipe-menu RecyclerView, showing title, date, kind label,
 * collection icon, and read and collection counts. onCreateContentView inflates
 * expertlecture_item_layout and onCompatCreateViewHolder wraps it in a holder that looks up the
 * child views once. onCompatBindViewHolder fills them from the ArticleBean at each position.
 * Clicks pass the adapter position to the OnItemClickListener, which is copied into each holder on
 * bind. It should be set before rows are shown or redrawn.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.ArticleBean;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.view.OnItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class ExpertLectureAdapter extends SwipeMenuAdapter<ExpertLectureAdapter.DoctorViewHolder> {
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<ArticleBean> mList;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;

    }

    public ExpertLectureAdapter(List<ArticleBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    /**
     * Replaces the list reference without copying. Later changes to the caller's list show only
     * after the adapter is notified again.
     */
    public void updataList(List<ArticleBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.expertlecture_item_layout, parent, false);
        return itemview;
    }

    @Override
    public DoctorViewHolder onCompatCreateViewHolder(View contentView, int viewType) {
        return new DoctorViewHolder(contentView);
    }

    @Override
    public void onCompatBindViewHolder(DoctorViewHolder holder, int position) {
        holder.article_title.setText(mList.get(position).getTitle());
        // createTime passes through MyDateUtils.stampToDate2 before display.
        holder.article_time.setText(MyDateUtils.stampToDate2(mList.get(position).getCreateTime()));
        // Only "1" and "2" set a label; any other type clears the TextView so a recycled holder
        // does not keep the previous row's label.
        if (TextUtils.equals(mList.get(position).getType(), "1")) {
            holder.article_type.setText("文章");
        } else if (TextUtils.equals(mList.get(position).getType(), "2")) {
            holder.article_type.setText("视频");
        } else {
            holder.article_type.setText("");
        }
        // is_collection "1" selects expertlecture_img1. Any other value, null included, selects
        // expertlecture_img2, so each bind resets a recycled holder's icon.
        if (TextUtils.equals("1", mList.get(position).getIs_collection())) {
            holder.expertlecture_img.setImageResource(R.drawable.expertlecture_img1);
        } else {
            holder.expertlecture_img.setImageResource(R.drawable.expertlecture_img2);
        }
        // Read and collection counts are shown straight from the bean, with no unit or formatting.
        holder.articles_read.setText(mList.get(position).getRead_num());
        holder.articles_collect.setText(mList.get(position).getCollection_num());
        holder.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds one article row's views and registers itself as the whole row's click handler.
     */
    static class DoctorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView article_title;
        private TextView article_type;
        private TextView article_time;
        private TextView articles_read;
        private TextView articles_collect;
        ImageView expertlecture_img;
        OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public DoctorViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            article_title = itemView.findViewById(R.id.article_title);
            article_type = itemView.findViewById(R.id.article_type);
            article_time = itemView.findViewById(R.id.article_time);
            articles_read = itemView.findViewById(R.id.articles_read);
            articles_collect = itemView.findViewById(R.id.articles_collect);
            expertlecture_img = itemView.findViewById(R.id.expertlecture_img);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Passes the holder's current adapter position, RecyclerView.NO_POSITION (-1) when
                // the item is pending removal.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }


}
