/*
 * Shows an order's amount and, on tap, asks the backend for WeChat prepay parameters, then hands
 * them to the WeChat SDK to open payment. Data enters through go's Intent extras and reaches init.
 * init copies orderId and isOverMoney into public static fields, so another screen can read them
 * after payment. submitOrderInfo then posts the token and orderId, and a success code passes the
 * returned data object to wxPay. Failures appear as toasts, and a "-2" code sends the user back to
 * log in.
 */
package com.solvivel.user.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * 支付：显示订单金额，向后台取微信预支付信息后调起微信支付，结果由 WXPayEntryActivity 查询。
 * orderId、isOverMoney 供 WXPayEntryActivity 读取（isOverMoney "1" 逾期费用，"2" 设备押金+治疗费）。
 */
public class PayMoneyActivity extends TopBarBaseActivity {
    private static final String TAG = "PayMoneyActivity";
    /**
     * Static, so the value outlives this activity and is overwritten each time init runs.
     */
    public static String orderId = "";
    public static String isOverMoney = "";

    PayMoneyActivity mySelf = this;
    TextView tv_pay_title;
    TextView tv_pay_money;
    TextView tv_wx_pay;

    /**
     * money is a whole number shown with a yuan suffix. An empty or null title makes init fall
     * back to the overdue-fee label.
     */
    public static void go(Context context, String orderId, int money, String title, String isOverMoney) {
        Intent intent = new Intent(context, PayMoneyActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("money", money);
        intent.putExtra("title", title);
        intent.putExtra("isOverMoney", isOverMoney);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pay_money;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // These assignments come first in init, so the static fields hold this order as soon as
        // the screen opens.
        orderId = getIntent().getStringExtra("orderId");
        isOverMoney = getIntent().getStringExtra("isOverMoney");
        String title = getIntent().getStringExtra("title");
        setTitle("支付");
        setTopLeftButton(new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        tv_pay_title = (TextView) findViewById(R.id.tv_pay_title);
        tv_pay_title.setText(TextUtils.isEmpty(title) ? "逾期费用" : title);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        // A missing "money" extra shows 0, giving "0元".
        tv_pay_money.setText(getIntent().getIntExtra("money", 0) + "元");
        tv_wx_pay = (TextView) findViewById(R.id.tv_wx_pay);
        tv_wx_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrderInfo();
            }
        });
    }

    /**
     * 提交订单，取微信预支付信息
     */
    private void submitOrderInfo() {
        OkHttpUtils.post()
                .url("https://platform.example/MedicalIntelligentPlatform/mobile/api/pay/wx/submitOrderInfo")
                .addParams("token", Constant.getToken())
                .addParams("orderId", orderId + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastTools.showShort(mySelf, "服务器异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // getString throws JSONException when "code" is absent; the catch
                            // below only prints the trace, so the user sees nothing. "1" starts
                            // payment, "-2" forces re-login and "-1" shows a server-error toast.
                            // Any other code shows the server's msg, which optString turns into an
                            // empty string when absent.
                            String code = object.getString("code");
                            if (TextUtils.equals("1", code)) {
                                wxPay(object.getJSONObject("data"));
                            } else if (TextUtils.equals("-2", code)) {
                                ToastTools.numberLogin(mySelf);
                            } else if (TextUtils.equals("-1", code)) {
                                ToastTools.showShort(mySelf, "服务器异常");
                            } else {
                                ToastTools.showShort(mySelf, object.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns early with a toast when WeChat is not installed, before the app id is registered.
     * The request is built from seven string fields of data. Any missing field throws
     * JSONException before sendReq, and the caller's catch only logs it.
     */
    private void wxPay(JSONObject data) throws JSONException {
        IWXAPI api = WXAPIFactory.createWXAPI(mySelf, Constant.WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            ToastTools.showShort(mySelf, "请先安装微信");
            return;
        }
        // Registers the app id with the SDK before the request is sent.
        api.registerApp(Constant.WX_APP_ID);
        PayReq req = new PayReq();
        req.appId = data.getString("appid");
        req.partnerId = data.getString("partnerid");
        req.prepayId = data.getString("prepayid");
        req.packageValue = data.getString("package");
        req.nonceStr = data.getString("noncestr");
        req.timeStamp = data.getString("timestamp");
        req.sign = data.getString("sign");
        api.sendReq(req);
    }
}
