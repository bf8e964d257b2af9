/*
 * Records one of three measurements, chosen by the intent extra "type": "1" blood pressure, "2"
 * heart rate, "3" pelvic-floor duration. init sets the title and the top-bar buttons, then
 * initView fills the picker option lists, shows only the input row for that type and stamps the
 * current time. Taps on rows open a date picker or a two-column picker that writes into the row
 * text and the header text. The save button rejects emoji in the remark and calls one save method,
 * which reads those texts back, validates them and posts them with the token; a success code
 * broadcasts "Refresh" and closes the screen.
 */
package com.solvivel.user.activity.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.EmojiFilter;
import com.solvivel.user.utils.MyDataPickerUtils;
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

/**
 * 记录 - 血压/心率/盆底
 */

public class RecordBloodActivity extends TopBarBaseActivity implements View.OnClickListener {
    private static final String TAG = "RecordBloodActivity";
    private TextView recordb_above_text, measure_time_view, measure_num_view, movement_top_text, pelvic_floor_text;
    private RelativeLayout measure_time_Layout, measure_num_Layout, heart_rate_layout, pelvic_floor_layout;
    /**
     * Current time as yyyy-MM-dd HH:mm, set once in initView; it is the default measurement time
     * and the upper bound of the date picker, so a time later than the screen's opening cannot be
     * picked.
     */
    private String now = "";
    /**
     * Blood-pressure picker columns passed in this order to the helper: the high-pressure column
     * holds 70 to 250 and the low-pressure column holds 40 to 150, both as plain strings.
     */
    private List<String> options1Items = new ArrayList<>();
    private List<String> options2Items = new ArrayList<>();
    /**
     * Pelvic-floor duration picker columns: hours 00 to 23 and minutes 00 to 59, zero-padded so
     * that saveBasin can compare them against "00".
     */
    private List<String> optionsItems1 = new ArrayList<>();
    private List<String> optionsItems2 = new ArrayList<>();
    private EditText heart_rate_num;
    private EditText heart_remark;
    private EditText pelvic_floor_num;
    private ImageView recordb_above_img;
    /**
     * Intent extra read in init; any value other than "1", "2" or "3" leaves the title unset, the
     * rows as the layout defines them, and makes the save button do nothing after the emoji check.
     */
    private String type;


    @Override
    protected int getContentView() {
        return R.layout.activity_record_blood;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        if (TextUtils.equals(type, "1")) {
            setTitle(getString(R.string.record_blood_pressure));
        } else if (TextUtils.equals(type, "2")) {
            setTitle(getString(R.string.record_heart_rate));
        } else if (TextUtils.equals(type, "3")) {
            setTitle(getString(R.string.record_basin));
        }
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        setTopRightButton(getString(R.string.title_save), new OnClickListener() {
            @Override
            public void onClick() {
                // The remark field is shared by all three types, so this emoji check runs before
                // dispatch and blocks every kind of save.
                String remark = heart_remark.getText().toString();
                if (!TextUtils.isEmpty(remark) && EmojiFilter.containsEmoji(remark)) {
                    ToastTools.showShort(RecordBloodActivity.this, "禁止输入表情！");
                    return;
                }
                if (TextUtils.equals(type, "1")) {
                    saveBloodPressure();
                } else if (TextUtils.equals(type, "2")) {
                    saveHeartRate();
                } else if (TextUtils.equals(type, "3")) {
                    saveBasin();
                }

            }
        });
        // Buttons are registered before the views are bound, which works because the save handler
        // only reads the fields when tapped, after initView has run.
        initView();
    }

    private void initView() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date date = new Date();
        now = sdf.format(date);//当前时间
        // Upper bounds are exclusive, so this loop gives 70 to 250 (181 entries) and the next one
        // 40 to 150 (111 entries).
        for (int i = 70; i < 251; i++) {
            options1Items.add("" + i);
        }
        for (int i = 40; i < 151; i++) {
            options2Items.add("" + i);
        }
        // Single-digit numbers get a leading zero, e.g. 5 becomes "05", so every hour and minute
        // entry is two characters.
        for (int i = 0; i < 60; i++) {
            if (("" + i).length() == 1) {
                optionsItems2.add("0" + i);
            } else {
                optionsItems2.add("" + i);
            }

        }
        for (int i = 0; i < 24; i++) {
            if (("" + i).length() == 1) {
                optionsItems1.add("0" + i);
            } else {
                optionsItems1.add("" + i);
            }
        }
        recordb_above_img = (ImageView) findViewById(R.id.recordb_above_img);
        recordb_above_text = (TextView) findViewById(R.id.recordb_above_text);
        measure_time_Layout = (RelativeLayout) findViewById(R.id.measure_time_Layout);
        measure_num_Layout = (RelativeLayout) findViewById(R.id.measure_num_Layout);
        heart_rate_layout = (RelativeLayout) findViewById(R.id.heart_rate_layout);
        pelvic_floor_layout = (RelativeLayout) findViewById(R.id.pelvic_floor_layout);
        heart_rate_num = (EditText) findViewById(R.id.heart_rate_num);
        heart_remark = (EditText) findViewById(R.id.heart_remark);
        pelvic_floor_num = (EditText) findViewById(R.id.pelvic_floor_num);
        measure_time_view = (TextView) findViewById(R.id.measure_time_view);
        pelvic_floor_text = (TextView) findViewById(R.id.pelvic_floor_text);
        measure_time_view.setText(now);
        measure_num_view = (TextView) findViewById(R.id.measure_num_view);
        movement_top_text = (TextView) findViewById(R.id.movement_top_text);
        measure_time_Layout.setOnClickListener(this);
        measure_num_Layout.setOnClickListener(this);
        pelvic_floor_layout.setOnClickListener(this);
        // Exactly one input row is made visible per type, and the header starts as a placeholder
        // with the unit, e.g. "--mmHg", until a value is typed or picked.
        if (TextUtils.equals(type, "1")) {
            recordb_above_img.setImageResource(R.drawable.measure_img);
            recordb_above_text.setText("--mmHg");
            measure_num_Layout.setVisibility(View.VISIBLE);
            heart_rate_layout.setVisibility(View.GONE);
            pelvic_floor_layout.setVisibility(View.GONE);
            movement_top_text.setVisibility(View.INVISIBLE);
        } else if (TextUtils.equals(type, "2")) {
            recordb_above_text.setText("--bpm");
            recordb_above_img.setImageResource(R.drawable.heart_img);
            measure_num_Layout.setVisibility(View.GONE);
            heart_rate_layout.setVisibility(View.VISIBLE);
            pelvic_floor_layout.setVisibility(View.GONE);
            movement_top_text.setVisibility(View.INVISIBLE);
        } else if (TextUtils.equals(type, "3")) {
            recordb_above_text.setText("--");
            recordb_above_img.setImageResource(R.drawable.pendi_img);
            measure_num_Layout.setVisibility(View.GONE);
            heart_rate_layout.setVisibility(View.GONE);
            pelvic_floor_layout.setVisibility(View.VISIBLE);
            movement_top_text.setVisibility(View.INVISIBLE);
        }
        // The watcher is attached for every type, but the heart-rate field it watches is visible
        // only for type "2".
        heart_rate_num.addTextChangedListener(new EditChangedListener());
    }

    @SuppressLint("InflateParams")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.measure_time_Layout: //测量时间
                // Picker bounds run from the start of 2010 to now, and it opens at the time
                // currently shown, so an earlier choice is kept when reopened.
                CustomDatePicker customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
                    @Override
                    public void handle(String time) { // 回调接口，获得选中的时间
                        measure_time_view.setText(time);
                    }
                }, "2010-01-01 00:00", now);
                customDatePicker.showSpecificTime(true); // 显示时和分
                customDatePicker.setIsLoop(true); // 允许循环滚动
                customDatePicker.show(measure_time_view.getText().toString());
                break;
            case R.id.measure_num_Layout: //测血压
                // The shared helper fills this row and the header; saveBloodPressure later splits
                // the row text on "mmHg" and "/", so it must end up in a form like "120/80mmHg"
                // for saving to work.
                MyDataPickerUtils.showChooseDialog(RecordBloodActivity.this, options1Items, options2Items, measure_num_view, "type", recordb_above_text,
                        50, 40, "/", "mmHg", "高压/低压",
                        "two");
                break;
            case R.id.pelvic_floor_layout:   //盆底测量时长
                // Hours and minutes come from the zero-padded lists with the units 小时 and 分钟;
                // saveBasin splits the row text on those same units, e.g. "01小时30分钟".
                MyDataPickerUtils.showChooseDialog(RecordBloodActivity.this, optionsItems1, optionsItems2, pelvic_floor_text, "type", recordb_above_text,
                        1, 30, "小时", "分钟", "时长(小时:分钟)",
                        "two");
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors the heart-rate field into the header as the user types, e.g. typing 72 shows
     * "72bpm", and clearing the field leaves just "bpm".
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            recordb_above_text.setText(s + "bpm");
        }
    }


    /**
     * Requires a non-empty value within 40 to 250 inclusive; outside that range it only shows a
     * warning and sends nothing.
     */
    private void saveHeartRate() {
        String heart_num = heart_rate_num.getText().toString();
        if (TextUtils.isEmpty(heart_num)) {
            ToastTools.showShort(RecordBloodActivity.this, "请输入心率值！");
        } else {
            int num = Integer.parseInt(heart_num);
            if (num >= 40 && num <= 250) {
                // r_type 4 is sent with the heart-rate value; the shown time gains ":00", so
                // yyyy-MM-dd HH:mm becomes yyyy-MM-dd HH:mm:ss.
                OkHttpUtils.post().url("https://records.example/MedicalIntelligentPlatform/mobile/add/record/value")
                        .addParams("token", Constant.getToken())
                        .addParams("r_type", "4")
                        .addParams("r_test_time_string", measure_time_view.getText().toString() + ":00")//测试时间
                        .addParams("r_hr_value", heart_rate_num.getText().toString())//心率
                        .addParams("r_memo", heart_remark.getText().toString())//备注
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int i) {
                                ToastTools.showShort(RecordBloodActivity.this, "网络异常，数据保存失败！");
                                Log.e(TAG, String.valueOf(e.getMessage()));
                            }

                            @Override
                            public void onResponse(String s, int i) {
                                Log.e(TAG, s.toString());
                                if (s != null && s.length() > 0) {
                                    Gson gson = new Gson();
                                    Bean bean = gson.fromJson(s, Bean.class);
                                    if (TextUtils.equals(bean.getCode(), "1")) {
                                        refresh();
                                        ToastTools.showShort(RecordBloodActivity.this, "数据保存成功！");
                                        finish();
                                    } else if (TextUtils.equals(bean.getCode(), "-1")) {
                                        ToastTools.showShort(RecordBloodActivity.this, "服务器异常！");
                                    } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                        ToastTools.numberLogin(RecordBloodActivity.this);
                                    }
                                }

                            }
                        });
            } else {
                ToastTools.showShort(RecordBloodActivity.this, "心率录入范围40-250次/分钟，请重新录入或及时就医！");
            }
        }
    }


    /**
     * Parses the picked text, e.g. "120/80mmHg" splits on "mmHg" into "120/80" and then on "/"
     * into 120 and 80; the first number must be strictly greater than the second.
     */
    private void saveBloodPressure() {
        String blood = measure_num_view.getText().toString();
        if (TextUtils.isEmpty(blood)) {
            ToastTools.showShort(RecordBloodActivity.this, "请选择血压！");
        } else {
            String[] xx = measure_num_view.getText().toString().split("mmHg");
            String[] yy = xx[0].split("/");
            // Compared as numbers, so "90/120" is rejected here and "100/100" by the next branch.
            if (Integer.valueOf(yy[0]) < Integer.valueOf(yy[1])) {
                ToastTools.showShort(RecordBloodActivity.this, "低压值不能高于高压值！");
            } else if (Integer.valueOf(yy[0]).intValue() == Integer.valueOf(yy[1]).intValue()) {
                ToastTools.showShort(RecordBloodActivity.this, "低压值不能等于高压值！");
            } else {
                // r_type 5 is sent, and r_mm_value carries the part before "mmHg" as one string,
                // e.g. "120/80".
                OkHttpUtils.post().url("https://records.example/MedicalIntelligentPlatform/mobile/add/record/value")
                        .addParams("token", Constant.getToken())
                        .addParams("r_type", "5")
                        .addParams("r_test_time_string", measure_time_view.getText().toString() + ":00")//测试时间
                        .addParams("r_mm_value", xx[0])//血压，值为"高压/低压"
                        .addParams("r_memo", heart_remark.getText().toString())//备注
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int i) {
                                ToastTools.showShort(RecordBloodActivity.this, "网络异常，数据保存失败！");
                                Log.e(TAG, String.valueOf(e.getMessage()));
                            }

                            @Override
                            public void onResponse(String s, int i) {
                                Log.e(TAG, s.toString());
                                if (s != null && s.length() > 0) {
                                    Gson gson = new Gson();
                                    Bean bean = gson.fromJson(s, Bean.class);
                                    if (TextUtils.equals(bean.getCode(), "1")) {
                                        refresh();
                                        ToastTools.showShort(RecordBloodActivity.this, "数据保存成功！");
                                        finish();
                                    } else if (TextUtils.equals(bean.getCode(), "-1")) {
                                        ToastTools.showShort(RecordBloodActivity.this, "服务器异常！");
                                    } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                        ToastTools.numberLogin(RecordBloodActivity.this);
                                    }
                                }

                            }
                        });
            }
        }
    }

    /**
     * Converts the picked duration to total minutes: "01小时30分钟" splits on 小时 into "01" and "30分钟",
     * then on 分钟 into "30", giving 60 + 30 = 90.
     */
    private void saveBasin() {
        String time = pelvic_floor_text.getText().toString();
        if (TextUtils.isEmpty(time)) {
            ToastTools.showShort(RecordBloodActivity.this, "请选择盆底测量时长！");
        } else {
            String[] xx = pelvic_floor_text.getText().toString().trim().split("小时");
            String[] yy = xx[1].split("分钟");
            // Zero hours and zero minutes is rejected; the check compares padded strings, so it
            // depends on the picker writing two-digit values such as "00".
            if (TextUtils.equals("00", xx[0]) && TextUtils.equals("00", yy[0])) {
                ToastTools.showShort(RecordBloodActivity.this, "盆底测量时长不能为0！");
            } else {
                int h = Integer.valueOf(xx[0]) * 60;
                int m = Integer.valueOf(yy[0]);
                // Addition runs before concatenation, so h and m are summed as integers and only
                // then turned into text, e.g. "90" rather than "6030".
                String res = h + m + "";
                String remark = heart_remark.getText().toString();
                if (!TextUtils.isEmpty(remark) && EmojiFilter.containsEmoji(remark)) {
                    ToastTools.showShort(RecordBloodActivity.this, "禁止输入表情！");
                    return;
                }
                // r_type 11 is sent, with r_pd_value holding the total minutes computed above.
                OkHttpUtils.post().url("https://records.example/MedicalIntelligentPlatform/mobile/add/record/value")
                        .addParams("token", Constant.getToken())
                        .addParams("r_type", "11")
                        .addParams("r_test_time_string", measure_time_view.getText().toString() + ":00")//测试时间
                        .addParams("r_pd_value", res)//测量时长
                        .addParams("r_memo", remark)//备注
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int i) {
                                ToastTools.showShort(RecordBloodActivity.this, "网络异常，数据保存失败！");
                                Log.e(TAG, String.valueOf(e.getMessage()));
                            }

                            @Override
                            public void onResponse(String s, int i) {
                                Log.e(TAG, s.toString());
                                if (s != null && s.length() > 0) {
                                    Gson gson = new Gson();
                                    Bean bean = gson.fromJson(s, Bean.class);
                                    if (TextUtils.equals(bean.getCode(), "1")) {
                                        refresh();
                                        ToastTools.showShort(RecordBloodActivity.this, "数据保存成功！");
                                        finish();
                                    } else if (TextUtils.equals(bean.getCode(), "-1")) {
                                        ToastTools.showShort(RecordBloodActivity.this, "服务器异常！");
                                    } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                        ToastTools.numberLogin(RecordBloodActivity.this);
                                    }
                                }

                            }
                        });
            }

        }
    }


    /**
     * Sends a broadcast with action "Refresh" and no extras, so any receiver registered for that
     * action can reload; it is called only after a save returns code "1".
     */
    private void refresh() {
        Intent re = new Intent();
        re.setAction("Refresh");
        sendBroadcast(re);
    }
}
