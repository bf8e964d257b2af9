/*
 * Records one chosen emotion with a time and remark. initView builds nine RecordBean entries from
 * parallel image and title arrays and binds them to a grid; a grid tap marks that item checked,
 * clears the rest and stores its index in select. The save button rejects emoji in the remark,
 * then saveEmotion posts the chosen title and the picked time with the token. A success code
 * broadcasts "Refresh" and closes the screen.
 */
package com.solvivel.user.activity.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivel.user.R;
import com.solvivel.user.adapter.EmotionAdapter;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.bean.RecordBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.EmojiFilter;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.view.MyGridView;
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
 * 记录 - 情绪
 */

public class RecordEmotionActivity extends TopBarBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "RecordEmotionActivity";
    private MyGridView record_emotion_gridview;
    private EmotionAdapter emotionAdapter;
    /**
     * mood_false, mood_true and title are parallel: index i in each describes the same emotion,
     * and all three need the same length because initView loops to mood_false.length and indexes
     * the other two.
     */
    private int[] mood_false = {R.drawable.mood_excite_false_iv, R.drawable.mood_joyful_false_iv, R.drawable.mood_ordinary_false_iv, R.drawable.mood_angry_false_iv,
            R.drawable.mood_anxious_false_iv, R.drawable.mood_pain_false_iv, R.drawable.mood_fear_false_iv, R.drawable.mood_indignation_false_iv,
            R.drawable.mood_tantrum_false_iv}; //选中前的图片
    private int[] mood_true = {R.drawable.mood_excite_true_iv, R.drawable.mood_joyful_true_iv, R.drawable.mood_ordinary_true_iv, R.drawable.mood_angry_true_iv,
            R.drawable.mood_anxious_true_iv, R.drawable.mood_pain_true_iv, R.drawable.mood_fear_true_iv, R.drawable.mood_indignation_true_iv,
            R.drawable.mood_tantrum_true_iv};//选中后的图片
    private String[] title = {"激动", "愉悦", "平常", "生气", "焦虑", "疼痛", "恐惧", "愤怒", "暴怒"};
    private List<RecordBean> mlist = new ArrayList<>();
    private String now = "";
    private TextView emotion_begin_time;
    private RelativeLayout emotion_time_Layout;
    private EditText emotion_remark;
    /**
     * 66 is the no-selection marker tested in saveEmotion; after a tap it holds an index 0 to 8
     * into title.
     */
    private int select = 66;

    @Override
    protected int getContentView() {
        return R.layout.activity_record_emotion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.record_emotion));
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        setTopRightButton(getString(R.string.title_save), new OnClickListener() {
            @Override
            public void onClick() {
                String remark = emotion_remark.getText().toString();
                if (!TextUtils.isEmpty(remark) && EmojiFilter.containsEmoji(remark)) {
                    ToastTools.showShort(RecordEmotionActivity.this, "禁止输入表情！");
                    return;
                }
                saveEmotion();
            }
        });
        initView();
    }

    private void initView() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date date = new Date();
        now = sdf.format(date);//当前时间
        for (int i = 0; i < mood_false.length; i++) {
            // Each bean gets its checked and unchecked images, starts unchecked and takes the
            // title at the same index.
            RecordBean bean = new RecordBean(mood_true[i], mood_false[i], false, title[i]);
            mlist.add(bean);
        }
        emotion_remark = (EditText) findViewById(R.id.emotion_remark);
        emotion_begin_time = (TextView) findViewById(R.id.emotion_begin_time);
        emotion_time_Layout = (RelativeLayout) findViewById(R.id.emotion_time_Layout);
        record_emotion_gridview = (MyGridView) findViewById(R.id.record_emotion_gridview);
        emotion_time_Layout.setOnClickListener(this);
        record_emotion_gridview.setOnItemClickListener(this);
        emotionAdapter = new EmotionAdapter(mlist, RecordEmotionActivity.this);
        record_emotion_gridview.setAdapter(emotionAdapter);
        emotion_begin_time.setText(now);

    }

    @SuppressLint("InflateParams")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emotion_time_Layout: //情绪开始时间
                // Same bounds as in RecordBloodActivity: from 2010 up to the time the screen
                // opened, starting at the time currently shown.
                CustomDatePicker customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
                    @Override
                    public void handle(String time) { // 回调接口，获得选中的时间
                        emotion_begin_time.setText(time);
                    }
                }, "2010-01-01 00:00", now);
                customDatePicker.showSpecificTime(true); // 显示时和分
                customDatePicker.setIsLoop(true); // 允许循环滚动
                customDatePicker.show(emotion_begin_time.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single selection: the tapped item becomes checked and every other item is cleared;
        // tapping the item already checked keeps it checked and leaves select unchanged, so a
        // choice can be changed but not withdrawn.
        for (int i = 0; i < mlist.size(); i++) {
            if (position == i) {
                if (mlist.get(i).is_check() == false) {
                    mlist.get(i).setIs_check(true);
                    select = i;
                }
            } else {
                mlist.get(i).setIs_check(false);
            }
        }
        // The adapter gets the same list after the flags change so the grid redraws with the
        // checked images.
        emotionAdapter.updatList(mlist);
    }

    private void saveEmotion() {
        // select stays 66 until the first grid tap, so saving before any tap only prompts for an
        // emotion and sends nothing.
        if (select == 66) {
            ToastTools.showShort(RecordEmotionActivity.this, "请选择情绪");
        } else {
            // r_type 6 is sent; r_md_value carries the title text of the chosen emotion, not its
            // index, and the time gains ":00" for seconds.
            OkHttpUtils.post().url("https://records.example/MedicalIntelligentPlatform/mobile/add/record/value")
                    .addParams("token", Constant.getToken())
                    .addParams("r_type", "6")
                    .addParams("r_test_time_string", emotion_begin_time.getText().toString() + ":00")//测试时间
                    .addParams("r_md_value", title[select])//情绪
                    .addParams("r_memo", emotion_remark.getText().toString())//备注
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            ToastTools.showShort(RecordEmotionActivity.this, "网络异常，数据保存失败！");
                            Log.e(TAG, String.valueOf(e.getMessage()));
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            // Code "1" broadcasts the refresh, confirms and closes; "-1" reports a
                            // server error; "-2" hands over to ToastTools.numberLogin; any other
                            // code or an empty body leaves the screen open with no message.
                            Log.e(TAG, s.toString());
                            if (s != null && s.length() > 0) {
                                Gson gson = new Gson();
                                Bean bean = gson.fromJson(s, Bean.class);
                                if (TextUtils.equals(bean.getCode(), "1")) {
                                    refresh();
                                    ToastTools.showShort(RecordEmotionActivity.this, "数据保存成功！");
                                    finish();
                                } else if (TextUtils.equals(bean.getCode(), "-1")) {
                                    ToastTools.showShort(RecordEmotionActivity.this, "服务器异常！");
                                } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                    ToastTools.numberLogin(RecordEmotionActivity.this);
                                }
                            }

                        }
                    });
        }

    }

    /**
     * Same "Refresh" broadcast as in RecordBloodActivity, sent only after a save returns code "1".
     */
    private void refresh() {
        Intent re = new Intent();
        re.setAction("Refresh");
        sendBroadcast(re);
    }
}
