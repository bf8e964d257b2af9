/*
 * Binds doctor entries to rows of a swipe-menu RecyclerView, showing name, introduction, post,
 * hospital and a portrait. onCreateContentView inflates doctor_list_item and
 * onCompatCreateViewHolder wraps that view in a DoctorViewHolder, which finds the child views
 * once. onCompatBindViewHolder then copies the bean at each position into them. Row clicks reach
 * the OnItemClickListener the owner registers, which is handed to each holder on every bind.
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
import com.solvivel.user.bean.DoctorBean;
import com.solvivel.user.utils.ImageUtils;
import com.solvivel.user.view.OnItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class DoctorListAdapter extends SwipeMenuAdapter<DoctorListAdapter.DoctorViewHolder> {
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<DoctorBean> mList;

    /**
     * The new listener reaches a holder only when that holder is next bound, because
     * onCompatBindViewHolder copies it in.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;

    }

    public DoctorListAdapter(List<DoctorBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    /**
     * Swaps the list reference, with no copy, and redraws every row.
     */
    public void updataList(List<DoctorBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.doctor_list_item, parent, false);
        return itemview;
    }

    @Override
    public DoctorViewHolder onCompatCreateViewHolder(View contentView, int viewType) {
        return new DoctorViewHolder(contentView);
    }

    @Override
    public void onCompatBindViewHolder(DoctorViewHolder holder, int position) {
        // Empty or null fields are set to an empty string rather than skipped, so a recycled
        // holder never keeps the previous doctor's text.
        if (TextUtils.isEmpty(mList.get(position).getDoc_name())) {
            holder.doctor_name.setText("");
        } else {
            holder.doctor_name.setText(mList.get(position).getDoc_name());
        }
        if (TextUtils.isEmpty(mList.get(position).getIntroduce())) {
            holder.doctor_introduce.setText("");
        } else {
            holder.doctor_introduce.setText(mList.get(position).getIntroduce());
        }
        // The post line is filled from the bean's name field.
        if (TextUtils.isEmpty(mList.get(position).getName())) {
            holder.doctor_post.setText("");
        } else {
            holder.doctor_post.setText(mList.get(position).getName());
        }
        if (TextUtils.isEmpty(mList.get(position).getHos_name())) {
            holder.doctor_hospital.setText("");
        } else {
            holder.doctor_hospital.setText(mList.get(position).getHos_name());
        }
        // An empty or null portrait path shows the bundled default drawable. Otherwise the
        // relative path is appended to a fixed base address and loaded through
        // ImageUtils.loadImageView.
        if (TextUtils.isEmpty(mList.get(position).getPortrait())) {
            holder.doc_header_image.setImageResource(R.drawable.sogo);
        } else {
            ImageUtils.loadImageView(mContext, "https://app.example/" + mList.get(position).getPortrait(), holder.doc_header_image);
        }

        holder.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class DoctorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView doc_header_image;
        private TextView doctor_hospital;
        private TextView doctor_post;
        private TextView doctor_name;
        private TextView doctor_introduce;
        OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public DoctorViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, with this holder as its handler.
            itemView.setOnClickListener(this);
            doctor_name = itemView.findViewById(R.id.doctor_name);
            doctor_post = itemView.findViewById(R.id.doctor_post);
            doctor_hospital = itemView.findViewById(R.id.doctor_hospital);
            doctor_introduce = itemView.findViewById(R.id.doctor_introduce);
            doc_header_image = itemView.findViewById(R.id.doc_header_image);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition gives the row's current place in the adapter. It is
                // RecyclerView.NO_POSITION (-1) while the item is pending removal, so the listener
                // can receive -1.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }


}
