/*
 * Lets the user calibrate blood pressure for the bracelet, either by entering exact systolic and
 * diastolic readings or by picking one of five levels. Values are kept through
 * Constant.getSpValue/setSpValue. initData reads the stored "calibration_model" to decide which
 * values to show. Each dialog first writes its keys and the model, then calls submitInfo.
 * submitInfo reads every stored calibration and target value back and posts them with the token.
 * On server code "1" it opens CalibrationHrActivity and closes this screen.
 */
package com.solvivel.user.activity.bracelet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 手环校准界面
 */
public class CalibrationActivity extends TopBarBaseActivity {
    private final String Tag="CalibrationActivity.class";
    /**
     * Alias for the activity, so that code inside anonymous listeners can pass it as the Context,
     * where "this" would mean the listener.
     */
    CalibrationActivity mySelf=this;
    //控件
    TextView tv_high_pressure;
    TextView tv_low_pressure;

    //参数
    int index=-1;//血压等级:0低 1偏低 2正常 3偏高 4高

    //=========================接口开始=========================//
    public static void getInstance(Activity activity){
        // Starts this screen from the given activity with no extras; it needs no input, because
        // everything it shows comes from stored values.
        activity.startActivity(new Intent(activity,CalibrationActivity.class));
    }
    //=========================接口结束=========================//

    //====初始化信息Start===//

    @Override
    protected int getContentView() {
        return R.layout.activity_calibration;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Order matters: initData writes into the two TextViews, which are only assigned in
        // initView.
        initView();
        initData();
    }

    private void initView() {
        //顶部按钮样式
        setTitle("测量校准");
        // The top-left back button just finishes the activity without saving anything.
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        //内容
        tv_high_pressure=findViewById(R.id.tv_high_pressure);
        tv_low_pressure=findViewById(R.id.tv_low_pressure);
    }

    private void initData() {
        // An empty model shows both fields blank. "accurate" shows the stored pressures. Any other
        // non-empty value, such as the "grade" written by the level dialog, shows the stored level
        // text.
        String calibrationModel= Constant.getSpValue(mySelf,"calibration_model");
        if(TextUtils.isEmpty(calibrationModel)){
            tv_high_pressure.setText("");
            tv_low_pressure.setText("");
        }else {
            if(TextUtils.equals("accurate",calibrationModel)){
                //精确值，获取收缩压和舒张压
                String calibrationSystolic=Constant.getSpValue(mySelf,"calibration_systolic");
                String calibrationDiastolic=Constant.getSpValue(mySelf,"calibration_diastolic");
                // Blanks are forced only when both values are empty; if just one is stored, each
                // view still gets its own stored value.
                if(TextUtils.isEmpty(calibrationSystolic)&&TextUtils.isEmpty(calibrationDiastolic)){
                    tv_high_pressure.setText("");
                    tv_low_pressure.setText("");
                }else {
                    tv_high_pressure.setText(calibrationSystolic);
                    tv_low_pressure.setText(calibrationDiastolic);
                }
            }else {
                //等级
                String bloodPressureLevel=Constant.getSpValue(mySelf,"blood_pressure_level");
                if(TextUtils.isEmpty(bloodPressureLevel)){
                    tv_high_pressure.setText("");
                    tv_low_pressure.setText("");
                }else {
                    // The level label goes into both views, e.g. a stored "正常" appears as both the
                    // high and low value.
                    tv_high_pressure.setText(bloodPressureLevel);
                    tv_low_pressure.setText(bloodPressureLevel);
                }
            }
        }
    }
    //====初始化信息End===//
    //====校准精确值Start===//
    public void precisionValueCalibration(View view) {
        //给出一组血压值，范围为收缩压（mmHg）：80～250，舒张压（mmHg）：40～150，确定和取消
        //弹出Dialog
        final View layout = LayoutInflater.from(mySelf).inflate(R.layout.dialog_input_blood_pressure, null);
        // Looked up in the inflated dialog layout, not the activity, since these fields exist only
        // in the dialog.
        final EditText et_high_pressure=layout.findViewById(R.id.et_high_pressure);
        final EditText et_low_pressure=layout.findViewById(R.id.et_low_pressure);
        // Buttons are created with null listeners and wired in onShow, so the OK handler can
        // return early on bad input and leave the dialog open.
        final AlertDialog inputDialog = new AlertDialog.Builder(mySelf,R.style.BDAlertDialog)
                .setTitle("请输入血压计测量结果").setView(layout)
                .setNegativeButton("取消",null)
                .setPositiveButton("确定",null)
                .create();
        inputDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns the buttons only once the dialog is showing, which is why the
                // listeners are attached in this callback.
                Button btnOK = inputDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button btnCancel = inputDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String str_highPressure=et_high_pressure.getText().toString().trim();
                        String str_lowPressure=et_low_pressure.getText().toString().trim();
                        // The empty check runs before parsing, so blank input gets a prompt
                        // instead of reaching Integer.valueOf.
                        if(TextUtils.isEmpty(str_highPressure)||TextUtils.isEmpty(str_lowPressure)){
                            ToastTools.showShort(mySelf,"请输入血压计测量结果");
                            return;
                        }
                        int highPressure=Integer.valueOf(str_highPressure);
                        // The accepted systolic range is inclusive, 80 to 250: 120 passes, while
                        // 79 or 251 shows a toast and keeps the dialog open.
                        if (highPressure < 80 || highPressure > 250) {
                            ToastTools.showShort(mySelf,"请输入正确的收缩压!");
                            return;
                        }
                        int lowPressure=Integer.valueOf(str_lowPressure);
                        // The diastolic range is inclusive, 40 to 150, and is checked only after
                        // the systolic value passed.
                        if (lowPressure < 40 || lowPressure > 150) {
                            ToastTools.showShort(mySelf,"请输入正确的舒张压!");
                            return;
                        }
                        //保存并提交数据
                        Constant.setSpValue(mySelf,"calibration_systolic",str_highPressure);
                        Constant.setSpValue(mySelf,"calibration_diastolic",str_lowPressure);
                        Constant.setSpValue(mySelf,"calibration_model","accurate");
                        submitInfo();
                        // Dismissed right after the asynchronous request starts; success or
                        // failure is reported later by the callback's toast.
                        inputDialog.dismiss();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inputDialog.dismiss();
                    }
                });
            }
        });
        inputDialog.show();
    }
    //====校准精确值End===//
    //====血压等级校准Start===//
    public void bloodPressureLevelCalibration(View view) {
        //弹出血压等级选择框
        final String[] items={"低","偏低","正常","偏高","高"};
        // Reset so a choice from an earlier opening does not carry over; together with checked
        // item -1, nothing starts selected.
        index=-1;
        AlertDialog.Builder builder=new AlertDialog.Builder(mySelf);
        builder.setTitle("请选择血压等级校准");
        //设置内容区域为可选列表项
        builder.setCancelable(false);
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Records the tapped row position, 0 to 4, in the order of items.
                index=which;
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no row chosen, the handler only shows a toast; nothing is stored or sent.
                if(index==-1){
                    ToastTools.showShort(mySelf,"请选择血压等级");
                    return;
                }
                // The Chinese label is stored, not the index, e.g. which = 3 stores "偏高". The
                // model becomes "grade" so initData shows the label.
                Constant.setSpValue(mySelf,"blood_pressure_level",items[index]);
                Constant.setSpValue(mySelf,"calibration_model","grade");
                dialog.dismiss();
                submitInfo();
            }
        });
        AlertDialog dialog=builder.create();
        dialog.show();
    }
    /**
     * Sends all six stored fields whichever calibration was just made. Each missing value is
     * replaced with "" so every parameter is present, e.g. with no sleep target stored,
     * sleepTarget is sent as "".
     */
    private void submitInfo() {
        String bloodPressureLevel=Constant.getSpValue(mySelf,"blood_pressure_level");
        if(TextUtils.isEmpty(bloodPressureLevel)){
            bloodPressureLevel="";
        }
        String calibrationHeart=Constant.getSpValue(mySelf,"calibration_heart");
        if(TextUtils.isEmpty(calibrationHeart)){
            calibrationHeart="";
        }
        String calibrationSystolic=Constant.getSpValue(mySelf,"calibration_systolic");
        if(TextUtils.isEmpty(calibrationSystolic)){
            calibrationSystolic="";
        }
        String calibrationDiastolic=Constant.getSpValue(mySelf,"calibration_diastolic");
        if(TextUtils.isEmpty(calibrationDiastolic)){
            calibrationDiastolic="";
        }
        String sportTarget=Constant.getSpValue(mySelf,"sport_target");
        if(TextUtils.isEmpty(sportTarget)){
            sportTarget="";
        }
        String sleepTarget=Constant.getSpValue(mySelf,"sleep_target");
        if(TextUtils.isEmpty(sleepTarget)){
            sleepTarget="";
        }
        // Asynchronous POST; the calling dialog handler returns at once, and the outcome arrives
        // in the StringCallback below.
        OkHttpUtils
                .post()
                .url("https://api.health-service.example/MedicalIntelligentPlatform/mobile/api/user/updateCalibrationInfo")
                .addParams("token", Constant.getToken())
                .addParams("bloodPressureLevel", bloodPressureLevel)
                .addParams("calibrationHeart", calibrationHeart)
                .addParams("calibrationSystolic", calibrationSystolic)
                .addParams("calibrationDiastolic", calibrationDiastolic)
                .addParams("sportTarget", sportTarget)
                .addParams("sleepTarget", sleepTarget)
                .build()
                .execute(
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Transport failures only show a toast; the values stay stored
                                // locally and the screen stays open.
                                ToastTools.showShort(mySelf, "提交数据失败");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // An empty or null body is ignored without feedback.
                                if (response != null && response.length() > 0) {
                                    Gson gson = new Gson();
                                    Bean bean = gson.fromJson(response, Bean.class);
                                    // Code "1": opens the heart-rate calibration screen, then
                                    // finishes this one, so going back skips it.
                                    if (TextUtils.equals("1", bean.getCode())) {
                                        ToastTools.showShort(mySelf, "提交数据成功！");
                                        CalibrationHrActivity.getInstance(mySelf);
                                        finish();
                                    } else if (TextUtils.equals(bean.getCode(), "-1")) {
                                        ToastTools.showShort(mySelf, "提交数据失败");
                                    } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                        // Code "-2" is passed to ToastTools.numberLogin. Codes
                                        // other than "1", "-1" and "-2" produce no reaction.
                                        ToastTools.numberLogin(mySelf);
                                    }
                                }
                            }
                        }
                );
    }
    //====血压等级校准End===//

}
