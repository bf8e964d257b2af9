/*
 * Runs either sign-up or password recovery by phone with an SMS check code, chosen by the "type"
 * intent extra ("1" or "2"). init picks the title and the SMS type code, and initView sets up the
 * widgets. sendCode asks the server to text a code and stores the returned code and phone in
 * mob_code and mob_phone. The submit button compares the entered code and phone with those stored
 * values before it either registers the account and saves the login data, or opens the password
 * change screen. A countdown on the send button runs after each successful send and is cancelled
 * in onDestroy.
 */
package com.solvivel.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.bean.CommonBean;
import com.solvivel.user.bean.PersonBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.CountDownTimerUtils;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.widget.AlertDialog;
import com.solvivel.user.widget.ClearEditText;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class RegisterActivity extends TopBarBaseActivity implements View.OnClickListener{

    private static final String TAG = "RegisterActivity";
    private TextView tv_register_code;
    private EditText mesg_code;
    /**
     * Filled only by a successful sendCode. Until then it is "", and since empty input is rejected
     * first, submission cannot pass the code check before a code has been sent.
     */
    private String mob_code = "";
    /**
     * Phone number the last code was sent to. Submission also needs the phone field to still hold
     * this number, so editing the number after sending makes the check fail.
     */
    private String mob_phone = "";
    private CountDownTimerUtils countDownTimerUtils;
    private TextView register_textview;
    private ClearEditText register_tel;
    private String text = "";
    private TextView forgod_password;
    private TextView register_agreement;
    private String deviceToken;
   RegisterActivity mySelf = this;
    @Override
    protected int getContentView() {
        return R.layout.activity_register;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onDestroy() {
        // Cancels the countdown so it stops updating tv_register_code once the activity is gone.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
        super.onDestroy();
    }
    /**
     * SMS "type" sent by sendCode: "2" for sign-up, "3" for password recovery. It also picks which
     * message is shown when sendmsg returns code "2".
     */
    String code = "2";
    @Override
    protected void init(Bundle savedInstanceState) {
        // For any value other than "1" or "2", no title is set, code stays "2", and a submit that
        // passes the code check does nothing.
        text = getIntent().getStringExtra("type");
        if(TextUtils.equals(text,"1")){
            setTitle(getString(R.string.title_register));
            code = "2";
        }else if(TextUtils.equals(text,"2")){
            setTitle(getString(R.string.title_forgot_password));
            code = "3";
        }
        setTopLeftButton(R.drawable.ic_return_white_24dp, new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        initView();
    }
    private void initView() {
        // Push registration id, sent as push_token when registering. It is read once, when the
        // view is set up.
        deviceToken = PushAgent.getInstance(this).getRegistrationId();
        register_tel = (ClearEditText) findViewById(R.id.register_tel);
        // Prefills the phone field with the number saved by a previous registration.
        register_tel.setText(Constant.getSpValue(mySelf,"user_phone"));
        mesg_code = (EditText)findViewById(R.id.mesg_code);
        register_textview = (TextView)findViewById(R.id.register_textview);
        forgod_password = (TextView) findViewById(R.id.forgod_password);
        tv_register_code = (TextView)findViewById(R.id.tv_register_code);
        register_agreement = (TextView) findViewById(R.id.register_agreement);
        tv_register_code.setOnClickListener(this);
        register_textview.setOnClickListener(this);
        // Only the sign-up mode shows the agreement link. In recovery mode the link is hidden, so
        // its click listener cannot fire.
        if(TextUtils.equals(text,"1")){
            forgod_password.setVisibility(View.VISIBLE);
            register_agreement.setText(Html.fromHtml("注册表示您同意<font color='#FF0000'>用户协议</font>"));
            register_textview.setText(getString(R.string.title_register));
        }else if(TextUtils.equals(text,"2")){
            forgod_password.setVisibility(View.GONE);
            register_agreement.setVisibility(View.GONE);
            register_textview.setText("提交");
        }
        register_agreement.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.register_agreement: {
                Intent intent = new Intent(this, ReportDetailsActivity.class);
                intent.putExtra("type","local");
                startActivity(intent);
                break;
            }
            case R.id.tv_register_code://发送验证码
                sendCode();
                break;
            case R.id.register_textview://注册
                // The checks run in order: empty phone, empty code, then both the code and the
                // phone must equal the values saved by the last successful send. For example,
                // entering code 1234 for phone A after a send to phone A with code 1234 passes.
                // Changing the phone to B afterwards gives "mismatch".
                if (TextUtils.isEmpty(register_tel.getText().toString())) {
                    ToastTools.showShort(this, "请输入手机号!");
                } else if (TextUtils.isEmpty(mesg_code.getText().toString())) {
                    ToastTools.showShort(this, "请输入验证码!");
                } else if (TextUtils.equals(mesg_code.getText().toString(), mob_code) && TextUtils.equals(register_tel.getText().toString(), mob_phone)) {
                    if (!TextUtils.isEmpty(register_tel.getText().toString())) {
                        // Only sign-up calls the server here. Recovery relies on the local code
                        // match alone.
                        if (TextUtils.equals(text, "1")){
                            OkHttpUtils.post()
                                    .url("https://api.platform.example/MedicalIntelligentPlatform/mobile/api/registe")
                                    .addParams("mobile", register_tel.getText().toString())
                                    .addParams("push_token", deviceToken)
                                    .addParams("login_type", "2")
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            Log.e(TAG, String.valueOf(e.getMessage()));
                                            ToastTools.showShort(RegisterActivity.this, "网络异常，请重试");
                                        }
                                        @Override
                                        public void onResponse(String response, int id) {
                                            Log.e(TAG, "register response received");
                                            if (response != null && response.length() > 0) {

                                                // The response is parsed into a generic CommonBean,
                                                // so getDataBean returns a PersonBean that carries
                                                // the patient id.
                                                CommonBean<PersonBean> bean = new Gson().fromJson(response, new TypeToken<CommonBean<PersonBean>>(){}.getType());
                                                if (TextUtils.equals(bean.getCode(), "1")) {
                                                    ToastTools.showShort(RegisterActivity.this, "账号注册成功!");
                                                    // Saves the login data to the "solvivel_login_save"
                                                    // prefs, writes the token again under
                                                    // Constant.LOGIN_TOKEN, and then opens
                                                    // PersonDataActivity with what="1" in place of this
                                                    // screen.
                                                    MSharePrefsUtil.storePrefs("user_id",bean.getDataBean().getPatId(), RegisterActivity.this, "solvivel_login_save");
                                                    MSharePrefsUtil.storePrefs("user_phone",register_tel.getText().toString(), RegisterActivity.this,"solvivel_login_save");
                                                    MSharePrefsUtil.storePrefs("token", bean.getToken(), RegisterActivity.this, "solvivel_login_save");
                                                    MSharePrefsUtil.storePrefs("is_exit",false,RegisterActivity.this, "solvivel_login_save");
                                                    Constant.setSpValue(mySelf, Constant.LOGIN_TOKEN, bean.getToken());
                                                    Intent intent = new Intent(RegisterActivity.this, PersonDataActivity.class);
                                                    intent.putExtra("what","1");
                                                    startActivity(intent);
                                                    finish();
                                                }else  if (TextUtils.equals(bean.getCode(), "2")) {
                                                    ToastTools.showShort(RegisterActivity.this, "用户名已存在！");
                                                } else if (TextUtils.equals(bean.getCode(), "3")) {
                                                    ToastTools.showShort(RegisterActivity.this, "用户名非法，非邮箱或手机号。");
                                                } else if (TextUtils.equals(bean.getCode(), "4")) {
                                                    // Code "4" opens a dialog whose confirm button opens
                                                    // the dialer with the support number filled in.
                                                    // Cancel only closes the dialog.
                                                    new AlertDialog(RegisterActivity.this).builder()
                                                            .setTitle("提示")
                                                            .setMsg("该手机号关联多个档案信息，请联系客服解决。是否立即联系客服？")
                                                            .setPositiveButton("确定", new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "010-55501234"));
                                                                    startActivity(intent);
                                                                }
                                                            }).setNegativeButton("取消", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                        }
                                                    }).show();
                                                }else if (TextUtils.equals(bean.getCode(), "-1")){
                                                    ToastTools.showShort(RegisterActivity.this, "服务器异常");
                                                }
                                            }
                                        }
                                    });
                        }else if (TextUtils.equals(text, "2")){
                            // Passes the checked phone and typeR="1" to ModifyPasswordActivity and
                            // removes this screen from the back stack.
                            Intent intent = new Intent(this, ModifyPasswordActivity.class);
                            intent.putExtra("mobile",register_tel.getText().toString());
                            intent.putExtra("typeR","1");
                            startActivity(intent);
                            finish();
                        }

                    } else {
                        ToastTools.showShort(RegisterActivity.this, "请输入手机号！");
                    }
                } else {
                    ToastTools.showShort(RegisterActivity.this, "验证码不匹配");
                }
                break;
        }
    }
    /**
     * An empty phone field is rejected before any request. Otherwise it moves focus to the code
     * field and posts the phone with the current SMS type. On code "1" it stores the returned
     * check code and the phone, then starts a 60-second countdown with 1-second ticks on the send
     * button.
     */
    private void sendCode() {
        if( TextUtils.isEmpty(register_tel.getText().toString())){
            ToastTools.showShort(RegisterActivity.this,"手机号不能为空！");
        }else {
            // Captured as final so the callback stores the number that was actually sent, even if
            // the field is edited before the response arrives.
            final String phone = register_tel.getText().toString();
            register_tel.clearFocus();
            mesg_code.requestFocus();
            OkHttpUtils.post()
                    .url("https://api.platform.example/MedicalIntelligentPlatform/mobile/api/sendmsg")
                    .addParams("mobile", phone)
                    .addParams("type",code)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e(TAG,String.valueOf(e.getMessage()));
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            Log.e(TAG,"sendmsg response received");
                            if(response!=null&&response.length()>0){
                                Bean bean = new Gson().fromJson(response,Bean.class);
                                if(TextUtils.equals(bean.getCode(),"1")){
                                    // The server returns the check code, and submission compares
                                    // it on the device against what the user entered.
                                    mob_code = bean.getCheckCode();
                                    mob_phone = phone;
                                    ToastTools.showShort(RegisterActivity.this,"短信已发送");
                                    countDownTimerUtils = new CountDownTimerUtils(tv_register_code, 60000, 1000);
                                    countDownTimerUtils.start();
                                }else if(TextUtils.equals(bean.getCode(),"2")){
                                    // Code "2" means the phone is already registered in sign-up
                                    // mode ("2"), or not registered in recovery mode ("3").
                                    if(TextUtils.equals(code,"2")){
                                        ToastTools.showShort(RegisterActivity.this, "该手机号已注册该系统！");
                                    }else if(TextUtils.equals(code,"3")){
                                        ToastTools.showShort(RegisterActivity.this, "该手机号未注册该系统！");
                                    }
                                }else if (TextUtils.equals(bean.getCode(), "-1")){
                                    ToastTools.showShort(RegisterActivity.this, "服务器异常");
                                }
                            }
                        }
                    });
        }
    }
}
