/*
 * Records one of three entry types chosen by the "value" intent extra: adult sleep ("1"), baby
 * sleep ("2") or weight with BMI ("3"). init sets the title and the back and save buttons, then
 * initView binds the views and shows either the two sleep-time rows or the weight rows. Date
 * pickers and text watchers keep records_above_text up to date with a computed sleep-quality
 * string or BMI. The save methods later read that text back as a form parameter, so it is shared
 * state between input handling and saving. Each save posts form fields with OkHttpUtils, and on
 * server code "1" it broadcasts "Refresh" and closes the screen.
 */
package com.solvivel.user.activity.record;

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
import com.solvivel.user.utils.FormulaUtils;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.widget.CustomDatePicker;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * 记录 睡眠
 */

public class RecordSleepActivity extends TopBarBaseActivity implements View.OnClickListener {
    /**
     * Tag for the error and response logging in the three save callbacks.
     */
    private static final String TAG = "RecordSleepActivity";
    private ImageView records_above_img;//顶部图片
    /**
     * Shows the computed sleep quality or BMI and is read back by the save methods as r_s_status
     * or r_bmi_value, so whatever it shows at save time is what gets sent.
     */
    private TextView records_above_text;//BMI值/睡眠质量
    private TextView recordsleep_downtime;//入睡时间
    private TextView recordsleep_uptime;//起床时间
    private TextView ars_top_notes;//顶部提示
    private TextView recordweihgt_measurement_time;//测量时间
    private EditText record_weight_num;//体重值
    private RelativeLayout recordsleep_downtime_layout;//入睡时间整个
    private RelativeLayout recordsleep_uptime_layout;//起床时间整个
    private RelativeLayout recordweihgt_measurement_layout;//测量时间整个
    private RelativeLayout record_weightnum_layout;//体重整个
    private EditText recordsleep_remark;//备注
    /**
     * Read once in init and never changed. It drives the title, which rows are visible, the picker
     * handlers and the save branch. A missing or unknown extra sets no title, shows the sleep rows
     * with the baby image, and makes the save button do nothing.
     */
    private String value;//判断记录类型(1 为成人睡眠，2 为婴儿睡眠，3 为体重指数)
    /**
     * Set in initView at minute precision. It is the initial text of all three time fields and the
     * end of every picker's range.
     */
    private String now = "";//初始化时间
    private boolean sleep_true = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // getStringExtra gives null when the extra is absent; TextUtils.equals tolerates null, so
        // no branch below matches in that case.
        value = getIntent().getStringExtra("value");
        if (TextUtils.equals(value, "1")) {
            setTitle(getString(R.string.record_sleep));
        } else if (TextUtils.equals(value, "2")) {
            setTitle(getString(R.string.record_babysleep));
        } else if (TextUtils.equals(value, "3")) {
            setTitle(getString(R.string.record_weight));
        }
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // The emoji check on the remark runs first for every record type. Both sleep branches
        // recompute with cSleepQuality from the two time fields and refuse to post when it returns
        // either of the two sentinel strings.
        setTopRightButton(getString(R.string.title_save), new OnClickListener() {
            @Override
            public void onClick() {
                String emoji = recordsleep_remark.getText().toString();
                if (!TextUtils.isEmpty(emoji) && EmojiFilter.containsEmoji(emoji)) {
                    ToastTools.showShort(RecordSleepActivity.this, "禁止输入表情！");
                    return;
                }
                if (TextUtils.equals(value, "1")) {
                    //成人
                    String sleepTIme = FormulaUtils.cSleepQuality(recordsleep_downtime.getText().toString(), recordsleep_uptime.getText().toString());
                    if (!TextUtils.equals(sleepTIme, "起床时间小于睡觉时间") && !TextUtils.equals(sleepTIme, "睡觉时间为零")) {
                        saveSleep();
                    } else {
                        ToastTools.showShort(RecordSleepActivity.this, "起床时间需大于睡觉时间，请重新填写！");
                    }
                } else if (TextUtils.equals(value, "2")) {
                    //宝宝
                    String sleepTIme = FormulaUtils.cSleepQuality(recordsleep_downtime.getText().toString(), recordsleep_uptime.getText().toString());
                    if (!TextUtils.equals(sleepTIme, "起床时间小于睡觉时间") && !TextUtils.equals(sleepTIme, "睡觉时间为零")) {
                        saveBabySleep();
                    } else {
                        ToastTools.showShort(RecordSleepActivity.this, "起床时间需大于睡觉时间，请重新填写！");
                    }
                } else if (TextUtils.equals(value, "3")) {
                    //体重指数
                    saveWeight();
                }
            }
        });
        // Runs last. The save listener touches views only when clicked, by which time initView has
        // assigned every field it reads.
        initView();
    }

    private void initView() {
        // Minute-precision text. The save methods append ":00" to make a full seconds timestamp,
        // so every time field must stay in this pattern.
        now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        records_above_img = findViewById(R.id.records_above_img);
        records_above_text = findViewById(R.id.records_above_text);
        recordsleep_downtime = findViewById(R.id.recordsleep_downtime);
        recordsleep_uptime = findViewById(R.id.recordsleep_uptime);
        ars_top_notes = findViewById(R.id.ars_top_notes);
        recordweihgt_measurement_time = findViewById(R.id.recordweihgt_measurement_time);
        recordsleep_downtime_layout = findViewById(R.id.recordsleep_downtime_layout);
        recordsleep_uptime_layout = findViewById(R.id.recordsleep_uptime_layout);
        recordweihgt_measurement_layout = findViewById(R.id.recordweihgt_measurement_layout);
        record_weightnum_layout = findViewById(R.id.record_weightnum_layout);
        record_weight_num = findViewById(R.id.record_weight_num);
        recordsleep_remark = findViewById(R.id.recordsleep_remark);
        recordweihgt_measurement_time.setText(now);
        recordsleep_uptime.setText(now);
        recordsleep_downtime.setText(now);
        // Attached for all record types, but it only has input to react to in weight mode, where
        // the weight row is visible.
        record_weight_num.addTextChangedListener(new EditChangedListener());
        recordsleep_downtime_layout.setOnClickListener(this);
        recordsleep_uptime_layout.setOnClickListener(this);
        recordweihgt_measurement_layout.setOnClickListener(this);
        record_weightnum_layout.setOnClickListener(this);
        if (TextUtils.equals(value, "3")) {
            //体重指数
            ars_top_notes.setText(getString(R.string.weight_nmi));
            records_above_text.setText("BMI值");
            recordsleep_downtime_layout.setVisibility(View.GONE);
            recordsleep_uptime_layout.setVisibility(View.GONE);
            recordweihgt_measurement_layout.setVisibility(View.VISIBLE);
            record_weightnum_layout.setVisibility(View.VISIBLE);
            records_above_img.setImageResource(R.drawable.weight_img);
            // A second watcher added only in weight mode. It rewrites the text inside
            // onTextChanged, and each setText call re-enters both watchers with the corrected
            // value.
            record_weight_num.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //限制最多两位小数，并补全前导零
                    if (s.toString().contains(".")) {
                        // Counts the digits after the point. For "65.123": length 6, point at
                        // index 2, 6-1-2 = 3 > 2, so the text is cut to index 2+3 = 5 characters,
                        // giving "65.12", and the cursor moves to the end.
                        if ((s.length() - 1 - s.toString().indexOf(".")) > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3);
                            record_weight_num.setText(s);
                            record_weight_num.setSelection(s.length());
                        }
                    }
                    // substring(0) is the whole trimmed string, so this only matches a lone ".";
                    // it becomes "0." with the cursor after the point.
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        record_weight_num.setText(s);
                        record_weight_num.setSelection(2);
                    }
                    // A leading zero must be followed by a point. "05" is reset to "0" with the
                    // cursor at 1, while "0.5" passes. This uses s as possibly reassigned by the
                    // steps above.
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            record_weight_num.setText(s.subSequence(0, 1));
                            record_weight_num.setSelection(1);
                            return;
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            //睡眠
            ars_top_notes.setText(getString(R.string.sleep_quality));
            records_above_text.setText(getString(R.string.sleep_quality));
            recordsleep_downtime_layout.setVisibility(View.VISIBLE);
            recordsleep_uptime_layout.setVisibility(View.VISIBLE);
            recordweihgt_measurement_layout.setVisibility(View.GONE);
            record_weightnum_layout.setVisibility(View.GONE);
            if (TextUtils.equals(value, "1")) {
                //成人
                records_above_img.setImageResource(R.drawable.sleep_img);
            } else {
                //婴儿
                records_above_img.setImageResource(R.drawable.ysleep_img);
            }
        }
    }

    /**
     * Recomputes the BMI header from the typed weight and a stored height after every edit of the
     * weight field.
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
            // Height comes from shared preferences under the key and file named here. It must
            // parse as a float when present; an empty value leaves the header unchanged.
            String height = MSharePrefsUtil.getStringPrefs("heigth", RecordSleepActivity.this, "solvivel_login_save");
            String str = s.toString();
            // Text that starts with a point is skipped, so a BMI is computed only once a digit
            // precedes the point.
            if (str.contains(".")) {
                if (str.indexOf(".") == 0) {
                    return;
                }
            }
            if (!TextUtils.isEmpty(height)) {
                // A stored height of 0 leaves the header showing its previous text.
                if (Float.parseFloat(height) == 0) {
                    return;
                }
                records_above_text.setText(FormulaUtils.getBMI(s.toString(), Float.parseFloat(height)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tap builds a fresh picker whose range runs from a fixed start to now. The shown
        // time is the row's current text, which must therefore stay in the yyyy-MM-dd HH:mm
        // pattern.
        CustomDatePicker customDatePicker1;
        switch (v.getId()) {
            case R.id.recordsleep_downtime_layout:
                //入睡时间
                customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        // The chosen time is written before the recompute, and the partner time is
                        // read from its text view, so the header always reflects both displayed
                        // values.
                        recordsleep_downtime.setText(time);
                        if (TextUtils.equals(value, "1")) {
                            //成人
                            String sleepTIme = FormulaUtils.cSleepQuality(time, recordsleep_uptime.getText().toString());
                            // Adult mode: if the order check or the zero-duration check yields a
                            // sentinel, the header reverts to the placeholder label. Otherwise it
                            // shows the cSleepQuality result that saveSleep sends as r_s_status.
                            if (TextUtils.equals(sleepTIme, "起床时间小于睡觉时间") || TextUtils.equals(FormulaUtils.rSleepQuality(recordsleep_uptime.getText().toString(), time), "睡觉时间为零")) {
                                records_above_text.setText("睡眠质量");
                            } else {
                                records_above_text.setText(FormulaUtils.cSleepQuality(time, recordsleep_uptime.getText().toString()));
                            }
                        } else if (TextUtils.equals(value, "2")) {
                            //宝宝
                            String sleepTIme = FormulaUtils.rSleepQuality(time, recordsleep_uptime.getText().toString());
                            // Baby mode: the same two sentinel checks, but the shown result comes
                            // from rSleepQuality, which saveBabySleep later sends.
                            if (TextUtils.equals(sleepTIme, "起床时间小于睡觉时间") || TextUtils.equals(FormulaUtils.rSleepQuality(recordsleep_uptime.getText().toString(), time), "睡觉时间为零")) {
                                records_above_text.setText("睡眠质量");
                            } else {
                                records_above_text.setText(FormulaUtils.rSleepQuality(time, recordsleep_uptime.getText().toString()));
                            }
                        }
                    }
                }, "2010-01-01 00:00", now);
                customDatePicker1.showSpecificTime(true); // 显示时和分
                customDatePicker1.setIsLoop(true); // 允许循环滚动
                // 日期格式为yyyy-MM-dd HH:mm
                customDatePicker1.show(recordsleep_downtime.getText().toString());
                break;
            case R.id.recordsleep_uptime_layout:
                //起床时间
                customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        // Same flow as the bed-time handler with the arguments fixed as (bed time,
                        // wake time).
                        recordsleep_uptime.setText(time);
                        if (TextUtils.equals(value, "1")) {
                            //成人
                            if ((TextUtils.equals(FormulaUtils.cSleepQuality(recordsleep_downtime.getText().toString(), time), "起床时间小于睡觉时间") || TextUtils.equals(FormulaUtils.rSleepQuality(recordsleep_downtime.getText().toString(), time), "睡觉时间为零"))) {
                                records_above_text.setText("睡眠质量");
                            } else {
                                records_above_text.setText(FormulaUtils.cSleepQuality(recordsleep_downtime.getText().toString(), time));
                            }
                        } else if (TextUtils.equals(value, "2")) {
                            //宝宝
                            if ((TextUtils.equals(FormulaUtils.rSleepQuality(recordsleep_downtime.getText().toString(), time), "起床时间小于睡觉时间") || TextUtils.equals(FormulaUtils.rSleepQuality(recordsleep_downtime.getText().toString(), time), "睡觉时间为零"))) {
                                records_above_text.setText("睡眠质量");
                            } else {
                                records_above_text.setText(FormulaUtils.rSleepQuality(recordsleep_downtime.getText().toString(), time));
                            }
                        }
                    }
                }, "2010-01-01 00:00", now);
                customDatePicker1.showSpecificTime(true); // 显示时和分
                customDatePicker1.setIsLoop(true); // 允许循环滚动
                // 日期格式为yyyy-MM-dd HH:mm
                customDatePicker1.show(recordsleep_uptime.getText().toString());
                break;
            case R.id.recordweihgt_measurement_layout:
                //测量时间
                customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        // Measurement time only feeds r_test_time_string at save, so nothing is
                        // recomputed here.
                        recordweihgt_measurement_time.setText(time);
                    }
                }, "2010-01-01 00:00", now);
                customDatePicker1.showSpecificTime(true); // 显示时和分
                customDatePicker1.setIsLoop(true); // 允许循环滚动
                // 日期格式为yyyy-MM-dd HH:mm
                customDatePicker1.show(recordweihgt_measurement_time.getText().toString());
                break;
        }
    }


    //保存体重指数
    private void saveWeight() {
        // Validation runs in order: non-empty weight, then 20 to 300 inclusive, then a BMI text
        // that does not start with a point. Each failure shows its own toast and sends nothing.
        if (!TextUtils.isEmpty(record_weight_num.getText().toString())) {
            if (Double.valueOf(record_weight_num.getText().toString()) >= 20 && Double.valueOf(record_weight_num.getText().toString()) <= 300) {
                String bmi = records_above_text.getText().toString();
                if (bmi.contains(".")) {
                    if (bmi.indexOf(".") == 0) {
                        ToastTools.showShort(this, "请填写正确的体重值！");
                        return;
                    }
                }
                // The two patterns accept only plain digits or digits.digits, so labels and signed
                // or exponent forms fall through to "0".
                Pattern p1 = Pattern.compile("^\\d+$");
                Pattern p2 = Pattern.compile("^\\d+\\.\\d+$");
                Matcher m1 = p1.matcher(bmi);
                Matcher m2 = p2.matcher(bmi);
                // A matching BMI is parsed and restringified, for example "22.50" becomes "22.5"
                // and "22" becomes "22.0". A non-numeric header such as the "BMI值" label becomes
                // "0".
                String r_bmi_value = m1.matches() || m2.matches() ? Double.parseDouble(bmi) + "" : "0";
                // r_type "2" marks a weight entry. The weight goes up exactly as typed, and the
                // time gets ":00" appended.
                OkHttpUtils.post().url("https://records.example/MedicalIntelligentPlatform/mobile/add/record/value")
                        .addParams("token", Constant.getToken())
                        .addParams("r_type", "2")
                        .addParams("r_bmi_value", r_bmi_value)
                        .addParams("r_test_time_string", recordweihgt_measurement_time.getText().toString() + ":00")
                        .addParams("r_wt_value", record_weight_num.getText().toString())
                        .addParams("r_memo", recordsleep_remark.getText().toString())
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures are only logged; the screen stays open with no message
                        // to the user.
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());
                        // An empty body is ignored. Code "1" triggers the refresh broadcast and
                        // closes the screen, "-1" shows a server-error toast, "-2" goes to
                        // ToastTools.numberLogin, and any other code does nothing.
                        if (null != response && response.length() > 0) {
                            // Only the code field of Bean is used to choose the outcome.
                            Bean bean = new Gson().fromJson(response, Bean.class);
                            if (TextUtils.equals(bean.getCode(), "1")) {
                                ToastTools.showShort(RecordSleepActivity.this, "数据保存成功！");
                                refresh();
                                finish();
                            } else if (TextUtils.equals(bean.getCode(), "-1")) {
                                ToastTools.showShort(RecordSleepActivity.this, "服务器异常！");
                            } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                ToastTools.numberLogin(RecordSleepActivity.this);
                            }
                        }
                    }
                });
            } else {
                ToastTools.showShort(this, "体重录入范围20-300KG，请重新填写！");
            }
        } else {
            ToastTools.showShort(this, "请输入体重值！");
        }


    }

    //保存宝宝睡眠
    private void saveBabySleep() {
        // r_type "10" marks a baby sleep entry. r_s_status is the trimmed header text as computed
        // by the picker handlers with rSleepQuality.
        OkHttpUtils.post().url("https://records.example/MedicalIntelligentPlatform/mobile/add/record/value")
                .addParams("token", Constant.getToken())
                .addParams("r_type", "10")
                .addParams("r_s_status", records_above_text.getText().toString().trim())
                .addParams("r_s_sl_time_string", recordsleep_downtime.getText().toString() + ":00")
                .addParams("r_s_gt_time_string", recordsleep_uptime.getText().toString() + ":00")
                .addParams("r_memo", recordsleep_remark.getText().toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, response.toString());
                if (null != response && response.length() > 0) {
                    Bean bean = new Gson().fromJson(response, Bean.class);
                    // Here the broadcast is sent before the toast; the other two save paths toast
                    // first, and either order ends in finish.
                    if (TextUtils.equals(bean.getCode(), "1")) {
                        refresh();
                        ToastTools.showShort(RecordSleepActivity.this, "数据保存成功！");
                        finish();
                    } else if (TextUtils.equals(bean.getCode(), "-1")) {
                        ToastTools.showShort(RecordSleepActivity.this, "服务器异常！");
                    } else if (TextUtils.equals(bean.getCode(), "-2")) {
                        ToastTools.numberLogin(RecordSleepActivity.this);
                    }
                }
            }
        });
    }

    //保存成人睡眠
    private void saveSleep() {
        // r_type "7" marks an adult sleep entry. Its fields match saveBabySleep, with the status
        // coming from the cSleepQuality result shown in the header.
        OkHttpUtils.post().url("https://records.example/MedicalIntelligentPlatform/mobile/add/record/value")
                .addParams("token", Constant.getToken())
                .addParams("r_type", "7")
                .addParams("r_s_status", records_above_text.getText().toString().trim())
                .addParams("r_s_sl_time_string", recordsleep_downtime.getText().toString() + ":00")
                .addParams("r_s_gt_time_string", recordsleep_uptime.getText().toString() + ":00")
                .addParams("r_memo", recordsleep_remark.getText().toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, response.toString());
                if (null != response && response.length() > 0) {
                    Bean bean = new Gson().fromJson(response, Bean.class);
                    if (TextUtils.equals(bean.getCode(), "1")) {
                        ToastTools.showShort(RecordSleepActivity.this, "数据保存成功！");
                        refresh();
                        finish();
                    } else if (TextUtils.equals(bean.getCode(), "-1")) {
                        ToastTools.showShort(RecordSleepActivity.this, "服务器异常！");
                    } else if (TextUtils.equals(bean.getCode(), "-2")) {
                        ToastTools.numberLogin(RecordSleepActivity.this);
                    }
                }
            }
        });
    }

    //通知刷新
    private void refresh() {
        // Sends a broadcast with only the action "Refresh" and no extras, so any receiver for that
        // action has to reload on its own.
        Intent intent = new Intent();
        intent.setAction("Refresh");
        sendBroadcast(intent);
    }
    @Override
    protected int getContentView() {
        // One layout holds both the sleep rows and the weight rows; initView hides the set that
        // does not apply.
        return R.layout.activity_record_sleep;
    }
}
