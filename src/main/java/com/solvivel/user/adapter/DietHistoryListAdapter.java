/*
 * Fills each row of a health-record history list from a HealthCardBean. The constructor fixes the
 * record kind for the whole adapter through the type string. getView inflates record_item_layout
 * once for each new row and keeps its child views in a ViewHolder stored as the view's tag. It
 * then switches on type to choose the title, the icon, and which bean fields go into the content,
 * date, value and two secondary text fields. Some branches parse numeric fields from strings, and
 * timestamps pass through MyDateUtils before display. setmList swaps the backing list and asks the
 * list view to redraw.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.HealthCardBean;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.utils.RecordStatusUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DietHistoryListAdapter extends BaseAdapter {

    /**
     * Backing rows, held by reference. The constructor and setmList replace it with the caller's
     * list, so it must be non-null whenever the list view calls getCount.
     */
    List<HealthCardBean> mList = new ArrayList<>();
    Context context;
    /**
     * Record kind code that picks the branch in getView. It is set only in the constructor, so
     * every row of one adapter takes the same branch. A value with no matching case leaves the
     * inflated row's views as they are.
     */
    String type = "";


    public DietHistoryListAdapter(Context context, List<HealthCardBean> mList, String type) {
        this.mList = mList;
        this.context = context;
        this.type = type;
    }

    /**
     * Replaces the list reference rather than copying entries. notifyDataSetChanged then makes the
     * attached list view call getCount and getView again.
     */
    public void setmList(List<HealthCardBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // A holder is created only for a freshly inflated row. A recycled row brings its holder
        // back through the tag, which skips every findViewById call.
        ViewHolder viewHolder = null;
        if (v == null) {
            viewHolder = new ViewHolder();
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the view. The list view adds the returned view itself.
            v = LayoutInflater.from(context).inflate(R.layout.record_item_layout, parent, false);
            viewHolder.record_item_icon = (ImageView) v.findViewById(R.id.record_item_icon);
            viewHolder.record_item_title = (TextView) v.findViewById(R.id.record_item_title);
            viewHolder.tv_remarks = (TextView) v.findViewById(R.id.tv_remarks);
            viewHolder.record_item_content = (TextView) v.findViewById(R.id.record_item_content);
            viewHolder.record_item_time = (TextView) v.findViewById(R.id.record_item_time);
            viewHolder.record_item_values = (TextView) v.findViewById(R.id.record_item_values);
            viewHolder.record_item_value1 = (TextView) v.findViewById(R.id.record_item_value1);
            viewHolder.record_item_value2 = (TextView) v.findViewById(R.id.record_item_value2);
            // The tag keeps the holder so the else branch can recover it when this view comes back
            // for reuse.
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        // A switch on a String compares with equals, so a null type throws NullPointerException
        // here.
        switch (type) {
            // This kind sets only the title. The other views keep whatever the layout or the
            // recycled row already holds.
            case "7":
                //睡眠
                viewHolder.record_item_title.setText("睡眠");
                break;
            case "9":
                //饮食
                viewHolder.record_item_title.setText("饮食");
                viewHolder.record_item_icon.setImageResource(R.drawable.diet_record);
                // The content line is the eat_time stamp passed through stampToTime2, a space,
                // then the eat status text.
                viewHolder.record_item_content.setText(MyDateUtils.stampToTime2(mList.get(position).getEat_time()) + " " + mList.get(position).getEat_stauts());
                viewHolder.record_item_time.setText(MyDateUtils.stampToDate2(mList.get(position).getEat_time()));
                // food_kcal is taken per 100 g and scaled by the weight in grams: "250" and "80"
                // give 250 × (80 / 100) = 200. Both strings must parse as doubles. Null throws
                // NullPointerException and other non-numeric text throws NumberFormatException out
                // of getView.
                double kcal = Double.parseDouble(mList.get(position).getFood_kcal()) * (Double.parseDouble(mList.get(position).getWeight()) / 100);
                // Pattern "0" prints no decimals and rounds half-even, so 199.6 shows as 200 and
                // 12.5 as 12.
                DecimalFormat df = new DecimalFormat("0");
                String s = df.format(kcal);
                viewHolder.record_item_values.setText(s + "Kcal");
                viewHolder.record_item_value1.setText(mList.get(position).getFood_name());
                // The same rounded energy is reused next to the raw weight string, for example
                // "200Kcal/80g".
                viewHolder.record_item_value2.setText(s + "Kcal/" + mList.get(position).getWeight() + "g");

                break;
            case "8":
                //母乳
                viewHolder.record_item_title.setText("母乳");
                viewHolder.record_item_icon.setImageResource(R.drawable.ic_alarms_alert_sport_icon_2);
                viewHolder.record_item_value1.setVisibility(View.GONE);
                viewHolder.record_item_content.setText(MyDateUtils.stampToTime2(mList.get(position).getCreate_time()));
                viewHolder.record_item_time.setText(MyDateUtils.stampToDate2(mList.get(position).getCreate_time()));
                // Type "1" shows duration in seconds with the breast-milk label. Any other value,
                // null included, shows the amount in millilitres with the bottle label.
                if (TextUtils.equals("1", mList.get(position).getType())) {
                    viewHolder.record_item_values.setText(mList.get(position).getDuration() + "秒");
                    viewHolder.record_item_value2.setText("母乳");
                } else {
                    viewHolder.record_item_values.setText(mList.get(position).getAmount() + "ml");
                    viewHolder.record_item_value2.setText("奶瓶");
                }
                break;
            case "10":
                //婴儿睡眠
                viewHolder.record_item_title.setText("婴儿睡眠");
                break;
            case "11":
                //盆底
                viewHolder.record_item_title.setText("盆底");
                viewHolder.record_item_icon.setImageResource(R.drawable.pd_record);
                viewHolder.record_item_value2.setVisibility(View.GONE);
                viewHolder.record_item_content.setText(MyDateUtils.stampToTime2(mList.get(position).getTest_time()));
                viewHolder.record_item_time.setText(MyDateUtils.stampToDate2(mList.get(position).getTest_time()));
                // pd_value is whole minutes split into hours and remainder: "135" gives 135 / 60 =
                // 2 and 135 % 60 = 15, shown as 2 hours 15 minutes. Integer.parseInt throws
                // NumberFormatException on null or non-integer text.
                int hour_pd = Integer.parseInt(mList.get(position).getPd_value()) / 60;
                int min_pd = Integer.parseInt(mList.get(position).getPd_value()) % 60;
                viewHolder.record_item_values.setText(hour_pd + "小时" + min_pd + "分钟");
                viewHolder.record_item_value1.setVisibility(View.GONE);
                break;
            case "3":
                //血糖
                viewHolder.record_item_icon.setImageResource(R.drawable.ic_alarms_alert_card_sugar_icon);
                viewHolder.record_item_title.setText("血糖");
                viewHolder.record_item_value1.setText("");
                String eat_status = "";
                String bs_is = mList.get(position).getBs_is();
                // bs_is "1" appends the two-hours-after-meal note to the time. "0" and every other
                // value, null included, add nothing.
                if (TextUtils.equals("1", bs_is)) {
                    eat_status = "(餐后2小时)";
                } else if (TextUtils.equals("0", bs_is)) {
                    eat_status = "";
                }
                viewHolder.record_item_content.setText(MyDateUtils.stampToTime2(mList.get(position).getTest_time()) + eat_status);
                viewHolder.record_item_time.setText(MyDateUtils.stampToDate2(mList.get(position).getTest_time()));
                // The value line joins eat status, the glucose reading and the mmol/l unit. value2
                // shows whatever RecordStatusUtils.getBloodT returns for the reading and the bs_is
                // flag.
                viewHolder.record_item_values.setText(mList.get(position).getEat_status() + " " + mList.get(position).getSg_value() + "mmol/l");
                viewHolder.record_item_value2.setText(RecordStatusUtils.getBloodT(mList.get(position).getSg_value(), mList.get(position).getBs_is()));
                break;
            case "2":
                viewHolder.record_item_icon.setImageResource(R.drawable.heart_static_sel);
                viewHolder.record_item_title.setText("体重");
                viewHolder.record_item_value1.setText("");
                viewHolder.record_item_content.setText(MyDateUtils.stampToTime2(mList.get(position).getTest_time()));
                viewHolder.record_item_time.setText(MyDateUtils.stampToDate2(mList.get(position).getTest_time()));
                viewHolder.record_item_values.setText(mList.get(position).getWt_value() + "kg");
                // value2 pairs the raw BMI string with the text RecordStatusUtils.getWeight
                // returns for it.
                viewHolder.record_item_value2.setText("BMI:" + mList.get(position).getBmi_value() + " " + RecordStatusUtils.getWeight(mList.get(position).getBmi_value()));
                break;
            case "5":
                viewHolder.record_item_icon.setImageResource(R.drawable.ic_alarms_alert_card_pressuer_icon);
                viewHolder.record_item_title.setText("血压");
                viewHolder.record_item_value1.setText("");
                viewHolder.record_item_content.setText(MyDateUtils.stampToTime2(mList.get(position).getTest_time()));
                viewHolder.record_item_time.setText(MyDateUtils.stampToDate2(mList.get(position).getTest_time()));
                // mm_value is shown unchanged with the mmHg unit. The same string goes to
                // RecordStatusUtils.getBloodY for the status text.
                viewHolder.record_item_values.setText(mList.get(position).getMm_value() + "mmHg");
                viewHolder.record_item_value2.setText(RecordStatusUtils.getBloodY(mList.get(position).getMm_value()));
                break;
            case "4":
                viewHolder.record_item_icon.setImageResource(R.drawable.ic_alarms_alert_card_pressuer_icon);
                viewHolder.record_item_title.setText("心率");
                viewHolder.record_item_value1.setText("");
                viewHolder.record_item_content.setText(MyDateUtils.stampToTime2(mList.get(position).getTest_time()));
                viewHolder.record_item_time.setText(MyDateUtils.stampToDate2(mList.get(position).getTest_time()));
                // The heart-rate string is shown with a bpm unit, and RecordStatusUtils.getHeartL
                // supplies the status text for it.
                viewHolder.record_item_values.setText(mList.get(position).getHr_value() + "bpm");
                viewHolder.record_item_value2.setText(RecordStatusUtils.getHeartL(mList.get(position).getHr_value()));
                break;
            case "6":
                //情绪
                viewHolder.record_item_title.setText("情绪");
                viewHolder.record_item_icon.setImageResource(R.drawable.emotion_icon);
                viewHolder.record_item_value2.setVisibility(View.GONE);
                viewHolder.record_item_value1.setVisibility(View.GONE);
                viewHolder.record_item_content.setText(MyDateUtils.stampToTime2(mList.get(position).getTest_time()));
                viewHolder.record_item_time.setText(MyDateUtils.stampToDate2(mList.get(position).getTest_time()));
                // This kind reuses mm_value as its display text, with no unit added.
                viewHolder.record_item_values.setText(mList.get(position).getMm_value());
                break;
            case "1":
                //运动
                viewHolder.record_item_title.setText("运动");
                viewHolder.record_item_icon.setImageResource(R.drawable.ic_alarms_alert_card_sport_icon);
                viewHolder.record_item_value2.setVisibility(View.GONE);
                viewHolder.record_item_values.setText(mList.get(position).getHeat_consumption() + "Kcal");
                viewHolder.record_item_content.setText(MyDateUtils.stampToTime2(mList.get(position).getStart_time()));
                viewHolder.record_item_time.setText(MyDateUtils.stampToDate2(mList.get(position).getStart_time()));
                // Duration is in seconds: "5400" gives 5400 / 60 = 90 minutes, so 1 hour and 30
                // minutes. Leftover seconds are dropped by integer division.
                int hour = (Integer.parseInt(mList.get(position).getDuration()) / 60) / 60;
                int min = (Integer.parseInt(mList.get(position).getDuration()) / 60) % 60;
                // value1 starts with the st_type text, then the hours and minutes worked out
                // above.
                viewHolder.record_item_value1.setText(mList.get(position).getSt_type() + " " + hour + "小时" + min + "分钟");
                break;
        }
        return v;
    }

    /**
     * Child views of one row, looked up once at inflation and kept in that row's tag.
     */
    class ViewHolder {
        ImageView record_item_icon;
        TextView record_item_title;
        TextView tv_remarks;
        TextView record_item_content;
        TextView record_item_time;
        TextView record_item_values;
        TextView record_item_value1;
        TextView record_item_value2;
    }
}
