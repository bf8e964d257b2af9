/*
 * Renders one row per PhasInfo program segment, showing its name, duration and rest time plus up
 * to three channel blocks. getView walks the segment's ChanStimTemp list and routes each entry by
 * its channel number string to the block for channel 1, 2 or 3. There it writes pl and mk into the
 * tv_frequency and tv_pulse_width views, shows the first template's name and loads a template
 * image through ImageUtils. The list comes from the constructor or setpIndoList, which refreshes
 * the view.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.ChanStimTemp;
import com.solvivel.user.bean.PhasInfo;
import com.solvivel.user.bean.StimSimTemp;
import com.solvivel.user.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PdDCJProgramFragmentListAdapter extends BaseAdapter {
    Context context;
    /**
     * Replaced by the constructor argument, and it must be non-null because getCount calls size()
     * on it.
     */
    List<PhasInfo> pIndoList = new ArrayList<>();

    public PdDCJProgramFragmentListAdapter(List<PhasInfo> pIndoList, Context context) {
        this.context = context;
        this.pIndoList = pIndoList;
    }

    public void setpIndoList(List<PhasInfo> pIndoList) {
        this.pIndoList = pIndoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pIndoList.size();
    }

    @Override
    public Object getItem(int position) {
        return pIndoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and holder, and convertView is not consulted.
        ViewHolder holder = new ViewHolder();
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_pd_dcj_program_fragment, null);
        holder.iv_fragment_pic = (ImageView) itemView.findViewById(R.id.iv_fragment_pic);
        holder.tv_fragment_name = (TextView) itemView.findViewById(R.id.tv_fragment_name);
        holder.tv_fragment_time = (TextView) itemView.findViewById(R.id.tv_fragment_time);
        holder.tv_fragment_rest_time = (TextView) itemView.findViewById(R.id.tv_fragment_rest_time);
        holder.ll_one_channel = (LinearLayout) itemView.findViewById(R.id.ll_one_channel);
        holder.ll_two_channel = (LinearLayout) itemView.findViewById(R.id.ll_two_channel);
        holder.ll_three_channel = (LinearLayout) itemView.findViewById(R.id.ll_three_channel);
        holder.tv_frequency1 = (TextView) itemView.findViewById(R.id.tv_frequency1);
        holder.tv_frequency2 = (TextView) itemView.findViewById(R.id.tv_frequency2);
        holder.tv_frequency3 = (TextView) itemView.findViewById(R.id.tv_frequency3);
        holder.tv_pulse_width1 = (TextView) itemView.findViewById(R.id.tv_pulse_width1);
        holder.tv_pulse_width2 = (TextView) itemView.findViewById(R.id.tv_pulse_width2);
        holder.tv_pulse_width3 = (TextView) itemView.findViewById(R.id.tv_pulse_width3);
        holder.tv_template1 = (TextView) itemView.findViewById(R.id.tv_template1);
        holder.tv_template2 = (TextView) itemView.findViewById(R.id.tv_template2);
        holder.tv_template3 = (TextView) itemView.findViewById(R.id.tv_template3);
        holder.iv_template1 = (ImageView) itemView.findViewById(R.id.iv_template1);
        holder.iv_template2 = (ImageView) itemView.findViewById(R.id.iv_template2);
        holder.iv_template3 = (ImageView) itemView.findViewById(R.id.iv_template3);
        itemView.setTag(holder);
        // The text fields are prefixed with fixed captions, and a null value concatenates as the
        // text null.
        holder.tv_fragment_name.setText("片段名称:" + pIndoList.get(position).getPhasName());
        holder.tv_fragment_time.setText("片段时间:" + pIndoList.get(position).getDuraTime());
        holder.tv_fragment_rest_time.setText("休息时间:" + pIndoList.get(position).getRestTime());
        // This list must be non-null. When it is empty, all three channel blocks keep the
        // visibility the layout gives them.
        List<ChanStimTemp> chanStimTempList = pIndoList.get(position).getChanStimTempList();
        for (int i = 0; i < chanStimTempList.size(); i++) {
            // chanNum is compared as a string. TextUtils.equals treats null as unequal to "1", "2"
            // and "3", so a null entry or any other number is skipped.
            String chanNum = chanStimTempList.get(i).getChanNum();
            String pl = chanStimTempList.get(i).getPl();
            String mk = chanStimTempList.get(i).getMk();
            // Only the first StimSimTemp of each channel is used, both for this name and for the
            // image id below, so an empty list throws IndexOutOfBoundsException.
            String tempName = chanStimTempList.get(i).getStimSimTempList().get(0).getTempName();
            // Blocks are only ever made VISIBLE here. If two entries share a channel number, the
            // later one overwrites the texts and image of the earlier one.
            if (TextUtils.equals("1", chanNum)) {
                holder.ll_one_channel.setVisibility(View.VISIBLE);
                holder.tv_frequency1.setText(pl);
                holder.tv_pulse_width1.setText(mk);
                holder.tv_template1.setText(tempName);
                // The image address is the template id plus a .jpg suffix, appended to a fixed
                // upload path.
                ImageUtils.loadImageView(context, "https://media.example/upload/program/" + chanStimTempList.get(i).getStimSimTempList().get(0).getTempId() + ".jpg", holder.iv_template1);
            } else if (TextUtils.equals("2", chanNum)) {
                holder.ll_two_channel.setVisibility(View.VISIBLE);
                holder.tv_frequency2.setText(pl);
                holder.tv_pulse_width2.setText(mk);
                holder.tv_template2.setText(tempName);
                ImageUtils.loadImageView(context, "https://media.example/upload/program/" + chanStimTempList.get(i).getStimSimTempList().get(0).getTempId() + ".jpg", holder.iv_template2);
            } else if (TextUtils.equals("3", chanNum)) {
                holder.ll_three_channel.setVisibility(View.VISIBLE);
                holder.tv_frequency3.setText(pl);
                holder.tv_pulse_width3.setText(mk);
                holder.tv_template3.setText(tempName);
                ImageUtils.loadImageView(context, "https://media.example/upload/program/" + chanStimTempList.get(i).getStimSimTempList().get(0).getTempId() + ".jpg", holder.iv_template3);
            }
        }
        return itemView;
    }

    class ViewHolder {
        ImageView iv_fragment_pic;
        TextView tv_fragment_name;
        TextView tv_fragment_time;
        TextView tv_fragment_rest_time;
        LinearLayout ll_one_channel;
        LinearLayout ll_two_channel;
        LinearLayout ll_three_channel;
        TextView tv_frequency1;
        TextView tv_frequency2;
        TextView tv_frequency3;
        TextView tv_pulse_width1;
        TextView tv_pulse_width2;
        TextView tv_pulse_width3;
        TextView tv_template1;
        TextView tv_template2;
        TextView tv_template3;
        ImageView iv_template1;
        ImageView iv_template2;
        ImageView iv_template3;
    }
}
