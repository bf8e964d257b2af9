/*
 * Records one exercise session. The user picks an intensity type in a single-choice dialog, a
 * start time in a date picker and an hours-and-minutes duration, and the screen shows an estimated
 * Kcal value. Saving checks the fields, turns the duration into seconds and rounds the Kcal value
 * to a whole number. It then posts everything to the server and, on success, broadcasts "Refresh"
 * and closes. The OCR row is a separate path: after camera and storage permissions are granted it
 * opens an image picker, and the picked image's path is handed to OcrKeepActivity before this
 * screen closes.
 */
package com.solvivel.user.activity.record;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivel.user.R;
import com.solvivel.user.activity.ocr.OcrKeepActivity;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.bean.DialogBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.EmojiFilter;
import com.solvivel.user.utils.FormulaUtils;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.MyDataPickerUtils;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.widget.CustomDatePicker;
import com.solvivel.user.widget.SingleChoicDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

/**
 * Listens to its own three picker rows through onClick and receives the chosen intensity type
 * through onsure, because it registers itself on the SingleChoicDialog.
 */
public class RecordSportActivity extends TopBarBaseActivity implements View.OnClickListener, SingleChoicDialog.OnTrueCheckListener {
    private static final String TAG = "RecordMovementActivity";
    /**
     * The outer instance, kept so anonymous listeners and the permission callback can pass the
     * activity to RxPermissions, PictureSelector and ToastTools.
     */
    RecordSportActivity mySelf = this;

    // 运动开始时间
    private RelativeLayout movement_begin_layout;

    // 运动时长
    private RelativeLayout movement_long_layout;
    /**
     * Shows the chosen duration as text such as "1小时30分钟", which saveMovement later splits on "小时"
     * and "分钟" to get hours and minutes.
     */
    private TextView movement_long_time;

    // 运动类型
    private TextView movement_type;
    // 运动开始时间
    private TextView movement_begin_time;

    // 运动备注
    private EditText movement_remark;
    /**
     * Rows and labels that make up the Kcal header and the type picker; they are all looked up in
     * initView, so none of them can be used before it runs.
     */
    private RelativeLayout movement_type_layout;
    private TextView record_above_text;
    private ImageView record_above_img;
    private LinearLayout layout_mobvement_record;

    /**
     * Row that starts the permission request and image-picking flow for OCR entry.
     */
    private RelativeLayout rlOcr;

    /**
     * Adds nothing beyond the superclass; the screen is set up in init.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A new dialog is created on each tap of the type row, but it always reuses the same
     * dialoglist entries.
     */
    private SingleChoicDialog singleChoicDialog;
    /**
     * The current time as "yyyy-MM-dd HH:mm", captured once in initView; it is both the default
     * start time and the latest time the start-time picker allows.
     */
    private String now = "";
    /**
     * Hour labels "00".."23" go in optionsItems and minute labels "00".."59" in optionsItems2;
     * both are filled in initView and handed to the duration picker.
     */
    private List<DialogBean> dialoglist = new ArrayList<DialogBean>();
    private List<String> optionsItems = new ArrayList<String>();
    private List<String> optionsItems2 = new ArrayList<String>();
    /**
     * Parallel arrays read by the same index: the four intensity levels (low, light-to-moderate,
     * moderate, high) and the breathing description for each, so both arrays must keep the same
     * length.
     */
    private String[] titles = {"低强度运动", "轻中强度运动", "中强度运动", "高强度运动"};
    private String[] contents = {"正常呼吸，没有不适，如家务、散步等", "呼吸加快，但可正常交谈，如打拳、瑜伽等", "呼吸急促，正常交谈有困难，如爬楼梯、快步走、慢跑等", "气喘，甚至伴有胸闷等不适，如快步跑、快速游泳等"};
    /**
     * The last images picked; it is passed back to the picker as a preselection and replaced in
     * onActivityResult.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {

        // Configures the top bar: the left button just closes the screen, and the right button
        // saves.
        setTitle(getString(R.string.record_movement));

        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {

            @Override
            public void onClick() {
                finish();
            }

        });

        setTopRightButton(getString(R.string.title_save), new OnClickListener() {

            @Override
            public void onClick() {
                // Rejects remarks that contain emoji before any other check, so saveMovement never
                // sends them.
                String remark = movement_remark.getText().toString();
                if (!TextUtils.isEmpty(remark) && EmojiFilter.containsEmoji(remark)) {
                    ToastTools.showShort(RecordSportActivity.this, "禁止输入表情！");
                    return;
                }
                saveMovement();
            }

        });

        // Views are bound only after the top bar is set, and the save button reads movement_remark
        // only when tapped, so the order is safe.
        initView();

    }

    private void initView() {
        rlOcr = (RelativeLayout) findViewById(R.id.rl_ocr);
        rlOcr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestEachCombined emits a single Permission for all three permissions, which
                // is granted only if every one of them is granted; the denied and "show rationale"
                // cases show the same dialog.
                RxPermissions rxPermissions = new RxPermissions(mySelf);
                rxPermissions
                        .requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                                .READ_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            // Opens an image-only gallery limited to exactly one picture; request
                            // code 188 must match the case in onActivityResult.
                            PictureSelector.create(mySelf)
                                    .openGallery(PictureMimeType.ofImage())
                                    .theme(R.style.picture_default_style)// 主题样式设置
                                    .maxSelectNum(1)// 最大图片选择数量
                                    .minSelectNum(1)// 最小选择数量
                                    .imageSpanCount(4)// 每行显示个数
                                    .selectionMode(2)// 多选 or 单选
                                    .previewImage(true)// 是否可预览图片
                                    .isCamera(true)// 是否显示拍照按钮
                                    .isZoomAnim(true)// 图片列表点击 缩放效果
                                    .enableCrop(false)// 是否裁剪
                                    .compress(true)// 是否压缩
                                    .synOrAsy(true)// 开启同步或异步模式
                                    .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                                    .hideBottomControls(false)// 是否显示uCrop工具栏
                                    .isGif(false)// 是否显示gif图片
                                    .freeStyleCropEnabled(true)// 裁剪框是否可拖动
                                    .selectionMedia(selectList)// 是否传入已选图片
                                    .minimumCompressSize(100)// 小于100kb的图片
                                    // 不压缩
                                    .forResult(188);
                            //结果回调onActivityResult code
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            ToastTools.showNoPermissionDialog(mySelf);
                        } else {
                            ToastTools.showNoPermissionDialog(mySelf);
                        }
                    }
                });
            }
        });

        // Zero-pads each number to two digits, so 7 becomes "07" and 42 stays "42", producing 60
        // minute labels.
        for (int i = 0; i <
                60; i++) {
            if (("" + i).length() == 1) {
                optionsItems2.add("0" + i);
            } else {
                optionsItems2.add("" + i);
            }

        }
        // The same padding for hours 0 to 23, producing 24 hour labels.
        for (int i = 0; i <
                24; i++) {
            if (("" + i).length() == 1) {
                optionsItems.add("0" + i);
            } else {
                optionsItems.add("" + i);
            }

        }

        record_above_img = (ImageView) findViewById(R.id.record_above_img);
        record_above_text =

                (TextView)

                        findViewById(R.id.record_above_text);
        layout_mobvement_record =

                (LinearLayout)

                        findViewById(R.id.layout_mobvement_record);

        // 获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // Placeholder "-- Kcal" is shown until a Kcal value is computed; if it is still there at
        // save time, its number part "--" fails to parse and is sent as 0.
        Date curDate = new Date(System.currentTimeMillis());
        now =
                formatter.format(curDate);
        record_above_text.setText("-- Kcal");

        record_above_img.setImageResource(R.drawable.movement_img);

        layout_mobvement_record.setVisibility(View.VISIBLE);

        // 运动类型

        movement_type_layout =

                (RelativeLayout)

                        findViewById(R.id.movement_type_layout);
        // 运动开始时间
        movement_begin_layout =

                (RelativeLayout)

                        findViewById(R.id.movement_begin_layout);
        // 运动时长
        movement_long_layout =

                (RelativeLayout)

                        findViewById(R.id.movement_long_layout);

        // All three rows are handled by the shared onClick switch on view id.
        movement_type_layout.setOnClickListener(this);
        movement_begin_layout.setOnClickListener(this);
        movement_long_layout.setOnClickListener(this);

        // 运动类型
        movement_type =

                (TextView)

                        findViewById(R.id.movement_type);
        // 运动开始时间
        movement_begin_time =

                (TextView)

                        findViewById(R.id.movement_begin_time);
        // Seeds the start time with the current time, so saving works without opening the date
        // picker.
        movement_begin_time.setText(now);

        // 运动时长
        movement_long_time =

                (TextView)

                        findViewById(R.id.movement_long_time);

        // Builds one dialog entry per intensity title with its description; both branches clear
        // the checked flag, so every entry starts unchecked.
        for (int i = 0; i <
                titles.length; i++) {
            DialogBean db = new DialogBean();
            db.setTitle(titles[i]);
            db.setMessage(contents[i]);
            if (i == 0) {
                db.setIschenck(false);
            } else {
                db.setIschenck(false);
            }
            dialoglist.add(db);
        }

        // 运动备注
        movement_remark =

                (EditText)

                        findViewById(R.id.movement_remark);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker leaves selectList unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);

                    for (LocalMedia media : selectList) {
                        Log.i("图片-----》", media.getPath());
                    }
                    // Only the first picked image is used, because the picker allows a single
                    // selection; the screen then closes and hands over to OcrKeepActivity.
                    if (selectList.size() > 0) {
                        OcrKeepActivity.getInstance(mySelf, selectList.get(0).getPath());
                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.movement_type_layout:
                // This activity is registered as the confirm listener, so the user's choice
                // arrives in onsure, which writes movement_type.
                singleChoicDialog = new SingleChoicDialog(this, dialoglist);
                singleChoicDialog.setTitle("运动类型");
                singleChoicDialog.onTrueCheck(this);
                singleChoicDialog.show();
                break;
            // 运动开始时间
            case R.id.movement_begin_layout:
                // The picker range runs from 2010-01-01 00:00 to the time the screen opened, and
                // the picked value is written straight into movement_begin_time.
                CustomDatePicker customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
                    @Override
                    public void handle(String time) { // 回调接口，获得选中的时间
                        movement_begin_time.setText(time);
                    }
                }, "2010-01-01 00:00", now); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
                customDatePicker1.showSpecificTime(true); // 显示时和分
                customDatePicker1.setIsLoop(true); // 允许循环滚动
                // Opens the picker at the time currently shown, so reopening it keeps the previous
                // choice.
                customDatePicker1.show(movement_begin_time.getText().toString());
                break;
            // 运动时长
            case R.id.movement_long_layout:
                // A type must be chosen before a duration, because the duration picker also gets
                // the type and the Kcal label.
                String type = movement_type.getText().toString().trim();
                if (TextUtils.isEmpty(type)) {
                    ToastTools.showShort(this, "请先选择运动类型!");
                    return;
                }
                // Passes the hour and minute labels, the duration label to fill, the current type
                // and the Kcal label together.
                MyDataPickerUtils.showChooseDialog(RecordSportActivity.this, optionsItems, optionsItems2, movement_long_time, type, record_above_text,
                        1, 30, "小时", "分钟", "时长(小时:分钟)", "two");
                break;
        }
    }

    @Override
    public void onsure(String type) {
        movement_type.setText(type);
        if (!TextUtils.isEmpty(movement_long_time.getText().toString().trim())) {
            // The stored "bmr" preference is read as the weight input to FormulaUtils.getKcal; an
            // empty or zero value shows the "incomplete personal info" message instead of a
            // number.
            String bmr = MSharePrefsUtil.getStringPrefs("bmr", this, "solvivel_login_save");
            if (TextUtils.isEmpty(bmr)) {
                record_above_text.setText("因个人信息不完善，不能计算Kcal值");
                return;
            }
            float weight = Float.parseFloat(bmr);
            if (weight != 0) {
                record_above_text.setText(FormulaUtils
                        .getKcal(movement_long_time
                                        .getText()
                                        .toString()
                                        .trim(),
                                movement_type.getText()
                                        .toString()
                                        .trim(), weight));
            } else {
                record_above_text.setText("因个人信息不完善，不能计算Kcal值");
            }
        }
    }

    /**
     * Checks run in order: the stored "bmr" value must exist, then the type, then the duration,
     * then a non-zero duration; only then is the record posted.
     */
    private void saveMovement() {
        String bmr = MSharePrefsUtil.getStringPrefs("bmr", this, "solvivel_login_save");
        if (TextUtils.isEmpty(bmr)) {
            record_above_text.setText("因个人信息不完善，不能计算Kcal值");
            return;
        }
        if (!TextUtils.isEmpty(movement_type.getText().toString())) {

            String time = movement_long_time.getText().toString().trim();
            if (!TextUtils.isEmpty(time)) {

                String kcal = record_above_text.getText().toString().trim();
                // The kcal text is expected to begin with a number followed by "Kcal". Only the
                // part before "Kcal" is used, e.g. "123.6Kcal" becomes "124". An empty or exactly
                // "0" part, or one that is not a number, becomes "0".
                String[] split = kcal.split("Kcal");
                String value = "";
                if (TextUtils.isEmpty(split[0]) || TextUtils.equals("0", split[0])) {
                    value = "0";
                } else {
                    try {
                        // Math.round rounds halves up, so "123.5Kcal" is sent as "124" and
                        // "12.4Kcal" as "12".
                        double val = Double.parseDouble(split[0]);
                        value = "" + Math.round(val);
                    } catch (NumberFormatException e) {
                        value = "0";
                    }
                }
                // For "1小时30分钟", split2 is ["1", "30分钟"] and split3 is ["30"], giving 1*3600 +
                // 30*60 = 5400 seconds.
                String[] split2 = time.split("小时");
                String[] split3 = split2[1].split("分钟");

                // 运动时长，单位秒
                String val =
                        (Integer.valueOf(split2[0]) * 60 * 60 + Integer.valueOf(split3[0]) * 60) + "";
                // Only a total of zero, such as "00小时00分钟", gives the string "0", so this rejects
                // an empty duration.
                if (TextUtils.equals("0", val)) {
                    ToastTools.showShort(this, "运动时长不能为0！");
                    return;
                }
                // Sends record type "1", the type text, the start time with ":00" appended as
                // seconds, the duration in seconds, the rounded Kcal value and the remark.
                OkHttpUtils.post().url("https://api.example/MedicalIntelligentPlatform/mobile/add/record/value")
                        .addParams("token", Constant.getToken())
                        .addParams("r_type", "1")
                        .addParams("r_st_type", movement_type.getText().toString()).addParams("r_start_time_string", movement_begin_time.getText().toString
                        () + ":00")
                        .addParams("r_duration", val)
                        .addParams("heat_consumption", value)
                        .addParams("r_memo", movement_remark.getText().toString())
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A network failure is only logged; the user gets no message and the
                        // screen stays open.
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        Log.e(TAG, s.toString());
                        // The reply's code decides the outcome: "1" refreshes listeners, shows a
                        // toast and closes; "-1" reports a server error; "-2" goes to
                        // ToastTools.numberLogin; any other code does nothing visible.
                        if (s != null && s.length() > 0) {
                            Gson gson = new Gson();
                            Bean bean = gson.fromJson(s, Bean.class);
                            if (TextUtils.equals(bean.getCode(), "1")) {
                                refresh();
                                ToastTools.showShort(RecordSportActivity.this, "数据保存成功！");
                                finish();
                            } else if (TextUtils.equals(bean.getCode(), "-1")) {
                                ToastTools.showShort(RecordSportActivity.this, "服务器异常！");
                            } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                ToastTools.numberLogin(RecordSportActivity.this);
                            }
                        }
                    }
                });
            } else {
                ToastTools.showShort(this, "请选择运动时长！");
            }
        } else {
            ToastTools.showShort(this, "请选择运动类型！");
        }
    }

    private void refresh() {
        // Broadcasts the action "Refresh" with no extras, so screens listening for it can reload
        // after a successful save.
        Intent in = new Intent();
        in.setAction("Refresh");
        sendBroadcast(in);
    }

    @Override
    protected int getContentView() {
        // The layout must contain every view id looked up in initView.
        return R.layout.activity_recording_sport;
    }

}
