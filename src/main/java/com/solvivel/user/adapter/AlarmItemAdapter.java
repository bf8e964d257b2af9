/*
 * Lists bracelet alarms from an ArrayList of AlarmInfo, showing each alarm's hour and minute, its
 * weekday labels and an on/off checkbox. The bracelet service turns the packed alarmtData value
 * into a boolean array. Index 0 drives the checkbox, and indexes 1 to 7 choose the day labels.
 * Toggling the checkbox writes the new switch state back through the service, and tapping a row
 * opens EditAlarmActivity for that position.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.activity.bracelet.EditAlarmActivity;
import com.solvivel.user.app.MainApplication;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.zjw.zhbraceletsdk.bean.AlarmInfo;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import java.util.ArrayList;

public class AlarmItemAdapter extends SwipeMenuAdapter<AlarmItemAdapter.AlarmViewHolder> {
    /**
     * Fetched once from MainApplication when the adapter is built; every bind and toggle uses this
     * same instance.
     */
    ZhBraceletService mBleService = MainApplication.getZhBraceletService();
    ArrayList<AlarmInfo> list = new ArrayList<>();
    Context context;

    public AlarmItemAdapter(Context context, ArrayList<AlarmInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(ArrayList<AlarmInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_alarm_item, parent, false);
        return view;
    }

    @Override
    public AlarmViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new AlarmViewHolder(realContentView);
    }

    @Override
    public void onCompatBindViewHolder(AlarmViewHolder holder, final int position) {
        AlarmInfo alarmInfo = list.get(position);
        boolean[] checkBoolean = mBleService.getCheckBoolean((byte) alarmInfo.getAlarmtData());
        // The old listener is cleared before setChecked, otherwise a listener left on a recycled
        // holder by another row would fire and save that row's alarm with this row's state.
        holder.cb_open.setOnCheckedChangeListener(null);
        holder.cb_open.setChecked(checkBoolean[0]);
        // Hour and minute are joined as they come, so 7 and 5 show as "7--5" with no zero padding.
        holder.tv_time.setText(alarmInfo.getAlarmtHour() + "--" + alarmInfo.getAlarmtMin());

        // Day labels are appended in index order from 1 to 7, each with a leading space, so
        // indexes 1 and 3 give " 一 三"; with no day set the text is empty.
        StringBuffer buffer = new StringBuffer();
        if (checkBoolean[1]) {
            buffer.append(" 一");
        }
        if (checkBoolean[2]) {
            buffer.append(" 二");
        }
        if (checkBoolean[3]) {
            buffer.append(" 三");
        }
        if (checkBoolean[4]) {
            buffer.append(" 四");
        }
        if (checkBoolean[5]) {
            buffer.append(" 五");
        }
        if (checkBoolean[6]) {
            buffer.append(" 六");
        }
        if (checkBoolean[7]) {
            buffer.append(" 日");
        }
        holder.tv_week.setText(buffer.toString());
        //开关监听
        holder.cb_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // The toggle reads the alarm list from the service, not this adapter's list, and
            // indexes it with the position captured at bind time.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //获取闹钟信息列表
                ArrayList<AlarmInfo> alarmInfoList = mBleService.getAlarmData();
                //获取当前操作项闹钟信息
                AlarmInfo alarmInfo = alarmInfoList.get(position);
                //获取当前闹钟信息的日期状态
                boolean[] checkBoolean = mBleService.getCheckBoolean((byte) alarmInfo.getAlarmtData());
                //更新当前闹钟信息的开关状态
                checkBoolean[0] = isChecked;
                // Only the switch entry of the array was changed, so the value packed by
                // getCheckInt keeps the alarm's day selections.
                alarmInfo.setAlarmtData(mBleService.getCheckInt(checkBoolean));
                //保存当前闹钟信息到闹钟列表
                ArrayList<AlarmInfo> list = mBleService.updateAlarmData(alarmInfoList, alarmInfo, position);
                //保存闹钟列表
                mBleService.saveAlarmData(list);
            }
        });

        holder.ll_all_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row position is passed as a string, so row 2 becomes "2".
                EditAlarmActivity.getInstance(context, position + "");
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class AlarmViewHolder extends RecyclerView.ViewHolder {

        CheckBox cb_open;
        TextView tv_time, tv_week;
        LinearLayout ll_all_view;


        public AlarmViewHolder(View view) {      //构造方法
            super(view);
            cb_open = (CheckBox) view.findViewById(R.id.cb_open);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_week = (TextView) view.findViewById(R.id.tv_week);
            ll_all_view = (LinearLayout) view.findViewById(R.id.ll_all_view);
        }
    }
}
