/*
 * Shows doctor teams in a swipe-menu RecyclerView, each row giving the team name, memo, creation
 * date and a pin mark. The first num rows count as pinned, so the caller must order the list with
 * pinned teams first and pass their count to updataList. Clicks go to the registered
 * OnItemClickListener, which each holder receives on bind.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.DoctorTeamBean;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.view.OnItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class DoctorTeamAdapter extends SwipeMenuAdapter<DoctorTeamAdapter.DoctorViewHolder> {
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<DoctorTeamBean> mList;
    /**
     * Number of leading rows that show the pin. The default -1 matches no position, so no pin
     * appears until updataList sets a count.
     */
    int num = -1;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;

    }

    public DoctorTeamAdapter(List<DoctorTeamBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    /**
     * List and pin count change together so that one notifyDataSetChanged redraws rows with
     * matching pins.
     */
    public void updataList(List<DoctorTeamBean> mList, int num) {
        this.mList = mList;
        this.num = num;
        notifyDataSetChanged();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.doctor_team_item, parent, false);
        return itemview;
    }

    @Override
    public DoctorViewHolder onCompatCreateViewHolder(View contentView, int viewType) {
        return new DoctorViewHolder(contentView);
    }

    @Override
    public void onCompatBindViewHolder(DoctorViewHolder holder, int position) {
        holder.doctorteam_name.setText(mList.get(position).getTeam_name());
        // create_time passes through MyDateUtils.stampToDate2 before display.
        holder.doctorteam_createtime.setText(MyDateUtils.stampToDate2(mList.get(position).getCreate_time()));
        holder.doctorteam_memo.setText(mList.get(position).getTeam_memo());
        holder.setOnItemClickListener(mOnItemClickListener);
        // With num 2, positions 0 and 1 show the pin and later positions hide it. INVISIBLE keeps
        // the icon's space, so row text does not shift. Both states are set on every bind, which
        // clears the pin on recycled holders.
        if (position < num) {
            holder.iv_pin.setVisibility(View.VISIBLE);
        } else {
            holder.iv_pin.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class DoctorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView doctorteam_name;
        private TextView doctorteam_memo;
        private TextView doctorteam_createtime;
        ImageView iv_pin;
        OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public DoctorViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            doctorteam_name = itemView.findViewById(R.id.doctorteam_name);
            doctorteam_createtime = itemView.findViewById(R.id.doctorteam_createtime);
            doctorteam_memo = itemView.findViewById(R.id.doctorteam_memo);
            iv_pin = itemView.findViewById(R.id.iv_pin);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Reports the position current at click time, RecyclerView.NO_POSITION (-1) if the
                // item is being removed.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }


}
