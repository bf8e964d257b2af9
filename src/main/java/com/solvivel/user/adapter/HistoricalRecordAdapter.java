/*
 * Shows a swipeable history of one kind of health record. The kind is fixed by the type string
 * given at construction, and it picks the title, icon, time, date, main value and up to two
 * secondary lines for every row. Each bind first hands the current OnItemClickListener to the view
 * holder, which reports taps on the whole row by adapter position. It then wires the remarks view
 * to a popup that shows the record's memo. updataList swaps in a new list by reference and redraws
 * all rows. Time and date texts come from MyDateUtils, and status texts come from
 * RecordStatusUtils.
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
import com.solvivel.user.bean.HealthCardBean;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.utils.RecordStatusUtils;
import com.solvivel.user.view.OnItemClickListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.text.DecimalFormat;
import java.util.List;

public class HistoricalRecordAdapter extends SwipeMenuAdapter<HistoricalRecordAdapter.DoctorViewHolder> {

    private List<HealthCardBean> mList;
    /**
     * Selects the switch branch in onCompatBindViewHolder; since it never changes, every row takes
     * the same branch, so visibility changes made there apply to all rows alike.
     */
    private String type;
    private Context mContext;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    public HistoricalRecordAdapter(List<HealthCardBean> mList, String type, Context mContext) {
        this.mList = mList;
        this.type = type;
        this.mContext = mContext;
    }

    /**
     * Keeps the given list by reference and rebinds every visible row.
     */
    public void updataList( List<HealthCardBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }


    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.record_item_layout, parent, false);
    }

    @Override
    public DoctorViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {

        return new DoctorViewHolder(realContentView);
    }

    @Override
    public void onCompatBindViewHolder(DoctorViewHolder doctorViewHolder, int i) {

        // Passed on every bind, so a listener set after rows were created still reaches them at
        // their next bind.
        doctorViewHolder.setOnItemClickListener(mOnItemClickListener);
        String desc = mList.get(i).getMemo();

        // Remarks are offered only when the memo is non-empty; case "12" hides them regardless of
        // the memo.
        if(!TextUtils.isEmpty(desc)){
            doctorViewHolder.tv_remarks.setVisibility(View.VISIBLE);
        }else{
            doctorViewHolder.tv_remarks.setVisibility(View.GONE);
        }
        // A null type throws NullPointerException in the string switch; a value matching no case
        // leaves the row as inflated, apart from the remarks visibility and click listener.
        switch (type) {
            // Sport: calories burned is the main value, and the start time supplies both the time
            // and the date lines.
            case "1":
                doctorViewHolder.record_item_title.setText("运动");
                doctorViewHolder.record_item_icon.setImageResource(R.drawable.ic_alarms_alert_card_sport_icon);
                doctorViewHolder.record_item_value2.setVisibility(View.GONE);

                doctorViewHolder.record_item_values.setText(mList.get(i).getHeat_consumption()+"Kcal");
                doctorViewHolder.record_item_content.setText(MyDateUtils.stampToTime2(mList.get(i).getStart_time()));
                doctorViewHolder.record_item_time.setText(MyDateUtils.stampToDate2(mList.get(i).getStart_time()));
                // The duration is read as whole seconds: 5430 gives 90 minutes, shown after
                // st_type as 1 hour 30 minutes ("1小时30分钟"). Leftover seconds are dropped, and a
                // non-numeric string throws NumberFormatException.
                if(!TextUtils.isEmpty(mList.get(i).getDuration())){
                    int duration = Integer.parseInt(mList.get(i).getDuration());
                    int totalMinutes = duration / 60;
                    int hours = totalMinutes / 60; //小时
                    int minutes = totalMinutes % 60; //分钟
                    doctorViewHolder.record_item_value1.setText(mList.get(i).getSt_type()+" "+hours+"小时"+minutes+"分钟");
                }else if(!TextUtils.isEmpty(mList.get(i).getSport_time())&&!TextUtils.isEmpty(mList.get(i).getSport_type())){
                    doctorViewHolder.record_item_value1.setText(mList.get(i).getSport_type()+" "+mList.get(i).getSport_time());
                }else{
                    doctorViewHolder.record_item_value1.setText("");
                }

                break;
            // Weight: the kg value is the main value, and the BMI with its status text from
            // RecordStatusUtils fills the second line.
            case "2":
                doctorViewHolder.record_item_icon.setImageResource(R.drawable.heart_static_sel);
                doctorViewHolder.record_item_title.setText("体重");
                doctorViewHolder.record_item_value1.setText("");
                doctorViewHolder.record_item_content.setText(MyDateUtils.stampToTime2(mList.get(i).getTest_time()));
                doctorViewHolder.record_item_time.setText(MyDateUtils.stampToDate2(mList.get(i).getTest_time()));
                doctorViewHolder.record_item_values.setText(mList.get(i).getWt_value() + "kg");
                doctorViewHolder.record_item_value2.setText("BMI:"+mList.get(i).getBmi_value()+" "+RecordStatusUtils.getWeight(mList.get(i).getBmi_value()));

                break;
            case "3":
                doctorViewHolder.record_item_icon.setImageResource(R.drawable.ic_alarms_alert_card_sugar_icon);
                doctorViewHolder.record_item_title.setText("血糖");
                doctorViewHolder.record_item_value1.setText("");
                String bs_is = mList.get(i).getBs_is();
                String state="";
                // A bs_is of "1" appends "(2 hours after a meal)" to the time; "0" and any other
                // value add nothing.
                if( TextUtils.equals("1",bs_is)){
                    state="(餐后2小时)";
                }else if(TextUtils.equals("0",bs_is)){

                }
                doctorViewHolder.record_item_content.setText(MyDateUtils.stampToTime2(mList.get(i).getTest_time())+state);
                doctorViewHolder.record_item_time.setText(MyDateUtils.stampToDate2(mList.get(i).getTest_time()));
                // The main value joins the eating status with the glucose reading in mmol/l; the
                // status line is derived from the same reading plus bs_is.
                doctorViewHolder.record_item_values.setText(mList.get(i).getEat_status()+" "+mList.get(i).getSg_value() + "mmol/l");
                doctorViewHolder.record_item_value2.setText(RecordStatusUtils.getBloodT(mList.get(i).getSg_value(),mList.get(i).getBs_is()));
                break;
            // Heart rate: the reading in bpm, with its status text from RecordStatusUtils on the
            // second line.
            case "4":
                doctorViewHolder.record_item_title.setText("心率");
                doctorViewHolder.record_item_icon.setImageResource(R.drawable.ic_alarms_alert_card_pressuer_icon);
                doctorViewHolder.record_item_value1.setText("");
                doctorViewHolder.record_item_content.setText(MyDateUtils.stampToTime2(mList.get(i).getTest_time()));
                doctorViewHolder.record_item_time.setText(MyDateUtils.stampToDate2(mList.get(i).getTest_time()));
                doctorViewHolder.record_item_values.setText(mList.get(i).getHr_value() + "bpm");
                doctorViewHolder.record_item_value2.setText(RecordStatusUtils.getHeartL(mList.get(i).getHr_value()));

                break;
            // Blood pressure: mm_value is shown as stored with an mmHg unit, and its status line
            // comes from RecordStatusUtils.
            case "5":
                doctorViewHolder.record_item_title.setText("血压");
                doctorViewHolder.record_item_icon.setImageResource(R.drawable.ic_alarms_alert_card_pressuer_icon);
                doctorViewHolder.record_item_value1.setText("");
                doctorViewHolder.record_item_content.setText(MyDateUtils.stampToTime2(mList.get(i).getTest_time()));
                doctorViewHolder.record_item_time.setText(MyDateUtils.stampToDate2(mList.get(i).getTest_time()));
                doctorViewHolder.record_item_values.setText(mList.get(i).getMm_value() + "mmHg");
                doctorViewHolder.record_item_value2.setText(RecordStatusUtils.getBloodY(mList.get(i).getMm_value()));
                break;
            // Emotion: reuses mm_value as a plain text value and hides both secondary lines.
            case "6":
                doctorViewHolder.record_item_title.setText("情绪");
                doctorViewHolder.record_item_icon.setImageResource(R.drawable.emotion_icon);
                doctorViewHolder.record_item_value2.setVisibility(View.GONE);
                doctorViewHolder.record_item_value1.setVisibility(View.GONE);
                doctorViewHolder.record_item_content.setText(MyDateUtils.stampToTime2(mList.get(i).getTest_time()));
                doctorViewHolder.record_item_time.setText(MyDateUtils.stampToDate2(mList.get(i).getTest_time()));
                doctorViewHolder.record_item_values.setText(mList.get(i).getMm_value());
                break;
            // Sleep: only the title is set; icon, times and values stay as the layout inflated
            // them.
            case "7":
                doctorViewHolder.record_item_title.setText("睡眠");

                break;
            // Breastfeeding: these records are dated by create_time rather than test_time.
            case "8":
                doctorViewHolder.record_item_title.setText("母乳");
                doctorViewHolder.record_item_icon.setImageResource(R.drawable.recordimage8);
                doctorViewHolder.record_item_value1.setVisibility(View.GONE);
                doctorViewHolder.record_item_content.setText(MyDateUtils.stampToTime2(mList.get(i).getCreate_time()));
                doctorViewHolder.record_item_time.setText(MyDateUtils.stampToDate2(mList.get(i).getCreate_time()));
                // A record type of "1" is a breastfeeding session shown as its duration in seconds
                // ("秒"); any other value is bottle feeding ("奶瓶"), shown as an amount in ml.
                if(TextUtils.equals("1",mList.get(i).getType())){
                    doctorViewHolder.record_item_values.setText(mList.get(i).getDuration()+"秒" );
                    doctorViewHolder.record_item_value2.setText("母乳" );
                }else{
                    doctorViewHolder.record_item_values.setText(mList.get(i).getAmount()+"ml");
                    doctorViewHolder.record_item_value2.setText("奶瓶");
                }

                break;
            case "9":
                doctorViewHolder.record_item_title.setText("饮食");
                doctorViewHolder.record_item_icon.setImageResource(R.drawable.diet_record);

                doctorViewHolder.record_item_content.setText(MyDateUtils.stampToTime2(mList.get(i).getEat_time())
                        + " " + mList.get(i).getEat_stauts());
                doctorViewHolder.record_item_time.setText(MyDateUtils.stampToDate2(mList.get(i).getEat_time()));

                // food_kcal is per 100 g and weight is in grams: "200" and "150" give 200 × 1.5 =
                // 300, shown as "300Kcal" and "300Kcal/150g". A null or non-numeric string in
                // either throws from parseDouble.
                String f = mList.get(i).getFood_kcal();
                String w = mList.get(i).getWeight();
                double aaa = Double.parseDouble(f) * (Double.parseDouble(w) / 100d);
                // The "0" pattern rounds to whole kilocalories, so 62.4 becomes 62.
                DecimalFormat df = new DecimalFormat("0");
                String format = df.format(aaa);
                doctorViewHolder.record_item_values.setText(format+"Kcal");
                doctorViewHolder.record_item_value1.setText(mList.get(i).getFood_name());
                doctorViewHolder.record_item_value2.setText(format+"Kcal/"+mList.get(i).getWeight()+"g");

                break;

            // Infant sleep: as with sleep, only the title is set.
            case "10":
                doctorViewHolder.record_item_title.setText("婴儿睡眠");
                break;
            // Pelvic floor: the time and date come from test_time, and only the main value line
            // stays visible.
            case "11":
                doctorViewHolder.record_item_title.setText("盆底");
                doctorViewHolder.record_item_icon.setImageResource(R.drawable.pd_record);
                doctorViewHolder.record_item_value2.setVisibility(View.GONE);
                doctorViewHolder.record_item_content.setText(MyDateUtils.stampToTime2(mList.get(i).getTest_time()));
                doctorViewHolder.record_item_time.setText(MyDateUtils.stampToDate2(mList.get(i).getTest_time()));
                // pd_value is taken as minutes and divided by 60 once: "135" gives 2 hours 15
                // minutes ("2小时15分钟"). A non-numeric value throws NumberFormatException.
                int p1 = Integer.parseInt(mList.get(i).getPd_value())/60;
                int p2 = Integer.parseInt(mList.get(i).getPd_value())%60;
                doctorViewHolder.record_item_values.setText(p1 + "小时"+p2+"分钟");
                doctorViewHolder.record_item_value1.setVisibility(View.GONE);

                break;
            // HRV index: this is the only case that also hides the remarks, overriding the memo
            // check above.
            case "12":
                doctorViewHolder.record_item_title.setText("HRV健康指数");
                doctorViewHolder.record_item_icon.setImageResource(R.drawable.recordimage4);
                doctorViewHolder.record_item_value2.setVisibility(View.GONE);
                doctorViewHolder.record_item_content.setText(MyDateUtils.stampToTime2(mList.get(i).getTest_time()));
                doctorViewHolder.record_item_time.setText(MyDateUtils.stampToDate2(mList.get(i).getTest_time()));
                doctorViewHolder.record_item_values.setText(mList.get(i).getHrv_value()+"");
                doctorViewHolder.record_item_value1.setVisibility(View.GONE);
                doctorViewHolder.tv_remarks.setVisibility(View.GONE);

                break;

        }

        // desc is captured at bind time, so the popup shows this row's memo. This listener
        // replaces the empty one set in the holder's constructor. The confirm callback does
        // nothing, so the popup only displays the text.
        doctorViewHolder.tv_remarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new XPopup.Builder(mContext)
                        .asConfirm("备注", desc,
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {

                                    }
                                },
                                null,
                                true)
                        .show();

            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the row's views and acts as the click listener for the whole row, forwarding taps to
     * the listener it received at the last bind.
     */
    static class DoctorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        OnItemClickListener mOnItemClickListener;
        private ImageView record_item_icon;
        private TextView record_item_title,tv_remarks, record_item_content, record_item_time, record_item_values
                ,record_item_value1,record_item_value2;

        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        public DoctorViewHolder(View realContentView) {
            super(realContentView);

            // Registered once per holder; the listener it forwards to is refreshed at each bind.
            realContentView.setOnClickListener(this);

            record_item_icon = (ImageView) realContentView.findViewById(R.id.record_item_icon);
            record_item_title = (TextView) realContentView.findViewById(R.id.record_item_title);
            tv_remarks = (TextView) realContentView.findViewById(R.id.tv_remarks);
            record_item_content = (TextView) realContentView.findViewById(R.id.record_item_content);
            record_item_time = (TextView) realContentView.findViewById(R.id.record_item_time);
            record_item_values = (TextView) realContentView.findViewById(R.id.record_item_values);
            record_item_value1 = (TextView) realContentView.findViewById(R.id.record_item_value1);
            record_item_value2 = (TextView) realContentView.findViewById(R.id.record_item_value2);

            // Empty handler that onCompatBindViewHolder replaces with the memo popup listener on
            // every bind.
            tv_remarks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current place in the adapter, which can be
            // RecyclerView.NO_POSITION (-1) while the list is being changed.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
