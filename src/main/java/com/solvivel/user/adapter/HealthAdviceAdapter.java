/*
 * Shows health advice cards in a swipe-menu RecyclerView, one row per HealthCardBean. When c_type
 * is "1", one adapter-wide type chosen by the caller drives every row, and the collection icon
 * follows each bean's is_collection flag. Otherwise each row's own type is copied into the shared
 * type field while binding. That type picks, in one switch, the title, the summary, the status
 * line and what the two shortcut buttons say and open. Three more buttons hand the clicked
 * position to the OnItemClickListener set from outside, which must be set before any of them is
 * tapped.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.activity.DietDetailActivity;
import com.solvivel.user.activity.MotionDetailActivity;
import com.solvivel.user.activity.record.RecordBloodActivity;
import com.solvivel.user.activity.record.RecordFoodActivity;
import com.solvivel.user.activity.record.RecordMilkActivity;
import com.solvivel.user.activity.record.RecordSleepActivity;
import com.solvivel.user.activity.record.RecordSportActivity;
import com.solvivel.user.bean.HealthCardBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.interfaces.OnItemClickListener;
import com.solvivel.user.utils.FormulaUtils;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.utils.RecordStatusUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class HealthAdviceAdapter extends SwipeMenuAdapter<HealthAdviceAdapter.DoctorViewHolder> {

    /**
     * Held by reference, not copied. clearAll therefore empties the caller's own list, and every
     * bind and click reads whatever this list holds at that moment.
     */
    private List<HealthCardBean> mList;
    /**
     * Card category code, such as "1" for sport or "9" for diet. The caller sets it. Whenever
     * c_type is not "1", binding and clicks also overwrite it, so it then tracks the last row
     * bound or clicked.
     */
    private String type;
    private Context mContext;
    /**
     * Mode flag. "1" keeps type fixed and shows the collection icon; any other value, null
     * included, reads type from each row.
     */
    private String c_type;
    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Stores the arguments as given. mList must not be null, because getItemCount and every bind
     * call into it.
     */
    public HealthAdviceAdapter(List<HealthCardBean> mList, String type, Context mContext, String c_type) {
        this.mList = mList;
        this.type = type;
        this.mContext = mContext;
        this.c_type = c_type;
    }

    /**
     * 更新卡片
     *
     * @param mList
     */
    public void updataList(List<HealthCardBean> mList, String type) {
        // Swaps in the new list and type. No finer change notification is sent, so the full
        // refresh rebinds every visible row.
        this.mList = mList;
        this.type = type;
        this.notifyDataSetChanged();
    }

    /**
     * 清楚卡片信息
     */
    public void clearAll() {
        // Clears the list object in place, so the same list held by the caller also ends up empty.
        this.mList.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is passed
        // only so the layout params of health_advice_item apply.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.health_advice_item, parent, false);
    }

    @Override
    public DoctorViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        // The holder looks up its child views once here, so later binds for a recycled row reuse
        // those references.
        return new DoctorViewHolder(realContentView);
    }

    @Override
    public void onCompatBindViewHolder(final DoctorViewHolder holder, final int position) {
        holder.setOnItemClickListener(mOnItemClickListener);
        // Both time views start with the formatted creation stamp. The breast-milk case may
        // replace advice_create_time with the eating time.
        holder.advice_item_time.setText(MyDateUtils.stampToDateT(mList.get(position).getCreate_time()));
        holder.advice_create_time.setText(MyDateUtils.stampToDateT(mList.get(position).getCreate_time()));
        // An empty proposal hides the doctor's reply and its divider line111. The HRV case below
        // shows the reply again with its data source, whatever this step decided.
        if(TextUtils.isEmpty(mList.get(position).getProposal())){
            holder.advice_doc_reply.setVisibility(View.GONE);
            holder.line111.setVisibility(View.GONE);
        }else {
            holder.advice_doc_reply.setVisibility(View.VISIBLE);
            holder.line111.setVisibility(View.VISIBLE);
            // The literal string "null" is not shown. The reply text is cleared instead.
            if(TextUtils.equals("null", mList.get(position).getProposal())){
                holder.advice_doc_reply.setText("");
            }else {
                holder.advice_doc_reply.setText(mList.get(position).getProposal());
            }
        }
        // With c_type "1", the icon is expertlecture_img1 only when is_collection is exactly "1",
        // and img2 for empty or any other value. Otherwise the row's own type is written into the
        // shared type field before the switch reads it, and the icon is fixed to img1.
        if(TextUtils.equals(c_type, "1")){
            if(!TextUtils.isEmpty( mList.get(position).getIs_collection())){
                if(TextUtils.equals(mList.get(position).getIs_collection(), "1")){
                    holder.advice_record_imgc.setImageResource(R.drawable.expertlecture_img1);
                }else {
                    holder.advice_record_imgc.setImageResource(R.drawable.expertlecture_img2);
                }
            }else {
                holder.advice_record_imgc.setImageResource(R.drawable.expertlecture_img2);
            }
        }else {
            //健康
            type = mList.get(position).getType();
            holder.advice_record_imgc.setImageResource(R.drawable.expertlecture_img1);
        }
        // A missing teaching note is shown as 无, so the diagnosis block under its heading still
        // has text.
        String doc_teach = mList.get(position).getDoc_teach();
        if(TextUtils.isEmpty(doc_teach)){
            doc_teach = "无";
        }
        holder.advice_doc_memo.setText("诊断建议:\n" + doc_teach);
        // Rows are recycled, and several cases below hide these views. Resetting them to visible
        // first stops a view hidden for one card type from staying hidden on another.
        // advice_record_e is not reset here, so every case sets it itself.
        holder.ke_layout_you.setVisibility(View.VISIBLE);
        holder.line222.setVisibility(View.VISIBLE);
        holder.advice_doc_memo.setVisibility(View.VISIBLE);
        holder.advice_record_content.setVisibility(View.VISIBLE);
        holder.advice_record_textb.setVisibility(View.VISIBLE);
        holder.advice_record_imgb.setVisibility(View.VISIBLE);
        // A string switch on a null type throws NullPointerException. A type matching no case
        // leaves the type-specific texts and images as they were set before.
        switch (type) {
            case "9"://饮食
                holder.advice_item_title.setText("您的饮食建议");
                holder.advice_item_content.setText(mList.get(position).getSt_type());
                // When weight is present, the plain st_type text is replaced by a rounded calorie
                // figure. DecimalFormat("0") drops the decimals with half-even rounding, so
                // "1850.6" shows as 摄入1851Kcal. A non-numeric weight throws NumberFormatException.
                if(!TextUtils.isEmpty(mList.get(position).getWeight())){
                    double weight = Double.parseDouble(mList.get(position).getWeight());
                    DecimalFormat df = new DecimalFormat("0");
                    holder.advice_item_content.setText("摄入" + df.format(weight) + "Kcal");
                }

                holder.advice_health_state.setText("饮食状态");
                holder.advice_record_texta.setText("监测血糖");
                holder.advice_record_textb.setText("记录运动");
                holder.advice_record_e.setVisibility(View.GONE);
                // Prefers getEat_stauts and falls back to getEat_status only when the former is
                // empty.
                if(TextUtils.isEmpty(mList.get(position).getEat_stauts())){
                    holder.advice_state_content.setText(mList.get(position).getEat_status());
                }else {
                    holder.advice_state_content.setText(mList.get(position).getEat_stauts());
                }
                holder.advice_record_imga.setImageResource(R.drawable.health_adapter_record_suger);
                holder.advice_record_imgb.setImageResource(R.drawable.health_adapter_record_sport);
                break;
            case "12"://hrv健康指数
                holder.advice_item_title.setText("您的HRV健康指数建议");
                holder.advice_item_content.setText(mList.get(position).getHrv_value());
                // The HRV card hides ke_layout_you, the visit button, line222 and the diagnosis
                // memo, and it sets no status line or shortcut labels of its own.
                holder.ke_layout_you.setVisibility(View.GONE);
                holder.advice_record_e.setVisibility(View.GONE);
                holder.line222.setVisibility(View.GONE);
                holder.advice_doc_memo.setVisibility(View.GONE);
                // The reply is forced visible even if the proposal was empty above. Its text is
                // replaced by the data source taken from memo.
                holder.advice_doc_reply.setVisibility(View.VISIBLE);
                holder.advice_doc_reply.setText("数据来源于" + mList.get(position).getMemo());
                break;
            case "11"://盆底检测
                holder.advice_item_title.setText("您的盆底建议");
                // String concatenation turns a null pd_value into the text "null" before 盆底值.
                holder.advice_item_content.setText(mList.get(position).getPd_value() + "盆底值");
                holder.advice_record_content.setVisibility(View.GONE);
                holder.advice_record_e.setVisibility(View.GONE);
                holder.line222.setVisibility(View.GONE);
                // pd_value is parsed as a whole number and split by 60. For example, "135" gives
                // 135/60 = 2 and 135%60 = 15, shown as 2小时15分钟. An empty or non-integer value
                // throws NumberFormatException.
                int hour = Integer.parseInt(mList.get(position).getPd_value()) / 60;
                int minute = (Integer.parseInt(mList.get(position).getPd_value()) % 60);
                holder.advice_state_content.setText(hour + "小时" + minute + "分钟");
                holder.advice_health_state.setText("检测时长");
                holder.advice_record_texta.setText("监测血糖");
                holder.advice_record_textb.setText("监测血压");
                holder.advice_record_imga.setImageResource(R.drawable.health_adapter_record_suger);
                holder.advice_record_imgb.setImageResource(R.drawable.health_adapter_record_pressure);
                break;
            case "3"://血糖
                holder.advice_item_title.setText("您的血糖建议");
                holder.advice_item_content.setText(mList.get(position).getEat_status() + "血糖" + mList.get(position).getSg_value() + "mmol/L");
                holder.advice_state_content.setText(RecordStatusUtils.getBloodT(mList.get(position).getSg_value(), mList.get(position).getBs_is()));
                holder.advice_health_state.setText("血糖情况");
                holder.advice_record_texta.setText("饮食推荐");
                holder.advice_record_textb.setText("运动推荐");
                holder.advice_record_e.setVisibility(View.GONE);
                holder.advice_record_imga.setImageResource(R.drawable.health_adapter_food_detail);
                holder.advice_record_imgb.setImageResource(R.drawable.health_adapter_sport_detail);
                break;
            case "1"://运动
                holder.advice_item_title.setText("您的运动建议");
                // st_type and heat_consumption are joined as raw strings, so a null field appears
                // as the text "null".
                holder.advice_item_content.setText(mList.get(position).getSt_type() + " " + mList.get(position).getHeat_consumption() + "Kcal");
                holder.advice_health_state.setText("运动状态");
                holder.advice_record_texta.setText("饮食推荐");
                holder.advice_record_textb.setText("运动推荐");
                //总热量差
                String bmr = MSharePrefsUtil.getStringPrefs("bmr", mContext, "solvivel_login_save");
                // The requirement comes back as a string derived from the stored bmr. It must be
                // an integer string for Integer.valueOf, or a NumberFormatException ends the bind.
                int z = Integer.valueOf(FormulaUtils.getRequirement(Constant.moment_type, Constant.pregnancy, bmr));
                int large = z + 50;
                int small = z - 50;
                String stateSport = "";
                if(!TextUtils.isEmpty(mList.get(position).getHeat_consumption())) {
                    int sport = Integer.valueOf(mList.get(position).getHeat_consumption());
                    // The recorded consumption is rated against a band 50 either side of the
                    // requirement. With z = 2000, values 1950 to 2050 give 正常, 2100 gives 偏多 and
                    // 1900 gives 偏少. With no consumption recorded, the status text stays empty.
                    if (sport <= large && sport >= small) {
                        stateSport = "正常";
                    } else if (sport > large) {
                        stateSport = "偏多";
                    } else if (sport < small) {
                        stateSport = "偏少";
                    }
                }
                holder.advice_state_content.setText(stateSport);
                holder.advice_record_e.setVisibility(View.GONE);
                holder.ke_layout_you.setVisibility(View.GONE);
                holder.advice_record_imga.setImageResource(R.drawable.health_adapter_record_suger);
                holder.advice_record_imgb.setImageResource(R.drawable.health_adapter_record_pressure);
                break;
            case "7"://睡眠
                holder.advice_item_title.setText("您的睡眠建议");
                String record_sleepA = MyDateUtils.stampToDateT(mList.get(position).getS_sl_time());
                String record_sleepB = MyDateUtils.stampToDateT(mList.get(position).getS_gt_time());
                holder.advice_item_content.setText("睡觉时间" + record_sleepA + "\n" + "起床时间" + record_sleepB);
                // Adult sleep is rated with cSleepQuality, while the infant case below uses
                // rSleepQuality. Both take the formatted times already shown in the summary, and
                // both share rSleepTime for the hour figure.
                String r_sleep = FormulaUtils.cSleepQuality(record_sleepA, record_sleepB);
                String rSleep = FormulaUtils.rSleepTime(record_sleepA, record_sleepB);
                String rcolor = "";
                // Only the three listed labels get a colour. Any other label leaves rcolor empty
                // inside the font tag.
                switch (r_sleep) {
                    case "睡眠适度":
                        rcolor = "#34D15E";
                        break;
                    case "睡眠不足":
                        rcolor = "#3300FF";
                        break;
                    case "睡眠偏长":
                        rcolor = "#EE0000";
                        break;
                    default:
                        break;
                }
                // Html.fromHtml turns the font tag into a styled span, so the colour applies only
                // to the quality label and not to the hour figure before it.
                String stateContentr = rSleep + "小时" + "<font color='" + rcolor + "'>" + r_sleep + "</font>";
                holder.advice_state_content.setText(Html.fromHtml(stateContentr));
                holder.advice_health_state.setText("睡眠状态");
                holder.advice_record_texta.setText("监测血糖");
                holder.advice_record_e.setVisibility(View.GONE);
                holder.advice_record_textb.setText("监测血压");
                holder.advice_record_imga.setImageResource(R.drawable.health_adapter_record_suger);
                holder.advice_record_imgb.setImageResource(R.drawable.health_adapter_record_pressure);
                break;
            case "4"://心率
                holder.advice_item_title.setText("您的心率建议");
                holder.advice_item_content.setText(mList.get(position).getHr_value() + "bpm");
                Integer hr_value = Integer.valueOf(String.valueOf(mList.get(position).getHr_value()));
                holder.advice_state_content.setText(RecordStatusUtils.getHeartL(mList.get(position).getHr_value()));
                holder.advice_health_state.setText("心率状态");
                holder.advice_record_texta.setText("运动推荐");
                holder.advice_record_e.setVisibility(View.GONE);
                holder.advice_record_textb.setText("监测体重");
                holder.advice_record_imga.setImageResource(R.drawable.health_adapter_sport_detail);
                holder.advice_record_imgb.setImageResource(R.drawable.health_adapter_record_weight);
                break;
            case "5"://血压
                holder.advice_item_title.setText("您的血压建议");
                holder.advice_item_content.setText(mList.get(position).getMm_value() + "mmHg");
                holder.advice_state_content.setText(RecordStatusUtils.getBloodY(mList.get(position).getMm_value()));
                holder.advice_health_state.setText("血压状态");
                holder.advice_record_texta.setText("运动推荐");
                holder.advice_record_e.setVisibility(View.GONE);
                holder.advice_record_textb.setText("饮食推荐");
                holder.advice_record_imga.setImageResource(R.drawable.health_adapter_sport_detail);
                holder.advice_record_imgb.setImageResource(R.drawable.health_adapter_food_detail);
                break;
            case "2"://体重
                holder.advice_item_title.setText("您的体重建议");
                holder.advice_item_content.setText(mList.get(position).getWt_value() + "KG");
                holder.advice_state_content.setText(RecordStatusUtils.getWeight(mList.get(position).getBmi_value()));
                holder.advice_health_state.setText("体重情况");
                holder.advice_record_texta.setText("饮食推荐");
                holder.advice_record_e.setVisibility(View.GONE);
                holder.advice_record_textb.setText("运动推荐");
                holder.advice_record_imga.setImageResource(R.drawable.health_adapter_food_detail);
                holder.advice_record_imgb.setImageResource(R.drawable.health_adapter_sport_detail);
                break;
            case "8"://母乳
                holder.advice_item_title.setText("您的母乳建议");

                // Uses the eating time when present, overriding the creation time set at the top.
                // Otherwise it shows the creation time again.
                if (TextUtils.isEmpty(mList.get(position).getEat_time())) {
                    holder.advice_create_time.setText(MyDateUtils.stampToDateT(mList.get(position).getCreate_time()));
                } else {
                    holder.advice_create_time.setText(MyDateUtils.stampToDateT( mList.get(position).getEat_time()));
                }
                // In c_type "1" mode without mr_type, the row's own type field picks the feeding
                // method: "1" shows breastfeeding seconds and "2" shows bottle millilitres. In
                // every other case mr_type decides. If the chosen code is neither,
                // advice_item_content keeps the text it already had.
                if (TextUtils.isEmpty(mList.get(position).getMr_type()) && TextUtils.equals(c_type, "1")) {
                    if (TextUtils.equals(mList.get(position).getType(), "1")) {
                        holder.advice_item_content.setText("本次哺乳" + mList.get(position).getDuration() + "秒");
                    } else if (TextUtils.equals(mList.get(position).getType(), "2")) {
                        holder.advice_item_content.setText("本次奶瓶喂养" + mList.get(position).getAmount() + "ml");
                    }
                } else {
                    if (TextUtils.equals(mList.get(position).getMr_type(), "1")) {
                        holder.advice_item_content.setText("本次哺乳" + mList.get(position).getDuration() + "秒");
                    } else if (TextUtils.equals(mList.get(position).getMr_type(), "2")) {
                        holder.advice_item_content.setText("本次奶瓶喂养" + mList.get(position).getAmount() + "ml");
                    }
                }
                // The breast-milk card keeps only shortcut a. textb and imgb are hidden here,
                // which is why both are set visible again before the switch.
                holder.ke_layout_you.setVisibility(View.GONE);
                holder.line222.setVisibility(View.GONE);
                holder.advice_health_state.setText("母乳时长");
                holder.advice_record_texta.setText("监测母乳");
                holder.advice_record_e.setVisibility(View.GONE);
                holder.advice_record_textb.setVisibility(View.GONE);
                holder.advice_record_imga.setImageResource(R.drawable.health_adapter_record_suger);
                holder.advice_record_imgb.setVisibility(View.GONE);
                break;
            case "10"://婴儿睡眠
                holder.advice_item_title.setText("您的婴儿睡眠建议");
                String da = MyDateUtils.stampToDateT(mList.get(position).getS_sl_time());
                String db = MyDateUtils.stampToDateT(mList.get(position).getS_gt_time());
                holder.advice_item_content.setText("睡觉时间" + da + "\n" + "起床时间" + db);
                String dsleep = FormulaUtils.rSleepQuality(da, db);
                String dsleepTime = FormulaUtils.rSleepTime(da, db);
                String dcolor = "";
                switch (dsleep) {
                    case "睡眠适度":
                        dcolor = "#34D15E";
                        break;
                    case "睡眠不足":
                        dcolor = "#3300FF";
                        break;
                    case "睡眠偏长":
                        dcolor = "#EE0000";
                        break;
                    default:
                        break;
                }
                String dstateContent = dsleepTime + "小时" + "<font color='" + dcolor + "'>" + dsleep + "</font>";
                holder.advice_state_content.setText(Html.fromHtml(dstateContent));
                holder.advice_health_state.setText("婴儿睡眠状态");
                holder.advice_record_texta.setText("监测血糖");
                holder.advice_record_textb.setText("监测血压");
                holder.advice_record_e.setVisibility(View.GONE);
                holder.advice_record_imga.setImageResource(R.drawable.health_adapter_record_suger);
                holder.advice_record_imgb.setImageResource(R.drawable.health_adapter_record_pressure);
                break;
            case "6"://情绪
                holder.advice_item_title.setText("您的情绪建议");
                holder.advice_record_content.setVisibility(View.GONE);
                holder.line222.setVisibility(View.GONE);
                String mood = mList.get(position).getMd_value();
                // The visit button appears for every mood except 激动 and 愉悦, including a null mood,
                // since TextUtils.equals with null is false.
                if(TextUtils.equals("激动", mood) || TextUtils.equals("愉悦", mood)){
                    holder.advice_record_e.setVisibility(View.GONE);
                }else {
                    holder.advice_record_e.setVisibility(View.VISIBLE);
                }
                holder.advice_state_content.setText(mood);
                holder.advice_health_state.setText("情绪状态");
                holder.advice_record_texta.setText("监测血糖");
                holder.advice_record_textb.setText("监测血压");
                holder.advice_record_imga.setImageResource(R.drawable.health_adapter_record_suger);
                holder.advice_record_imgb.setImageResource(R.drawable.health_adapter_record_pressure);
                break;
        }
        //跳转监测血糖
        holder.advice_record_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside c_type "1", the clicked row's type is written back into the shared field
                // first, so the choice below follows that row and not the last row bound.
                Intent intent = null;
                if (!TextUtils.equals(c_type, "1")) {
                    type = mList.get(position).getType();
                }
                // Type "1" opens the diet detail with the requirement and the whole list. The
                // mapped types below open record screens with their own extras, and unmapped types
                // such as "12" start nothing.
                if (TextUtils.equals(type, "1")) {
                    intent = new Intent(mContext, DietDetailActivity.class);
                    //总热量
                    String bmr = MSharePrefsUtil.getStringPrefs("bmr", mContext, "solvivel_login_save");
                    intent.putExtra("kcal_FoodZ", FormulaUtils.getRequirement(Constant.moment_type, Constant.pregnancy, bmr));
                    // The cast needs the list object to be Serializable at runtime, as an
                    // ArrayList is; otherwise it throws ClassCastException.
                    intent.putExtra("kcal_FoodX", (Serializable) mList);
                    mContext.startActivity(intent);
                } else if (TextUtils.equals(type, "6") || TextUtils.equals(type, "7")
                        || TextUtils.equals(type, "9") || TextUtils.equals(type, "10")
                        || TextUtils.equals(type, "11")) {
                    //监测血糖
                    intent = new Intent(mContext, RecordFoodActivity.class);
                    intent.putExtra("num", "2");
                    mContext.startActivity(intent);
                } else if (TextUtils.equals(type, "2") || TextUtils.equals(type, "3")) {
                    //饮食记录
                    intent = new Intent(mContext, RecordFoodActivity.class);
                    intent.putExtra("num", "1");
                    mContext.startActivity(intent);
                } else if (TextUtils.equals(type, "4") || TextUtils.equals(type, "5")) {
                    //运动
                    intent = new Intent(mContext, RecordSportActivity.class);
                    intent.putExtra("category", "1");
                    mContext.startActivity(intent);
                } else if (TextUtils.equals(type, "8")) {
                    intent = new Intent(mContext, RecordMilkActivity.class);
                    intent.putExtra("category", "1");
                    mContext.startActivity(intent);
                }
            }
        });
        //跳转监测血压
        holder.advice_record_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // This is the same per-row type refresh as in shortcut a, so both buttons act on
                // the same card type.
                if (!TextUtils.equals(c_type, "1")) {
                    type = mList.get(position).getType();
                }
                // Type "1" opens the motion detail with totals over the whole list. The mapping
                // for the other types differs from shortcut a, and types outside it, such as "12",
                // start nothing.
                if (TextUtils.equals(type, "1")) {
                    intent = new Intent(mContext, MotionDetailActivity.class);
                    //运动时长
                    int kcal_T = 0;
                    //消耗
                    int kcal_X = 0;
                    // Durations and consumptions are summed over every row in the list, not just
                    // the clicked one. Empty values are skipped; any other value must be an integer
                    // string, or NumberFormatException is thrown. E.g. durations "30" and "45" give
                    // kcal_T = 75.
                    for (int i = 0; i < mList.size(); i++) {
                        if (!TextUtils.isEmpty(mList.get(i).getDuration())) {
                            kcal_T += Integer.parseInt(mList.get(i).getDuration());
                        }
                        if (!TextUtils.isEmpty(mList.get(i).getHeat_consumption())) {
                            kcal_X += Integer.parseInt(mList.get(i).getHeat_consumption());
                        }
                    }
                    //总热量
                    String bmr = MSharePrefsUtil.getStringPrefs("bmr", mContext, "solvivel_login_save");
                    // kcal_x is sent as a String but kcal_t as an int, so the receiving screen
                    // must read each with the matching getter.
                    intent.putExtra("kcal_z", FormulaUtils.getRequirement(Constant.moment_type, Constant.pregnancy, bmr));
                    intent.putExtra("kcal_x", kcal_X + "");
                    intent.putExtra("kcal_t", kcal_T);
                    mContext.startActivity(intent);
                } else if (TextUtils.equals(type, "6") || TextUtils.equals(type, "7")
                        || TextUtils.equals(type, "8") || TextUtils.equals(type, "10")
                        || TextUtils.equals(type, "11")) {
                    //监测血压
                    intent = new Intent(mContext, RecordBloodActivity.class);
                    intent.putExtra("type", "1");
                    mContext.startActivity(intent);
                } else if (TextUtils.equals(type, "2") || TextUtils.equals(type, "3")
                        || TextUtils.equals(type, "9")) {
                    //运动
                    intent = new Intent(mContext, RecordSportActivity.class);
                    intent.putExtra("category", "1");
                    mContext.startActivity(intent);
                } else if (TextUtils.equals(type, "4")) {
                    //睡眠
                    intent = new Intent(mContext, RecordSleepActivity.class);
                    intent.putExtra("value", "3");
                    mContext.startActivity(intent);
                } else if (TextUtils.equals(type, "5")) {
                    //饮食记录
                    intent = new Intent(mContext, RecordFoodActivity.class);
                    intent.putExtra("num", "1");
                    mContext.startActivity(intent);
                }
            }
        });
        //带入记录页面
        holder.advice_record_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound. The adapter's listener
                // must be set before the tap, or it throws NullPointerException.
                mOnItemClickListener.onItemClick(position);
            }
        });
        //获取详情
        holder.advice_record_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the same captured position through the listener's second callback.
                mOnItemClickListener.onItemClicks(position);
            }
        });
        //就诊
        holder.advice_record_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is tappable only where a case above made advice_record_e visible. It
                // reports the captured position through the third callback.
                mOnItemClickListener.onItemClickss(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the current list, so after clearAll it is zero and no rows bind.
        return mList.size();
    }

    /**
     * Holds the child views of one health_advice_item row, found once when the row is created.
     */
    static class DoctorViewHolder extends RecyclerView.ViewHolder {
        private TextView advice_item_title, advice_create_time, advice_item_content, advice_health_state, advice_state_content, advice_doc_reply,
                advice_record_texta, advice_record_textb, advice_doc_memo, advice_item_time;
        private ImageView advice_record_imga, advice_record_imgb, line111, line222, advice_record_imgc;
        private LinearLayout advice_record_a, advice_record_b, advice_bottom_layout, item,advice_record_c,advice_record_d;
        private LinearLayout advice_record_e;
        private RelativeLayout advice_record_content, ke_layout_you;
        OnItemClickListener mOnItemClickListener;
        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        /**
         * Each id must exist in health_advice_item with the cast type. A missing id leaves its
         * field null, and the first bind that touches that field throws.
         */
        public DoctorViewHolder(View view) {
            super(view);
            advice_record_imgc = (ImageView) view.findViewById(R.id.advice_record_imgc);
            advice_item_time = (TextView) view.findViewById(R.id.advice_item_time);
            advice_item_title = (TextView) view.findViewById(R.id.advice_item_title);
            advice_create_time = (TextView) view.findViewById(R.id.advice_create_time);
            advice_item_content = (TextView) view.findViewById(R.id.advice_item_content);
            advice_health_state = (TextView) view.findViewById(R.id.advice_health_state);
            advice_state_content = (TextView) view.findViewById(R.id.advice_state_content);
            advice_doc_reply = (TextView) view.findViewById(R.id.advice_doc_reply);
            advice_record_texta = (TextView) view.findViewById(R.id.advice_record_texta);
            advice_record_textb = (TextView) view.findViewById(R.id.advice_record_textb);
            advice_doc_memo = (TextView) view.findViewById(R.id.advice_doc_memo);
            advice_record_imga = (ImageView) view.findViewById(R.id.advice_record_imga);
            advice_record_imgb = (ImageView) view.findViewById(R.id.advice_record_imgb);
            line111 = (ImageView) view.findViewById(R.id.line111);
            line222 = (ImageView) view.findViewById(R.id.line222);
            advice_record_content = (RelativeLayout) view.findViewById(R.id.advice_record_content);
            ke_layout_you = (RelativeLayout)view.findViewById(R.id.ke_layout_you);
            advice_record_a = (LinearLayout) view.findViewById(R.id.advice_record_a);
            advice_record_b = (LinearLayout) view.findViewById(R.id.advice_record_b);
            advice_bottom_layout = (LinearLayout) view.findViewById(R.id.advice_bottom_layout);
            item = (LinearLayout)view.findViewById(R.id.advice_item_layout);
            advice_record_c = (LinearLayout) view.findViewById(R.id.advice_record_c);
            advice_record_d = (LinearLayout) view.findViewById(R.id.advice_record_d);
            advice_record_e = (LinearLayout) view.findViewById(R.id.advice_record_e);
        }
    }
}
