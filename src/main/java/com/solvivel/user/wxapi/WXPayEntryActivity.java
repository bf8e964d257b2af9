/*
 * Shows the payment result screen that the WeChat SDK opens after an in-app payment, and confirms
 * the outcome with the server. init sets up the top bar and views and hands the intent to the SDK.
 * onResp then either asks the server through getWXPayResult or marks the payment failed; the query
 * uses the order id and device id kept in static fields of other classes. The server's code string
 * decides whether success is shown or the screen closes. The OK button may open the terms screen,
 * depending on PayMoneyActivity.isOverMoney, before closing.
 */
package com.solvivel.user.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.activity.devices.pd.TermsServiceActivity;
import com.solvivel.user.activity.pay.PayMoneyActivity;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends TopBarBaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;
    LinearLayout ll_pay_success;
    TextView tv_pay_result;
    TextView tv_ok;

    WXPayEntryActivity mySelf = this;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("支付成功");
        setTopLeftButton(R.drawable.ic_return_titlt_text_color, new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        tv_pay_result = (TextView) findViewById(R.id.tv_pay_result);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        ll_pay_success = (LinearLayout) findViewById(R.id.ll_pay_success);
        // handleIntent runs after the view lookups because the callbacks write into tv_pay_result.
        api.handleIntent(getIntent(), this);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an isOverMoney value of "2" opens the terms screen; "1" and any other value
                // just close.
                if (!TextUtils.equals("1", PayMoneyActivity.isOverMoney)) {
                    if (TextUtils.equals("2", PayMoneyActivity.isOverMoney)){
                        TermsServiceActivity.go(mySelf);
                    }
                }
                finish();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_wx_pay_entry;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // When the instance is reused, this refreshes getIntent and lets the SDK deliver the new
        // callback.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Any request arriving from WeChat is treated as a failed payment and closes the screen.
        ToastTools.showShort(mySelf, "微信支付失败!");
        tv_pay_result.setText("支付失败");
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // Only a pay-type response is checked with the server; the local errCode is logged but
        // does not decide the outcome.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // result callback
            getWXPayResult();

        } else {
            ToastTools.showShort(mySelf, "微信支付失败!");
            tv_pay_result.setText("支付失败");
            finish();
        }
    }

    /**
     * Posts the session token, the order id and the device id; both ids are read from static
     * fields, so they must be set before this runs.
     */
    private void getWXPayResult() {
        OkHttpUtils
                .post()
                .url("https://api.example/MedicalIntelligentPlatform/mobile/api/pay/wx/getWXpayResult")
                .addParams("token", Constant.getToken())
                .addParams("orderId", PayMoneyActivity.orderId + "")
                .addParams("deviceId", Constant.deviceId + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // On a network error the screen stays open with the query-failed text, so
                        // the user leaves with OK or back.
                        android.util.Log.e(TAG, String.valueOf(e.getMessage()));
                        ToastTools.showShort(mySelf, "支付结果查询失败!");
                        tv_pay_result.setText("支付结果查询失败");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        android.util.Log.e(TAG, s.toString());
                        android.util.Log.e("get server pay params:", s);
                        try {
                            JSONObject object = new JSONObject(s);//转换成json对象
                            // getString throws JSONException when code is absent, which ends in
                            // the query-failed branch below.
                            String code = object.getString("code");
                            //判断支付是否成功
                            if (TextUtils.equals("1", code)) {
                                // On success the screen stays open, so the user sees the result
                                // and leaves with OK.
                                ToastTools.showShort(mySelf, "微信支付成功!");
                                tv_pay_result.setText("支付成功");

                            } else {
                                ToastTools.showShort(mySelf, "微信支付失败!");
                                tv_pay_result.setText("支付失败");
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastTools.showShort(mySelf, "支付结果查询失败!");
                            tv_pay_result.setText("支付结果查询失败");
                        }
                    }
                });
    }
}
