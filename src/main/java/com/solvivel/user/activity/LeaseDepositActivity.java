/*
 * Shows whether the user has paid a deposit for an instrument and lets the user send a
 * deposit-return request. go() stores the InstrumentBean as the "ib" extra, and init() reads that
 * extra back to fill the deposit text. Tapping the return text posts the saved token to the
 * server. Only a "-2" response code is acted on: it is handed to ToastTools.numberLogin.
 */
package com.solvivel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.DutyInfo;
import com.solvivel.user.bean.InstrumentBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 租赁押金
 */

public class LeaseDepositActivity extends TopBarBaseActivity {
    private static final String TAG = "LeaseDepositActivity";
    TextView tv_deposit;
    TextView tv_return_deposit;
    InstrumentBean instrumentBean;
    /**
     * Refers to the activity itself, so the anonymous listeners and HTTP callbacks can pass it
     * where a Context is needed.
     */
    LeaseDepositActivity mySelf = this;

    public static void go(Activity activity, InstrumentBean instrumentBean) {
        Intent intent = new Intent(activity, LeaseDepositActivity.class);
        // The key "ib" must match the one init() reads with getSerializableExtra.
        intent.putExtra("ib",instrumentBean);
        activity.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // Precondition: the activity must be started with the "ib" extra, for example through
        // go(); otherwise instrumentBean is null and the getIsDeposit call below throws.
        instrumentBean= (InstrumentBean) getIntent().getSerializableExtra("ib");

        setTitle("我的押金");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        tv_deposit=findViewById(R.id.tv_deposit);
        // The value of getIsDeposit is appended as it is, through string concatenation, after the
        // fixed prompt text.
        tv_deposit.setText("你已交押金?"+instrumentBean.getIsDeposit());
        tv_return_deposit=findViewById(R.id.tv_return_deposit);
        tv_return_deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReturnDeposit();
            }
        });

    }

    private void submitReturnDeposit() {

        // Only the token and devicesType "2" are sent as form parameters; nothing from
        // instrumentBean goes into the request.
        OkHttpUtils.post()//
                .url("https://api.medplatform.example/MedicalIntelligentPlatform/mobile/api/program/addTreatmentDuty")//
                .addParams("token", Constant.getToken())
                .addParams("devicesType","2")
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()), e);
                        // A network failure is logged with its stack trace and the user sees a
                        // retry toast; the screen stays open.
                        ToastTools.showShort(mySelf, "请求失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());
                        Gson gson = new Gson();
                        // The whole body is parsed as CommonList<DutyInfo>, and only its code
                        // field is inspected afterwards.
                        CommonList<DutyInfo> dutyInfoCommonList =  gson.fromJson(response, new TypeToken<CommonList<DutyInfo>>() {
                        }.getType());
                        // Codes other than "-2" lead to no further action in this callback.
                        if (TextUtils.equals(dutyInfoCommonList.getCode(),"-2")){
                            ToastTools.numberLogin(mySelf);
                        }
                    }

                });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_lease_deposit;
    }
}
