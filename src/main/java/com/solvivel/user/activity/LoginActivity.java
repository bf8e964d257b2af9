/*
 * Signs a user in, either with a phone number and password or with a phone number and an SMS code.
 * It saves the returned profile and token in preferences, then opens the main screen or starts
 * WeChat authorization. isMobile chooses the mode: onClick switches the two input layouts and
 * calls passwordLogin or mobileLogin. Both fill the shared mobile and password fields and then
 * call login(), which picks the endpoint by the same flag. The SMS path requires sendCode() to
 * succeed first, because mobileLogin checks the typed code and number against mob_code and
 * mob_phone from that response.
 */
package com.solvivel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.bean.CommonBean;
import com.solvivel.user.bean.PersonBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.CountDownTimerUtils;
import com.solvivel.user.utils.FormulaUtils;
import com.solvivel.user.utils.MD5;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.utils.StringUtil;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.widget.ClearEditText;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/** 第二版新增登陆界面 */
public class LoginActivity extends TopBarBaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    LoginActivity mySelf = this;
    private ClearEditText login_mobile, login_mail, login_password;
    private TextView login_textview, check_mail_textview, login_back_password, login_code_button;
    private LinearLayout mobile_login_layout, mail_login_layout;
    TextView tv_register_info;
    private CheckBox cbAgree;
    /**
     * false means the password layout (mail_login_layout) is active and login() posts to the
     * password endpoint; true means the SMS layout and the user/login endpoint.
     */
    private boolean isMobile = false;//默认邮箱登录
    /**
     * Both stay "" until a send succeeds. Since an empty typed code is rejected earlier, no code
     * can match before then.
     */
    private String mob_code = "";
    private String mob_phone = "";
    /**
     * Replaced on every successful send; onDestroy cancels the instance currently held here.
     */
    private CountDownTimerUtils countDownTimerUtils;
    private EditText mobile_code;
    /**
     * Sent as push_token in login() and saved again by saveLoginInfo, so the next init can read it
     * from preferences.
     */
    private String umeng_push_token;

    /**
     * mobile and password are written by passwordLogin or mobileLogin and read by login().
     * password holds an MD5 digest in password mode and "" in SMS mode.
     */
    String mobile = "";
    String password = "";
    /**
     * isClick2 blocks a second login request while one is pending, and isClick does the same for
     * sendCode. Each flag is set back to true in both its error and response callbacks.
     */
    boolean isClick2 = true;
    boolean isClick = true;

    IWXAPI msgApi; // 微信接口

    public static void getInstance(Activity activity) {
        Intent welcome = new Intent(activity, LoginActivity.class);
        activity.startActivity(welcome);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each time the screen is created, is_open_weather is stored as true in the
        // solvivel_login_save preferences.
        MSharePrefsUtil.storePrefs("is_open_weather", true, mySelf, "solvivel_login_save");
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates login_code_button after the activity is
        // gone.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // msgApi must exist before wxLogins runs. wxLogins is reached both from the WeChat button
        // and after a successful login.
        msgApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        setTitle(getString(R.string.title_login));
        initView();
    }

    private void initView() {
        this.cbAgree = (CheckBox) findViewById(R.id.cb_agree);
        this.tv_register_info = (TextView) findViewById(R.id.tv_register_info);
        String text = "登录表示您同意<font color='#f6695c'>用户协议</font>";
        tv_register_info.setText(Html.fromHtml(text));
        tv_register_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.getInstance(mySelf, "", "https://api.medplatform.example/upload/clause/solvivel_argeement.html");
            }
        });

        // A push token cached by an earlier login is preferred; when none is stored, the push
        // agent's current registration id is used.
        umeng_push_token = Constant.getSpValue(mySelf, "umeng_push_token");
        if (TextUtils.isEmpty(umeng_push_token)) {
            umeng_push_token = PushAgent.getInstance(this).getRegistrationId();
        }
        login_mobile = (ClearEditText) findViewById(R.id.login_mobile);
        login_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // At 11 characters, focus jumps to the code field. The prefill at the end of
                // initView also fires this watcher, and mobile_code is assigned by then.
                if (s.toString().length() == 11){
                    login_mobile.clearFocus();
                    mobile_code.requestFocus();
                }
            }
        });
        mobile_code = (EditText) findViewById(R.id.mobile_code);
        login_mail = (ClearEditText) findViewById(R.id.login_mail);
        login_mail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Moves focus to the password field at 11 characters. login_password is looked up
                // below, but before the prefill at the end of initView can fire this watcher.
                if (s.toString().length() == 11){
                    login_mail.clearFocus();
                    login_password.requestFocus();
                }
            }
        });
        login_password = (ClearEditText) findViewById(R.id.login_password);
        login_textview = (TextView) findViewById(R.id.login_textview);
        check_mail_textview = (TextView) findViewById(R.id.check_mail_textview);
        login_back_password = (TextView) findViewById(R.id.login_back_password);
        login_code_button = (TextView) findViewById(R.id.login_code_button);
        mobile_login_layout = (LinearLayout) findViewById(R.id.mobile_login_layout);
        mail_login_layout = (LinearLayout) findViewById(R.id.mail_login_layout);

        login_textview.setOnClickListener(this);
        check_mail_textview.setOnClickListener(this);
        login_back_password.setOnClickListener(this);
        login_code_button.setOnClickListener(this);
        //获取用户名
        String userPhone = Constant.getSpValue(mySelf, "user_phone");
        if (!TextUtils.isEmpty(userPhone)) {
            login_mobile.setText(userPhone);
            login_mail.setText(userPhone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.check_mail_textview://手机邮箱快捷登录或者邮箱手机号登录切换
                // The boolean passed to makeInAnimation and makeOutAnimation sets the slide
                // direction, so the two branches animate in opposite directions.
                if (isMobile) {//手机号登录时，邮箱密码显示
                    mobile_login_layout.setVisibility(View.GONE);
                    mail_login_layout.setVisibility(View.VISIBLE);
                    mobile_login_layout.setAnimation(AnimationUtils.makeOutAnimation(this, true));
                    mail_login_layout.setAnimation(AnimationUtils.makeInAnimation(this, true));
                    isMobile = false;//默认邮箱登录
                } else {
                    mail_login_layout.setVisibility(View.GONE);
                    mobile_login_layout.setVisibility(View.VISIBLE);
                    mobile_login_layout.setAnimation(AnimationUtils.makeInAnimation(this, false));
                    mail_login_layout.setAnimation(AnimationUtils.makeOutAnimation(this, false));
                    isMobile = true;
                }
                break;
            case R.id.login_code_button://获取短信验证码
                // The agreement box must be checked before a code is sent, before any login, and
                // before wxLogin.
                if (!cbAgree.isChecked()) {
                    ToastTools.showShort(mySelf, "登录前请先仔细阅读并同意相关协议");
                    return;
                }
                // The flag is cleared here and set back by sendCode: on a validation failure, or
                // in either network callback.
                if (isClick) {
                    isClick = false;
                    sendCode();
                }
                break;
            case R.id.login_textview://手机号登录
                if (!cbAgree.isChecked()) {
                    ToastTools.showShort(mySelf, "登录前请先仔细阅读并同意相关协议");
                    return;
                }
                // The mode flag decides which form's fields are validated and read.
                if (isMobile)
                    mobileLogin();
                else
                    passwordLogin();

                break;
            case R.id.login_back_password:
                // Opens RegisterActivity with the extra type "2".
                Intent intent = new Intent(mySelf, RegisterActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;

        }

    }

    private void passwordLogin() {

        mobile = login_mail.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastTools.showShort(mySelf, "手机号不能为空");
            return;
        }
        if (!StringUtil.isMobile(mobile)) {
            ToastTools.showShort(mySelf, "请输入正确手机号！");
            return;
        }

        password = login_password.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastTools.showShort(mySelf, "请输入密码");
            return;
        }

        // The plain password is replaced by its MD5 digest, and only that digest is sent.
        password = MD5.getInstance().getMD5(password);

        // If a login request is still pending, the click does nothing and shows no message.
        if (isClick2) {
            login();
        }
    }


    //手机号登录
    private void mobileLogin() {
        mobile = login_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastTools.showShort(mySelf, "请输入手机号！");
            return;
        }
        if (!StringUtil.isMobile(mobile)) {
            ToastTools.showShort(mySelf, "请输入正确手机号！");
            return;
        }
        String code = mobile_code.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastTools.showShort(mySelf, "请输入验证码!");
            return;
        }
        // The code and the number must both equal those from the last successful send. If the
        // number is edited after the code arrives, the check fails and a new code is needed.
        if (!TextUtils.equals(mob_code, code) || !TextUtils.equals(mob_phone, mobile)) {
            ToastTools.showShort(mySelf, "验证码不匹配！");
            return;
        }
        // Clears any digest left by an earlier password attempt, so SMS login sends an empty
        // password.
        password = "";
        if (isClick2)
            login();
    }

    public void login() {
        isClick2 = false;
        String url = "";
        if (isMobile) {
            url = "https://api.medplatform.example/MedicalIntelligentPlatform/mobile/api/user/login";
        } else
            url = "https://api.medplatform.example/MedicalIntelligentPlatform/mobile/api/login";

        // The same number is sent under both the mobile and user_name keys, together with the push
        // token and login_type "2".
        OkHttpUtils.post()//
                .url(url)//
                .addParams("mobile", mobile)
                .addParams("user_name", mobile)
                .addParams("password", password)
                .addParams("push_token", umeng_push_token)
                .addParams("login_type", "2")
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                        ToastTools.showShort(mySelf, "登录失败");
                        isClick2 = true;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        isClick2 = true;
                        // the response carries the token and password hash, so only its size is logged
                        Log.e(TAG, "login response length: " + (response == null ? 0 : response.length()));
                        // An empty or null body resets isClick2 but shows no message.
                        if (response != null && response.length() > 0) {
                            Gson gson = new Gson();
                            CommonBean<PersonBean> commonBean = gson.fromJson(response,
                                    new TypeToken<CommonBean<PersonBean>>() {
                                    }.getType());
                            // Outer code "1" only means the call succeeded. Inside it, a person
                            // code of "2" still reports a wrong account or password, and no data
                            // is saved.
                            if (TextUtils.equals(commonBean.getCode(), "1")) {
                                PersonBean personBean = commonBean.getDataBean();
                                if (personBean != null) {
                                    if (TextUtils.equals("2", personBean.getCode()))
                                        ToastTools.showShort(mySelf, "账号或密码不对!");
                                    else {
                                        // Runs before wxLogins, which reads user_phone from the
                                        // preferences written here.
                                        saveLoginInfo(personBean);
                                        //保存token
                                        Constant.setSpValue(mySelf, Constant.LOGIN_TOKEN, commonBean.getToken());
                                        // With no WeChat union id, WeChat authorization starts and
                                        // this activity stays open. Otherwise the main screen
                                        // opens and this screen finishes.
                                        if (TextUtils.isEmpty(personBean.getWxUnionId())) {
                                            wxLogins();
                                        } else {
                                            MainActivity.getInstance(mySelf);
                                            finish();
                                        }
                                    }
                                } else
                                    ToastTools.showShort(mySelf, "登录失败");
                            } else if (TextUtils.equals(commonBean.getCode(), "2")) {
                                ToastTools.showShort(mySelf, "用户不存在!");
                            } else if (TextUtils.equals(commonBean.getCode(), "3")) {
                                ToastTools.showShort(mySelf, "密码错误!");
                            } else
                                ToastTools.showShort(mySelf, "登录失败");
                        }

                    }

                });

    }

    public void saveLoginInfo(PersonBean personBean) {
        Constant.setSpValue(mySelf, "umeng_push_token", umeng_push_token);

        Constant.setSpValue(mySelf, "user_sex", personBean.getSex());
        Constant.setSpValue(mySelf, "user_id", personBean.getPatId());
        Constant.setSpValue(mySelf, "user_phone", personBean.getMobile());
        Constant.setSpValue(mySelf, "token", personBean.getToken());
        Constant.setSpValue(mySelf, "user_name", personBean.getPatName());
        Constant.setSpValue(mySelf, "pic", personBean.getPicture());
        Constant.setSpValue(mySelf, "user_password", personBean.getPassword());
        MSharePrefsUtil.storePrefs("is_exit", false, mySelf, "solvivel_login_save");
        // Converted to a string by concatenating it with an empty string.
        Constant.setSpValue(mySelf, "hosid", personBean.getHosId() + "");
        // Age, BMR and body size are written only when birthday, height and weight are all
        // non-empty; otherwise the previously stored values stay as they were.
        if (!TextUtils.isEmpty(personBean.getBirthday())&&!TextUtils.isEmpty(personBean.getHeight())&&!TextUtils.isEmpty(personBean.getWeight())){
            //计算年龄
            int age = 1;
            try {
                age = FormulaUtils.getAge(MyDateUtils.stampToDate2(personBean.getBirthday()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Constant.setSpValue(mySelf, "user_age", String.valueOf(age));
            //计算BMR
            float bmr = FormulaUtils.getBMR(personBean.getWeight(),personBean.getHeight(),age);
            // Converts centimetres to metres, e.g. "170" becomes 170/100f = 1.7, stored as "1.7"
            // under the key "heigth".
            String height = (Float.parseFloat(personBean.getHeight())/100f)+"";

            Constant.setSpValue(mySelf,"bmr",bmr+"");
            Constant.setSpValue(mySelf,"heigth",height);
            // Rounded to whole numbers, e.g. a height of "170.6" is stored as "171" and a weight
            // of "65.4" as "65". These parseFloat calls are outside the try block, so height and
            // weight must be numeric strings.
            Constant.setSpValue(mySelf, "user_height_cm", String.valueOf(Math.round(Float.parseFloat(personBean.getHeight()))));
            Constant.setSpValue(mySelf, "user_weight_kg", String.valueOf(Math.round(Float.parseFloat(personBean.getWeight()))));
        }

    }


    // 发送验证码
    private void sendCode() {
        final String phone = login_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            // The flag is restored before returning, so the button works again after a validation
            // error.
            isClick = true;
            ToastTools.showShort(mySelf, "请填写手机号");
            return;
        }
        if (!StringUtil.isMobile(phone)) {
            isClick = true;
            ToastTools.showShort(mySelf, "请输入正确手机号！");
            return;
        }
        // Focus moves to the code field before the request, so the user can type the code while it
        // is on its way.
        login_mobile.clearFocus();
        mobile_code.requestFocus();

        OkHttpUtils.post()//
                .url("https://api.medplatform.example/MedicalIntelligentPlatform/mobile/api/newSendmsg")//

                .addParams("mobile", phone)
                .addParams("type", "1")
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                        isClick = true;
                        ToastTools.showShort(mySelf, "短信发送失败!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Reset on any response, whether or not the send succeeded.
                        isClick = true;
                        // the response carries the verification code, so only its size is logged
                        Log.e(TAG, "send code response length: " + (response == null ? 0 : response.length()));
                        if (response != null && response.length() > 0) {
                            Gson gson = new Gson();
                            Bean b = gson.fromJson(response, Bean.class);
                            if (TextUtils.equals(b.getCode(), "1")) {
                                // Keeps the code the server returned and the number it was sent
                                // to; mobileLogin compares the user's input against both.
                                mob_code = b.getCheckCode();
                                mob_phone = phone;
                                ToastTools.showShort(mySelf, "短信已发送");
                                // Counts down for 60000 ms in 1000 ms steps, about 60 ticks, on
                                // login_code_button.
                                countDownTimerUtils = new CountDownTimerUtils(login_code_button, 60000, 1000);
                                countDownTimerUtils.start();
                            } else if (TextUtils.equals(b.getCode(), "-2")) {
                                // "-2" is handed to ToastTools.numberLogin; any other code shows a
                                // send-failure toast.
                                ToastTools.numberLogin(mySelf);
                            } else {
                                ToastTools.showShort(mySelf, "短信发送失败!");
                            }
                        }
                    }
                });
    }

    /**
     * 功能说明：微信登录
     */
    public void wxLogin(View view) {
        // The same agreement check as the other login actions, made before starting WeChat
        // authorization.
        if (!cbAgree.isChecked()) {
            ToastTools.showShort(mySelf, "登录前请先仔细阅读并同意相关协议");
            return;
        }
        wxLogins();

    }

    public void wxLogins() {
        // The saved phone number is used as the request's state value; if no phone number is
        // stored, it is null.
        String userPhone = Constant.getSpValue(mySelf, "user_phone");
        String wxToKen = userPhone;

        // Authorization is requested only when the installed WeChat's supported API level reaches
        // this threshold; otherwise the user is asked to install WeChat.
        boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
        if (isPaySupported) {
            final SendAuth.Req req = new SendAuth.Req();
            // The snsapi_userinfo scope asks for the user's profile information, not just a silent
            // authorization.
            req.scope = "snsapi_userinfo";
            req.state = wxToKen;
            msgApi.sendReq(req);
        } else {
            Toast toast = Toast.makeText(mySelf, "请先安装微信!", Toast.LENGTH_SHORT);
            toast.show();

        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

}
