/*
 * Shows a splash advertisement with a skip countdown, then tries to log the user in automatically.
 * With no image path it moves on at once. Otherwise a six-second timer updates the skip label each
 * second and calls jump on finishing, unless the ad was tapped. Tapping the ad with a click URL
 * pauses the flow and opens WebViewActivity, and onRestart starts the timer again. jump runs
 * login, which uses saved preferences and the server's reply to send the user to LoginActivity,
 * MainActivity or a WeChat authorization request.
 */
package com.solvivel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bean.CommonBean;
import com.solvivel.user.bean.PersonBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.FormulaUtils;
import com.solvivel.user.utils.ImageUtils;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.MyDateUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 *
 * 开屏广告页
 */

public class SecondActivity extends AppCompatActivity {

    private static final String TAG = "SecondActivity";

    private TextView textView;

    /**
     * WeChat API handle created in onCreate; wxLogins uses it for the version check and the
     * authorization request.
     */
    IWXAPI msgApi;

    /**
     * Lets the anonymous listeners and HTTP callbacks refer to this activity.
     */
    SecondActivity mySelf = this;

    private int count = 5;

    /**
     * Starts this activity with the ad image path and click URL; it returns nothing and keeps no
     * instance.
     */
    public static void getInstance(Activity activity,String imagePath,String onClickUrl) {
        Intent intent = new Intent(activity, SecondActivity.class);
        intent.putExtra("image_path",imagePath);
        intent.putExtra("onClickUrl",onClickUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);

        // Registered with the application's activity list and removed again in onDestroy.
        MainApplication.getInstance().addActivity(this);

        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        ad_image = (ImageView)findViewById(R.id.ad_image);

        textView = (TextView)findViewById(R.id.start_skip_count_down);

        animation = AnimationUtils.loadAnimation(this, R.anim.animation_text);

        String image_path = getIntent().getStringExtra("image_path");
        url = getIntent().getStringExtra("onClickUrl");


        // An empty image path skips the ad entirely, and the timer is never started.
        if(TextUtils.isEmpty(image_path)){
            jump();
        }else{
            ImageUtils.loadImageView(this, image_path, ad_image);
            timer.start();
        }


        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling and nulling the timer keeps onRestart and onDestroy from touching it
                // again.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                jump();
            }
        });


        ad_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing without a click URL. Setting isStop stops onFinish from jumping
                // while the ad page is open and lets onRestart resume.
                if(!TextUtils.isEmpty(url)){
                    isStop = true;
                    timer.cancel();
                    WebViewActivity.getInstance(mySelf,"广告",url);
                }
            }
        });

    }

    public void goLoginActivity(){
        LoginActivity.getInstance(mySelf);
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The timer restarts from the full six seconds, not from the time that was left.
        if (isStop && timer != null) {
            isStop = false;
            timer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        MainApplication.getInstance().delActivity(mySelf);
    }

    private void jump() {
        // login may only start an asynchronous request, so finish runs right away and the login
        // screen, main screen or WeChat request follows from its callback.
        login();
        finish();
    }

    private ImageView ad_image;

    private Animation animation;

    String url = "";

    boolean isStop = false;

    /**
     * Ticks every 1000 ms for 6000 ms; integer division makes the label read, for example, 5999 ms
     * as "5S 跳过".
     */
    private CountDownTimer timer = new CountDownTimer(6000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            textView.setText(millisUntilFinished/1000+"S 跳过");
        }

        @Override
        public void onFinish() {
            if(!isStop){
                jump();
            }
        }
    };




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super means back does not leave the splash screen.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Reads the saved phone, push token and logout flag. A missing token, an explicit logout or no
     * saved password all go straight to LoginActivity without a request.
     */
    private void login(){

        String mAccount = MSharePrefsUtil.getStringPrefs("user_phone", this, "solvivel_login_save");
        String push_token = MSharePrefsUtil.getStringPrefs("token", this, "solvivel_login_save");

        boolean is_exit = MSharePrefsUtil.getBooleanPrefs("is_exit", this, "solvivel_login_save");


        if(TextUtils.isEmpty(push_token)){
            goLoginActivity();
            return;
        }else{
            if(is_exit){
                goLoginActivity();
                return;
            }else{
                //自动登录

                String mPassword = Constant.getSpValue(mySelf,"user_password");

                if(TextUtils.isEmpty(mPassword)){
                    goLoginActivity();
                    return;
                }


                // Auto-login posts the saved phone, push token and password with login_type "2".
                OkHttpUtils.post().url("https://platform.example/MedicalIntelligentPlatform/mobile/api/user/login")
                        .addParams("mobile", mAccount)
                        .addParams("push_token", push_token)
                        .addParams("password", mPassword)
                        .addParams("login_type", "2")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int i) {
                                Log.e(TAG, String.valueOf(e.getMessage()));
                                goLoginActivity();

                            }

                            @Override
                            public void onResponse(String response, int i) {
                                // An empty body, unparseable JSON, an outer code other than "1", a
                                // missing person, or a person code of "2" all end at
                                // LoginActivity.
                                if (response != null && response.length() > 0) {
                                    Gson gs = new Gson();
                                    CommonBean<PersonBean> bean;
                                    try {
                                        bean = gs.fromJson(response, new TypeToken<CommonBean<PersonBean>>() {
                                        }.getType());
                                    } catch (JsonParseException e) {
                                        goLoginActivity();
                                        return;
                                    }
                                    if (TextUtils.equals(bean.getCode(), "1")) {
                                        PersonBean person = bean.getDataBean();
                                        if(person != null){

                                            if (TextUtils.equals("2", person.getCode())) {
                                                goLoginActivity();
                                            } else {
                                                // The profile is saved for later screens, including
                                                // the password the server returns, which the next
                                                // auto-login will send.
                                                Constant.setSpValue(mySelf, "user_sex",  person.getSex());          //用户sex
                                                Constant.setSpValue(mySelf, "user_id", person.getPatId());          //用户patId
                                                Constant.setSpValue(mySelf, "user_phone", person.getMobile());      //用户电话
                                                Constant.setSpValue(mySelf, "token", person.getToken());            //用户token
                                                Constant.setSpValue(mySelf, "user_name", person.getPatName());      //用户名
                                                Constant.setSpValue(mySelf, "pic", person.getPicture());     //用户图片
                                                Constant.setSpValue(mySelf, "user_password", person.getPassword());      //用户密码

                                                MSharePrefsUtil.storePrefs("is_exit", false, mySelf, "solvivel_login_save");
                                                Constant.setSpValue(mySelf, "hosid", "" + person.getHosId());

                                                // The outer response token is stored under
                                                // LOGIN_TOKEN, apart from the person's own token
                                                // saved above.
                                                Constant.setSpValue(mySelf, Constant.LOGIN_TOKEN, bean.getToken());


                                                // Runs only when birthday, height and weight are all
                                                // present. If the birthday cannot be converted, age
                                                // stays 0 and is still saved and used for the BMR.
                                                // Height is divided by 100, so "175" is stored as
                                                // "1.75".
                                                if (!TextUtils.isEmpty(bean.getDataBean().getBirthday()) && !TextUtils.isEmpty(bean.getDataBean().getHeight()) && !TextUtils.isEmpty(bean.getDataBean().getWeight())) {
                                                    int age = 0;
                                                    try {
                                                        age = FormulaUtils.getAge(MyDateUtils.stampToDate2(bean.getDataBean().getBirthday()));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    Constant.setSpValue(mySelf, "user_age", String.valueOf(age));


                                                    float bmr = FormulaUtils.getBMR(bean.getDataBean().getWeight(), bean.getDataBean().getHeight(), age);
                                                    String height = (Float.parseFloat(bean.getDataBean().getHeight()) / 100) + "";
                                                    MSharePrefsUtil.storePrefs("bmr", String.valueOf(bmr), mySelf, "solvivel_login_save");
                                                    MSharePrefsUtil.storePrefs("heigth", height, mySelf, "solvivel_login_save");
                                                }

                                                // A user with no WeChat union id is sent to WeChat
                                                // authorization; otherwise the main screen opens and
                                                // the splash closes.
                                                if(TextUtils.isEmpty(person.getWxUnionId())){
                                                    wxLogins();
                                                }else{
                                                    MainActivity.getInstance(mySelf);
                                                    finish();
                                                }
                                            }
                                        }else{
                                            goLoginActivity();
                                        }
                                    } else {
                                        goLoginActivity();
                                    }
                                } else {
                                    goLoginActivity();
                                }
                            }
                        });
            }
        }
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 999 together with result code 999 continues to jump; any other result
        // leaves the screen as it is.
        if (requestCode == 999 && resultCode == 999) {
            jump();
        }
    }


    public void wxLogins() {

        // The saved phone number goes out as the authorization state.
        String mAccount = Constant.getSpValue(mySelf, "user_phone");

        // 已安装且版本足够新的微信才支持授权登录
        boolean sIsWXAppInstalledAndSupported = msgApi.getWXAppSupportAPI() >= 570425345;

        // When WeChat qualifies, the userinfo-scope request is sent and the splash closes at once;
        // otherwise LoginActivity opens instead.
        if (sIsWXAppInstalledAndSupported) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = mAccount;
            msgApi.sendReq(req);
            finish();
        } else {
            goLoginActivity();
        }
    }



}
