/*
 * Shows a leased device's fees, lets the user choose a lease length, then posts an order and moves
 * to the next screen based on the reply code. The static go helper passes the LinkPatDevices
 * record as an Intent extra. init copies that record into the static lpd field before initView and
 * initData read its device and its CostManagement. initData and both stepper branches of onClick
 * compute the same deposit-plus-daily-fee total into the shared money, money2 and days fields, and
 * submitOrder sends those fields as they are. The order must be init, then clicks, then
 * submitOrder, because each step reads fields that an earlier step filled.
 */
package com.solvivel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.activity.devices.pd.TermsServiceActivity;
import com.solvivel.user.activity.pay.PayMoneyActivity;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.CostManagement;
import com.solvivel.user.bean.LinkPatDevices;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ImageUtils;
import com.solvivel.user.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class DeviceInfoActivity extends TopBarBaseActivity implements View.OnClickListener {

    private static final String TAG = "DeviceInfoActivity";
    DeviceInfoActivity mySelf = this;

    /**
     * The record travels as a serializable extra under the key "lpd", which init reads back with
     * the same key.
     */
    public static void go(Activity mySelf, LinkPatDevices lpd) {
        Intent i = new Intent(mySelf, DeviceInfoActivity.class);
        i.putExtra("lpd", lpd);
        mySelf.startActivity(i);
    }




    @Override
    protected void init(Bundle savedInstanceState) {
        // lpd is static, so every instance shares it and it outlives this screen. It must be set
        // here, before initView calls lpd.getDevice().
        lpd = (LinkPatDevices) getIntent().getSerializableExtra("lpd");
        initView();
        initData();
    }

    public static LinkPatDevices lpd;
    TextView tv_deposit_money;
    TextView tv_cost_treatment_money;
    TextView tv_overdue_cost_money;
    TextView tv_device_name;
    TextView tv_device_type;
    TextView tv_pay_money;
    TextView tv_lease_day;
    TextView tv_reduce;
    TextView tv_add;
    TextView tv_submit;

    private ImageView ivDevicePic;



    private void initView() {
        setTitle("设备详情");
        setTopLeftButton(new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);

        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        // lpd and its nested device must both be non-null by this point, since the name and number
        // come from that device object.
        tv_device_name.setText(lpd.getDevice().getName());
        tv_device_type = (TextView) findViewById(R.id.tv_device_type);
        tv_device_type.setText(lpd.getDevice().getNumber());

        tv_deposit_money = (TextView) findViewById(R.id.tv_deposit_money);

        tv_cost_treatment_money = (TextView) findViewById(R.id.tv_cost_treatment_money);

        tv_overdue_cost_money = (TextView) findViewById(R.id.tv_overdue_cost_money);

        ivDevicePic= (ImageView) findViewById(R.id.iv_device_pic);

    }

    private void initData() {
        // The picture comes from a fixed constant, not from the lease record, so every device
        // shows the same image.
        ImageUtils.loadImageView(mySelf,Constant.DEVICE_PIC,ivDevicePic);

        // Each fee flag is compared with 1, and any other value shows the "none" text instead of
        // an amount. For example, flag 1 with a deposit of 500 shows "500元/台".
        CostManagement cm = lpd.getCm();
        //设置钱
        if (cm.getIsDeposit() == 1) {
            tv_deposit_money.setText(cm.getDeposit() + "元/台");
        } else {
            tv_deposit_money.setText("无");
        }
        if (cm.getIsCostTreatment() == 1) {
            tv_cost_treatment_money.setText(cm.getCostTreatment() + "元/天");
        } else {
            tv_cost_treatment_money.setText("无");
        }
        if (cm.getIsOverdueCost() == 1) {
            tv_overdue_cost_money.setText(cm.getOverdueCost() + "元/天");
        } else {
            tv_overdue_cost_money.setText("无");
        }

        // The day-count view is looked up here rather than in initView, so onClick only works
        // after initData has run.
        tv_lease_day = (TextView) findViewById(R.id.tv_lease_day);
        tv_reduce = (TextView) findViewById(R.id.tv_reduce);
        tv_add = (TextView) findViewById(R.id.tv_add);

        tv_reduce.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_submit.setOnClickListener(this);


        // The starting day count comes from the layout's initial text, which must be a parsable
        // integer or Integer.valueOf throws.
        days = Integer.valueOf(tv_lease_day.getText().toString().trim());


        //金额
        if (cm.getIsDeposit() == 1 && cm.getIsCostTreatment() == 2) { //押金
            // This branch and the two below choose the total from the (deposit flag, daily flag)
            // pair: (1,2) gives deposit only, (2,1) gives daily fee times days, and (1,1) gives
            // both. Any other pair leaves both parts at zero. Example: with deposit 300, daily fee
            // 20, 10 days and both flags 1, money is 300, money2 is 200 and the label shows 500.
            money += cm.getDeposit();
        } else if (cm.getIsDeposit() == 2 && cm.getIsCostTreatment() == 1) {//按天算
            money2 = cm.getCostTreatment() * days;
        } else if (cm.getIsDeposit() == 1 && cm.getIsCostTreatment() == 1) {
            money = cm.getDeposit();
            money2 = cm.getCostTreatment() * days;
        }
        // The label shows money2 + money, and these same fields are what submitOrder later posts.
        tv_pay_money.setText("应付款:" + (money2 + money) + "元");
    }


    /**
     * money holds the deposit part and money2 the day-based part of the payable total; each
     * onClick step resets both to zero before recomputing.
     */
    int money = 0;
    int money2 = 0;

    /**
     * days is the lease length last read or set on screen, and submitOrder sends this field rather
     * than re-reading the text.
     */
    int days = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reduce://减
                // Re-reads the text so days matches what is shown. Any step that would go below 10
                // is refused: at 10, a tap only shows the minimum-days toast and leaves the totals
                // unchanged.
                days = Integer.valueOf(tv_lease_day.getText().toString().trim());
                if (days - 1 < 10) {
                    ToastTools.showShort(mySelf, "租赁天数必须大于等于10天!");
                    return;
                }
                days--;
                // Both parts are zeroed first because the deposit-only branch adds with +=, which
                // would otherwise stack the deposit on every tap.
                money2 = 0;
                money = 0;
                tv_lease_day.setText(days + "");

                CostManagement cm = lpd.getCm();

                //金额
                if (cm.getIsDeposit() == 1 && cm.getIsCostTreatment() == 2) { //押金
                    money += cm.getDeposit();
                } else if (cm.getIsDeposit() == 2 && cm.getIsCostTreatment() == 1) {//按天算
                    money2 = cm.getCostTreatment() * days;
                } else if (cm.getIsDeposit() == 1 && cm.getIsCostTreatment() == 1) {
                    money = cm.getDeposit();
                    money2 = cm.getCostTreatment() * days;
                }
                tv_pay_money.setText("应付款:" + (money2 + money) + "元");
                break;
            case R.id.tv_add://加
                String s = tv_lease_day.getText().toString().trim();
                money2 = 0;
                money = 0;
                // The add branch has no upper bound. On empty text it shows the label without an
                // amount and returns, with money and money2 already zeroed.
                if (TextUtils.isEmpty(s.toString())) {
                    tv_pay_money.setText("应付款");
                    return;
                }
                days = Integer.valueOf(s.toString());
                days++;
                tv_lease_day.setText(days + "");


                CostManagement cm1 = lpd.getCm();

                //金额
                if (cm1.getIsDeposit() == 1 && cm1.getIsCostTreatment() == 2) { //押金
                    money += cm1.getDeposit();
                } else if (cm1.getIsDeposit() == 2 && cm1.getIsCostTreatment() == 1) {//按天算
                    money2 = cm1.getCostTreatment() * days;
                } else if (cm1.getIsDeposit() == 1 && cm1.getIsCostTreatment() == 1) {
                    money = cm1.getDeposit();
                    money2 = cm1.getCostTreatment() * days;
                }
                tv_pay_money.setText("应付款:" + (money2 + money) + "元");
                break;
            case R.id.tv_submit://提交订单
                // Submission checks the text again rather than the days field, refusing empty
                // input or fewer than 10 days. Non-numeric text would throw from Integer.valueOf.
                String s1 = tv_lease_day.getText().toString().trim();
                if (TextUtils.isEmpty(s1)) {
                    ToastTools.showShort(mySelf, "请填写租赁天数");
                } else if (Integer.valueOf(s1) < 10) {
                    ToastTools.showShort(mySelf, "租赁天数必须大于等于10天!");
                } else {
                    submitOrder();
                }
                break;
        }//end switch
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Posts the order as form parameters. payMoney is the sum of the depositMoney and
        // treatmentMoney values sent beside it, and days is whatever initData or onClick last set.
        // The device id comes from Constant, while leaseId is the record's own id.
        OkHttpUtils.post().url("https://api.platform.example/MedicalIntelligentPlatform/mobile/api/lease/submitOrder")
                .addParams("token", Constant.getToken())
                .addParams("deviceId", "" + Constant.deviceId)// 设备Id
                .addParams("leaseId", lpd.getId() + "")// 租赁记录id
                .addParams("payMoney", "" + (money + money2))// 支付金额
                .addParams("depositMoney", "" + money)//押金
                .addParams("treatmentMoney", "" + money2)//治疗费
                .addParams("days", "" + days)//租赁天数
                .addParams("type", "1")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {

                        // On a transport failure the user gets a retry toast and the screen stays
                        // open, so the order can be sent again.
                        ToastTools.showShort(mySelf, "网络异常,订单提交失败,请重试");
                        Log.e(TAG, String.valueOf(e.getMessage()));

                    }

                    @Override
                    public void onResponse(String s, int i) {

                        Log.e(TAG, s.toString());
                        // The reply is parsed as CommonList<CostManagement>, but only its code and
                        // token are read below.
                        CommonList<CostManagement> ll = new Gson().fromJson(s, new TypeToken<CommonList<CostManagement>>() {
                        }.getType());

                        // Code "1" opens payment with the returned token and the same total. "3"
                        // opens the terms screen, and "4" and "5" show a toast and close. "-1"
                        // shows a toast but stays open, "-2" goes through ToastTools.numberLogin,
                        // and any other code does nothing.
                        if (TextUtils.equals(ll.getCode(), "1")) {
                            PayMoneyActivity.go(mySelf, ll.getToken(),
                                    money + money2, "设备押金+治疗费", "2");
                            finish();
                        } else if (TextUtils.equals(ll.getCode(), "3")) {
                            TermsServiceActivity.go(mySelf);
                            finish();
                        } else if (TextUtils.equals(ll.getCode(), "4")) {
                            ToastTools.showShort(mySelf, "设备禁用!");
                            finish();
                        } else if (TextUtils.equals(ll.getCode(), "5")) {
                            ToastTools.showShort(mySelf, "设备故障!");
                            finish();
                        } else if (TextUtils.equals(ll.getCode(), "-1")) {
                            ToastTools.showShort(mySelf, "服务器异常");
                        } else if (TextUtils.equals(ll.getCode(), "-2")) {
                            ToastTools.numberLogin(mySelf);
                        }//end if
                    }
                });

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_device_info;
    }

}
