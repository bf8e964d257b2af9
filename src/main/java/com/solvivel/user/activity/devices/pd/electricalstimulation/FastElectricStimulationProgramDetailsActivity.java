/*
 * Shows the introduction of one fast electrical stimulation program, named by the dutyName extra
 * that go() places in the Intent. init sets up the top bar and views, then initData posts the
 * token and name to the service while a spinner is showing. On a code "1" response with data, the
 * first DutyInfo is kept and its description is shown. Its duty class text is matched against a
 * fixed set of eleven strings to pick one of the cf1 to cf11 images. From then on the start text
 * passes that DutyInfo to FastElectricStimulationTreatmentActivity; before that, taps do nothing.
 */
package com.solvivel.user.activity.devices.pd.electricalstimulation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.DutyInfo;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 电刺激治疗 --> 程序详情
 */
public class FastElectricStimulationProgramDetailsActivity extends TopBarBaseActivity {

    private static final String TAG = FastElectricStimulationProgramDetailsActivity.class.getSimpleName();
    /**
     * Holds this activity so the anonymous listeners and callbacks can pass it as the Activity or
     * Context.
     */
    FastElectricStimulationProgramDetailsActivity mySelf = this;

    /**
     * Static launcher that stores dutyName under the "dutyName" key, which init reads back.
     */
    public static void go(Activity activity, String dutyName) {
        Intent intent = new Intent(activity, FastElectricStimulationProgramDetailsActivity.class);
        intent.putExtra("dutyName", dutyName);
        activity.startActivity(intent);
    }

    String dutyName;
    ProgressDialog progressDialog;
    TextView tv_introduction_of_the_program;
    TextView tv_mr_start;
    ImageView iv_cf;

    @Override
    protected void init(Bundle bundle) {
        setTitle(getString(R.string.introduction_of_the_program));
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // Read before initData, which sends it as the "dutyName" parameter. If the extra is
        // missing, it stays null.
        dutyName = getIntent().getStringExtra("dutyName");
        tv_introduction_of_the_program = (TextView) findViewById(R.id.tv_introduction_of_the_program);
        tv_mr_start = (TextView) findViewById(R.id.tv_mr_start);
        tv_mr_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a successful response has set dutyInfo. finish() drops
                // this screen from the back stack.
                if (dutyInfo == null) {
                    return;
                }
                FastElectricStimulationTreatmentActivity.go(mySelf, dutyInfo);
                finish();
            }
        });
        iv_cf = (ImageView) findViewById(R.id.iv_cf);
        // initData runs last in init because its callbacks write to tv_introduction_of_the_program
        // and iv_cf, which must already be found.
        initData();
    }

    /**
     * Set only by a code "1" response with a non-empty list; the start text's listener tests it
     * for null.
     */
    DutyInfo dutyInfo;

    private void initData() {
        progressDialog = new ProgressDialog(mySelf);
//      设置进度条风格，风格为圆形，旋转的
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
//      设置ProgressDialog 提示信息
        progressDialog.setMessage("数据获取中...");
//      让ProgressDialog显示
        progressDialog.show();

        String url = "https://service.example/MedicalIntelligentPlatform/mobile/api/program/selectByDutyName";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("token", Constant.getToken())
                .addParams("dutyName", dutyName)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failure closes the spinner and shows a message. dutyInfo keeps
                        // its value.
                        progressDialog.dismiss();
                        ToastTools.showShort(mySelf, "数据获取失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // progressDialog is never set to null, so this dismiss also runs for a
                        // reply that arrives after onDestroy.
                        progressDialog.dismiss();
                        Gson gson = new Gson();
                        CommonList<DutyInfo> commonList = gson.fromJson(response, new TypeToken<CommonList<DutyInfo>>() {
                        }.getType());
                        // All three checks must pass before get(0). For example, a code "1" reply
                        // with an empty list skips this branch, fails the "-2" test and changes
                        // nothing except closing the spinner.
                        if (TextUtils.equals(commonList.getCode(), "1") && commonList.getData() != null && !commonList.getData().isEmpty()) {
                            // 请求成功
                            dutyInfo = commonList.getData().get(0);
                            tv_introduction_of_the_program.setText(dutyInfo.getDutyDes());

                            // The class text must match exactly. A value that matches none of the
                            // eleven strings leaves iv_cf unchanged.
                            if (TextUtils.equals("催乳常规", dutyInfo.getDutyClass())) {
                                iv_cf.setImageResource(R.drawable.cf1);
                            } else if (TextUtils.equals("乳汁分泌少", dutyInfo.getDutyClass())) {
                                iv_cf.setImageResource(R.drawable.cf2);
                            } else if (TextUtils.equals("乳腺管不通", dutyInfo.getDutyClass())) {
                                iv_cf.setImageResource(R.drawable.cf3);
                            } else if (TextUtils.equals("子宫复旧", dutyInfo.getDutyClass())) {
                                iv_cf.setImageResource(R.drawable.cf4);
                            } else if (TextUtils.equals("尿控促进", dutyInfo.getDutyClass())) {
                                iv_cf.setImageResource(R.drawable.cf5);
                            } else if (TextUtils.equals("胸部形体恢复", dutyInfo.getDutyClass())) {
                                iv_cf.setImageResource(R.drawable.cf6);
                            } else if (TextUtils.equals("术后恢复", dutyInfo.getDutyClass())) {
                                iv_cf.setImageResource(R.drawable.cf7);
                            } else if (TextUtils.equals("便控促进", dutyInfo.getDutyClass())) {
                                iv_cf.setImageResource(R.drawable.cf8);
                            } else if (TextUtils.equals("臀部形体修复", dutyInfo.getDutyClass())) {
                                iv_cf.setImageResource(R.drawable.cf9);
                            } else if (TextUtils.equals("腿部形体修复", dutyInfo.getDutyClass())) {
                                iv_cf.setImageResource(R.drawable.cf10);
                            } else if (TextUtils.equals("全身形体修复", dutyInfo.getDutyClass())) {
                                iv_cf.setImageResource(R.drawable.cf11);
                            }
                        } else if (TextUtils.equals(commonList.getCode(), "-2")) {
                            // Code "-2" is handed to ToastTools.numberLogin. Any other code leaves
                            // dutyInfo null, so the start text keeps doing nothing.
                            ToastTools.numberLogin(mySelf);
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        // A spinner still showing for a pending request is closed here, so its window does not
        // leak; the later dismiss in the callback then does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        // This layout must supply tv_introduction_of_the_program, tv_mr_start and iv_cf, which
        // init looks up by id. tv_mr_start is used at once to attach its listener.
        return R.layout.activity_mr_details;
    }

}
