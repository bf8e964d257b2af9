/*
 * Records a baby's feeding, either as breast-milk sessions timed per side or as a bottle volume,
 * and posts each record to a remote service. In breast-milk mode, a start/pause tap on a side's
 * timer starts it and stops it again. Each stop appends a session to that side's list, refreshes
 * the list view and posts the session's duration. In bottle mode, the top-bar save button checks
 * the volume and remark and posts them with the time picked in the date picker. The session lists
 * are saved to shared preferences on destroy and reloaded on the next launch, but only when the
 * stored date is today.
 */
package com.solvivel.user.activity.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.bean.MilkTimeBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.EmojiFilter;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.widget.CustomDatePicker;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述 记录喂养页面
 */
public class RecordMilkActivity extends TopBarBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "RecordMilkActivity";

    private EditText milk_remark;
    private RadioGroup recordmilk_radiogroup;
    private RadioButton recordmilk_radiobtn1 , recordmilk_radiobtn2;
    private LinearLayout mothermilk_layout , feeding_bottle_layout;
    private TextView control_timer_left, control_timer_right, nurse_time_view;
    private Chronometer record_time_left, record_time_right;
    private EditText feeding_volume_view;
    private MilkAdapter lAdapter, rAdapter;
    private ListView milk_list_left, milk_list_right;
    private RelativeLayout nurse_time_Layout;

    /**
     * Side code sent as r_bt_pos: left_stop sets "1" and right_stop sets "2" just before the same
     * stop posts the session, so it always matches the side being saved.
     */
    String r_bt_pos = "";
    
    /**
     * True while the first radio button (breast-milk panel) is selected, false for the bottle
     * panel; the save button only finishes the screen when true and only posts a bottle record
     * when false.
     */
    private boolean is_checked = true;
    /**
     * Whether each side's chronometer is running; onClick toggles on it and onDestroy uses it to
     * close an open session before saving.
     */
    private boolean left_run = false, right_run= false;
    /**
     * Current time as "yyyy-MM-dd HH:mm", captured once in initView; it is the upper bound of the
     * date picker and the eating time sent with every breast-milk session, even when a session
     * ends later.
     */
    private String now = "";
    /**
     * Zero-padded hour strings "00" to "23"; optionsItems2 holds minutes "00" to "59", both filled
     * in initView.
     */
    private List<String> optionsItems1 = new ArrayList<>();
    private List<String> optionsItems2 = new ArrayList<>();
    
    /**
     * Phone number read from the login preferences when the screen opens.
     */
    private String mobile ="";
    /**
     * Same list objects the two adapters wrap, so adding a session here and calling
     * notifyDataSetChanged is enough to show it.
     */
    private List<MilkTimeBean> left_time =new ArrayList<>();
    private List<MilkTimeBean> right_time = new ArrayList<>();
    /**
     * Elapsed milliseconds of the last stopped session per side, measured from the chronometer
     * base.
     */
    private long recordingLTime = 0L, recordingRTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_record_milk;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.record_breast_milk));
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        }); 
        // On the breast-milk panel each session is already posted when it stops, so save only
        // closes the screen; on the bottle panel it rejects a remark containing emoji before
        // posting.
        setTopRightButton(getString(R.string.title_save), new OnClickListener() {
            @Override
            public void onClick() {
                if (is_checked){
                    finish();
                }else {
                    String remark = milk_remark.getText().toString();
                    if (!TextUtils.isEmpty(remark)){
                        if (EmojiFilter.containsEmoji(remark)){
                            ToastTools.showShort(RecordMilkActivity.this,"禁止输入表情！");
                            return;
                        }
                    }
                    saveRecordbottle();
                }
                
            }
        });
        initView();
    }

    private void initView() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        now = sdf.format(new Date());
        // A value with one digit gets a leading zero, so 5 becomes "05" while 12 stays "12".
        for (int i = 0; i< 60; i++){
            if ((""+ i).length() == 1){
                optionsItems2.add("0"+ i);
            } else {
                optionsItems2.add(""+ i);
            }
        }
        for (int i = 0; i< 24; i++){
            if ((""+ i).length() == 1){
                optionsItems1.add("0" + i);
            } else {
                optionsItems1.add("" + i);
            }
        }
        recordmilk_radiogroup = (RadioGroup) findViewById(R.id.recordmilk_radiogroup);
        recordmilk_radiobtn1 = (RadioButton) findViewById(R.id.recordmilk_radiobtn1);
        recordmilk_radiobtn2 = (RadioButton) findViewById(R.id.recordmilk_radiobtn2);
        mothermilk_layout = (LinearLayout) findViewById(R.id.mothermilk_layout);
        feeding_bottle_layout = (LinearLayout) findViewById(R.id.feeding_bottle_layout);
        
        recordmilk_radiogroup.setOnCheckedChangeListener(this);
        
        control_timer_left = ((TextView) findViewById(R.id.control_timer_left));
        control_timer_right = ((TextView) findViewById(R.id.control_timer_right));
        record_time_left = ((Chronometer) findViewById(R.id.record_time_left));
        record_time_right = ((Chronometer) findViewById(R.id.record_time_right));
        milk_list_left = ((ListView) findViewById(R.id.milk_list_left));
        milk_list_right = ((ListView) findViewById(R.id.milk_list_right));
        control_timer_left.setOnClickListener(this);
        control_timer_right.setOnClickListener(this);

        nurse_time_Layout = (RelativeLayout) findViewById(R.id.nurse_time_Layout);
        nurse_time_view = (TextView) findViewById(R.id.nurse_time_view);
        feeding_volume_view = (EditText) findViewById(R.id.feeding_volume_view);
        milk_remark = (EditText) findViewById(R.id.milk_remark);
        nurse_time_Layout.setOnClickListener(this);
        nurse_time_view.setText(now);

        recordingLTime = 0L;
        recordingRTime = 0L;
        // Both bases are set to the current elapsed time, so each chronometer shows zero until
        // started.
        record_time_left.setBase(SystemClock.elapsedRealtime());
        record_time_right.setBase(SystemClock.elapsedRealtime());

        // Right after setBase the elapsed time is under a minute, so l_h and r_h are 0 and each
        // format becomes "00:%s", with the chronometer filling %s with its own elapsed text.
        int l_h = (int) ((SystemClock.elapsedRealtime() - record_time_left.getBase()) / 1000 / 60);
        int r_h = (int) ((SystemClock.elapsedRealtime() - record_time_right.getBase()) / 1000 / 60);
        record_time_left.setFormat("0" + String.valueOf(l_h) + ":%s");
        record_time_right.setFormat("0" + String.valueOf(r_h) + ":%s");
        
        mobile = (String) MSharePrefsUtil.getStringPrefs("user_phone", this,"solvivel_login_save");
        // Date saved by onDestroy; lists saved on an earlier day are discarded instead of
        // restored.
        String timel = (String) MSharePrefsUtil.getStringPrefs("Time", this,"MilkList");
        try {
            if (MyDateUtils.isToday(timel)){
                String left = (String) MSharePrefsUtil.getStringPrefs("Left", this,"MilkList");
                String right = (String) MSharePrefsUtil.getStringPrefs("Right", this,"MilkList");

                if (!TextUtils.isEmpty(left)){
                    Gson gson = new Gson();
                    List<MilkTimeBean> left_l;
                    // Gson needs the TypeToken to rebuild a typed List of MilkTimeBean rather than
                    // generic maps.
                    left_l = gson.fromJson(left, new TypeToken<List<MilkTimeBean>>(){}.getType());
                    left_time.addAll(left_l);
                }
                if (!TextUtils.isEmpty(right)){
                    Gson gson = new Gson();
                    List<MilkTimeBean> right_l;
                    right_l = gson.fromJson(right, new TypeToken<List<MilkTimeBean>>(){}.getType());
                    right_time.addAll(right_l);
                }

            }else {
                // A stale day's lists are removed from the preferences, so the screen starts
                // empty.
                MSharePrefsUtil.remove(this,"Left","MilkList");
                MSharePrefsUtil.remove(this,"Right","MilkList");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        lAdapter = new MilkAdapter(left_time, this);
        milk_list_left.setAdapter(lAdapter);
        
        rAdapter = new MilkAdapter(right_time, this);
        milk_list_right.setAdapter(rAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v. getId()) {
            case R.id.control_timer_left:
                if (!left_run){
                    // Resetting the base on every start makes each session count from zero instead
                    // of continuing the previous one.
                    record_time_left.setBase(SystemClock.elapsedRealtime());
                    record_time_left.start();
                    left_run = true;
                    control_timer_left.setText("暂停");
                }else {
                    left_stop();
                }
                break;
            case R.id.control_timer_right:
                if (!right_run){
                    record_time_right.setBase(SystemClock.elapsedRealtime());
                    record_time_right.start();
                    right_run = true;
                    control_timer_right.setText("暂停");
                }else {
                    right_stop();
                }
                break;
            case R.id.nurse_time_Layout:
                CustomDatePicker customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        nurse_time_view.setText(time);
                    }
                }, "2010-01-01 00:00", now); 
                customDatePicker.showSpecificTime(true); 
                customDatePicker.setIsLoop(true); 
                // The picker opens on the time currently shown, initially now.
                customDatePicker.show(nurse_time_view.getText().toString());
                break;
            default: break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This local now shadows the field and holds only the day, matching what initView checks
        // with isToday on the next launch.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String now = sdf.format(new Date());
        // A running timer is stopped first so its session is appended to the list, and posted,
        // before the list is serialised.
        if (left_run){
            left_stop();
        }
        String json_l = getListJson(left_time);

        MSharePrefsUtil.storePrefs("Left", json_l,this,"MilkList");
        if (right_run){
            right_stop();
        }
        String json_r = getListJson(right_time);
        MSharePrefsUtil.storePrefs("Right", json_r,this,"MilkList");
        // The date is stored even when both lists are empty, which marks an empty record for
        // today.
        MSharePrefsUtil.storePrefs("Time", now,this,"MilkList");
    }

    /**
     * Closes the right-side session: stops the clock, converts elapsed time to a whole count and
     * either rejects it as too short or records and posts it.
     */
    private void right_stop() {
        r_bt_pos = "2";
        record_time_right.stop();
        recordingRTime = SystemClock.elapsedRealtime() - record_time_right.getBase();
        String time = MyDateUtils.stampToTime(String.valueOf(recordingRTime));
        // The duration text from stampToTime is split on ":" and only its first two fields are
        // used; if the first is nonzero it counts as 60 of the second, e.g. fields "1" and "5"
        // give 65, otherwise the second field alone is the count.
        String[] setTxts = time.split(":");
        int limit = 0;
        if (Integer.parseInt(setTxts[0]) > 0){
            limit = Integer.parseInt(setTxts[0]) * 60 + Integer.parseInt(setTxts[1]);
        }else {
            limit = Integer.parseInt(setTxts[1]);
        }
        // A count of 0 only resets the button text and shows a too-short toast, so no entry is
        // added and nothing is posted.
        if (limit==0){
            right_run = false;
            control_timer_right.setText("开始");
            ToastTools.showShort(RecordMilkActivity.this,"您的哺乳时间太短了！");
        }else {
            right_run = false;
            MilkTimeBean rtime = new MilkTimeBean();
            // Each entry keeps the stop clock time as "HH:mm" plus the raw milliseconds, which the
            // adapter formats again for display.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
            String now = sdf.format(new Date());
            rtime.setTime_n(now);
            rtime.setTimel(recordingRTime);
            right_time.add(rtime);
            rAdapter.notifyDataSetChanged();
            // The base is reset after a recorded session, so the stopped display returns to zero.
            record_time_right.setBase(SystemClock.elapsedRealtime());
            control_timer_right.setText("开始");
            saveRecordMMilk(recordingRTime);
        }
    }

    /**
     * Mirror of right_stop for the left side, using left_time, lAdapter and side code "1".
     */
    private void left_stop() {
        r_bt_pos = "1";
        record_time_left.stop();
        recordingLTime = SystemClock.elapsedRealtime() - record_time_left.getBase();
        String time = MyDateUtils.stampToTime(String.valueOf(recordingLTime));
        String[] setTxts = time.split(":");
        int limit = 0;
        if (Integer.parseInt(setTxts[0]) > 0){
            limit = Integer.parseInt(setTxts[0]) * 60 + Integer.parseInt(setTxts[1]);
        }else {
            limit = Integer.parseInt(setTxts[1]);
        }

        if (limit==0){
            left_run = false;
            control_timer_left.setText("开始");
            ToastTools.showShort(RecordMilkActivity.this,"您的哺乳时间太短了！");
        }else {
            left_run = false;
            MilkTimeBean ltime = new MilkTimeBean();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
            String now = sdf.format(new Date());
            ltime.setTime_n(now);
            ltime.setTimel(recordingLTime);
            left_time.add(ltime);
            lAdapter.notifyDataSetChanged();
            record_time_left.setBase(SystemClock.elapsedRealtime());
            control_timer_left.setText("开始");
            saveRecordMMilk(recordingLTime);
        }
    }

    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The explicit setChecked calls and visibility swaps keep exactly one panel shown;
        // is_checked tells the save button which mode it is in.
        switch (checkedId){
            case R.id.recordmilk_radiobtn1:
                is_checked = true;
                recordmilk_radiobtn1.setChecked(true);
                recordmilk_radiobtn2.setChecked(false);
                mothermilk_layout.setVisibility(View.VISIBLE);
                feeding_bottle_layout.setVisibility(View.GONE);
                break;
                
            case R.id.recordmilk_radiobtn2:
                is_checked = false;
                recordmilk_radiobtn1.setChecked(false);
                recordmilk_radiobtn2.setChecked(true);
                mothermilk_layout.setVisibility(View.GONE);
                feeding_bottle_layout.setVisibility(View.VISIBLE);
                break;
        } 
    }

    /**
     * Posts one breast-milk session; both stop methods add their entry before calling this, so the
     * empty-lists guard only matters for other callers.
     */
    private void saveRecordMMilk(long letime) {
        if (left_time.size() <= 0 && right_time.size() <= 0){
            ToastTools.showShort(RecordMilkActivity.this,"还没有记录数据！");
        }else {
            // The count is recomputed from letime with the same split rule as the stop methods, so
            // a zero here again yields the too-short toast and no request.
            String time = MyDateUtils.stampToTime(String.valueOf(letime));
            String[] setTxts = time.split(":");
            int limit = 0;
            if (Integer.parseInt(setTxts[0]) > 0){
                limit = Integer.parseInt(setTxts[0]) * 60 + Integer.parseInt(setTxts[1]);
            }else {
                limit = Integer.parseInt(setTxts[1]);
            }

            if (limit==0){
                control_timer_right.setText("开始");
                control_timer_left.setText("开始");
                ToastTools.showShort(RecordMilkActivity.this,"您的哺乳时间太短了！");
            }else {
                // The request carries the token, the side from r_bt_pos, the whole count as
                // r_duration and the screen's opening time plus ":00" as the eating time.
                OkHttpUtils
                        .post()
                        .url("https://api.example/MedicalIntelligentPlatform/mobile/add/record/value")
                        .addParams("token", Constant.getToken())
                        .addParams("type", "1")
                        .addParams("r_bt_pos", r_bt_pos)
                        .addParams("r_type", "8")
                        .addParams("r_duration", ""+ limit)
                        .addParams("frequency", "1")
                        .addParams("r_eat_time_string", now + ":00")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e(TAG, String.valueOf(e.getMessage()));
                                ToastTools.showShort(RecordMilkActivity.this, "网络异常，保存失败！");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e(TAG, response.toString());
                                // Only codes "1", "-1" and "-2" are handled; other codes or an
                                // empty body produce no feedback, and "-2" sends the user through
                                // ToastTools.numberLogin.
                                if (response != null && response.length() > 0) {
                                    Gson gson = new Gson();
                                    Bean bean = gson.fromJson(response, Bean.class);
                                    if (TextUtils.equals(bean.getCode(), "1")) { 
                                        ToastTools.showShort(RecordMilkActivity.this, "数据保存成功！");
                                    } else if (TextUtils.equals(bean.getCode(), "-1")) {
                                        ToastTools.showShort(RecordMilkActivity.this, "服务器异常！");
                                    } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                        ToastTools.numberLogin(RecordMilkActivity.this);
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Sends a broadcast with action "Refresh" to any registered receiver; only a successful bottle
     * save triggers it.
     */
    private void refresh() {
        Intent intent=new Intent();//创建一个Intent对象
        intent.setAction("Refresh");//为Intent设置action属性
        sendBroadcast(intent);//执行发送广播操作
    }

    /**
     * Checks the entered volume and posts a bottle record; the screen closes only after the server
     * answers with code "1".
     */
    private void saveRecordbottle() {
        String intake = feeding_volume_view.getText().toString().trim();
        // Rejects blank text and the literal "0" before parsing.
        if (TextUtils.isEmpty(intake) || intake.equals("0")){
            ToastTools.showShort(RecordMilkActivity.this,"喂奶量不能为空！");
        }else {
            // Parsing catches other zero forms, e.g. "00" passes the string check but
            // Integer.valueOf gives 0 and is rejected.
            if (Integer.valueOf(intake)==0){
                ToastTools.showShort(RecordMilkActivity.this,"喂奶量不能为空！");
            }else {
                OkHttpUtils
                        .post()
                        .url("https://api.example/MedicalIntelligentPlatform/mobile/add/record/value")

                        .addParams("token", Constant.getToken())
                        .addParams("type", "2")
                        .addParams("r_type", "8")
                        .addParams("amount", feeding_volume_view.getText().toString().trim())
                        .addParams("r_eat_time_string", nurse_time_view.getText().toString() + ":00")
                        .addParams("r_memo", milk_remark.getText().toString())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e(TAG, String.valueOf(e.getMessage()));
                                ToastTools.showShort(RecordMilkActivity.this, "网络异常，保存失败！");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e(TAG, response.toString());
                                if (response != null && response.length() > 0) {
                                    Gson gson = new Gson();
                                    Bean bean = gson.fromJson(response, Bean.class);
                                    if (TextUtils.equals(bean.getCode(), "1")) {
                                        // Listeners are notified and the screen is closed only on
                                        // success; on "-1" or "-2" it stays open so the user can
                                        // retry.
                                        refresh();
                                        ToastTools.showShort(RecordMilkActivity.this, "数据保存成功！");
                                        finish();
                                    } else if (TextUtils.equals(bean.getCode(), "-1")) {
                                        ToastTools.showShort(RecordMilkActivity.this, "服务器异常！");
                                    } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                        ToastTools.numberLogin(RecordMilkActivity.this);
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * List adapter over a live session list owned by the activity; rows show the formatted
     * duration and the clock time when the session stopped.
     */
    class MilkAdapter extends BaseAdapter{
        private List<MilkTimeBean> mList;
        private Context context;

        public MilkAdapter(List<MilkTimeBean> mList, Context context) {
            this.mList = mList;
            this.context = context; 
        } 

        @Override
        public int getCount() {
            // Reads the shared list's size directly, so it always matches left_time or right_time
            // after notifyDataSetChanged.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MilkViewHolder holder = null;
            // Rows are inflated once and their text views cached in a holder stored as the view's
            // tag, so recycled rows skip findViewById.
            if (null == convertView) { 
                convertView = LayoutInflater.from(context).inflate(R.layout.milk_time_item, null);
                holder = new MilkViewHolder();
                holder.time = (TextView) convertView.findViewById(R.id.milk_item_time);
                holder.now_time = (TextView) convertView.findViewById(R.id.milk_now_time);
                convertView.setTag(holder);
            } else{
                holder = (MilkViewHolder) convertView.getTag();
            } 
            
            holder.time.setText(MyDateUtils.stampToTime(String.valueOf(mList.get(position).getTimel())));
            holder.now_time.setText(mList.get(position).getTime_n());
            return convertView;
        }
      
        class MilkViewHolder {
            private TextView time ,now_time;
        }
    
    }

    /**
     * Serialises the sessions to a JSON array string, "[]" for an empty list, as read back by Gson
     * in initView.
     */
    public String getListJson(List<MilkTimeBean> list){
        Gson gson = new Gson();
        JSONArray jsonarray = new JSONArray();
        String json = null;
        for (int i =0; i<list.size(); i++) {
            // Each bean goes through Gson and then into a JSONObject, so the array keeps Gson's
            // field names.
            json = gson.toJson(list.get(i));
            JSONObject jsonobject = null;
            try {
                jsonobject = new JSONObject(json);
                // Items are put by index; if one fails to convert, a later put at a higher index
                // leaves null in its place.
                jsonarray.put(i,jsonobject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonarray.toString();
    }

}
