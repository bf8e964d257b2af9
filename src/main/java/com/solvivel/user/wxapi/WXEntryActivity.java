/*
 * Receives WeChat SDK callbacks for sign-in and sharing, and turns a sign-in code into an app
 * session. onCreate and onNewIntent hand the launching intent to the SDK, which calls onResp. A
 * successful sign-in response passes its code and state to wxLogin, which posts them to the server
 * and branches on the returned code string. The outcomes are: open the mobile-binding screen,
 * store the user's profile in shared preferences and open the main screen, or show the server's
 * message in a dialog. Most failure paths go through loginFail, which shows a toast, opens the
 * login screen and finishes.
 */
package com.solvivel.user.wxapi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.activity.BindIngMobileActivity;
import com.solvivel.user.activity.LoginActivity;
import com.solvivel.user.activity.MainActivity;
import com.solvivel.user.bean.AppWxLoginInfo;
import com.solvivel.user.bean.CommonBean;
import com.solvivel.user.bean.PersonBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.FormulaUtils;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.utils.ToastTools;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * Used by the anonymous callbacks below as their Context and as the activity to start screens
     * from.
     */
    WXEntryActivity mySelf = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // The SDK reads the intent and calls back onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent runs first so getIntent reflects the newest callback when the activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {

    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        // Non-success errCode values are split by response type: a share result just closes, and
        // anything else is treated as a failed login.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Type 1 is the sign-in response and type 2 the share response; under ERR_OK any
                // other type leaves the activity open.
                switch (resp.getType()) {
                    case 1:// 登录回调
                        // code is the one-time sign-in code; state is the value sent with the
                        // sign-in request, and it is forwarded as the mobile parameter.
                        SendAuth.Resp sendAuthResp = ((SendAuth.Resp) resp);
                        wxLogin(sendAuthResp.code, sendAuthResp.state);
                        break;
                    case 2:// 分享回调
                        finish();
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                loginFail();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_COMM:
            default:
                if (resp.getType() == 2) {// 分享回调
                    finish();
                } else {
                    loginFail();
                }
        }
    }

    /**
     * Shared failure exit: shows a toast, opens the login screen through its static helper, then
     * closes this activity.
     */
    public void loginFail() {
        ToastTools.showShort(mySelf, "登录失败!");
        LoginActivity.getInstance(mySelf);
        finish();
    }

    private void wxLogin(String code, String state) {
        OkHttpUtils
                .post()
                .url("https://api.example/MedicalIntelligentPlatform/mobile/api/user/getWXUserInfoByCode")
                .addParams("code", code)
                .addParams("mobile", state)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        loginFail();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // A null or empty body counts as failure. Otherwise the body is parsed as
                        // CommonBean, and its code string chooses the outcome.
                        if (null != response && response.length() > 0) {
                            Gson gson = new Gson();
                            CommonBean<AppWxLoginInfo> commonBean = gson.fromJson(response, new TypeToken<CommonBean<AppWxLoginInfo>>() {
                            }.getType());
                            // Code "1": the payload is AppWxLoginInfo and is handed to the
                            // mobile-binding screen.
                            if (TextUtils.equals("1", commonBean.getCode())) {
                                BindIngMobileActivity.getInstance(mySelf, commonBean.getDataBean());
                                finish();
                            } else if (TextUtils.equals("2", commonBean.getCode())) {
                                // Code "2" carries a different payload type, so the same body is
                                // parsed a second time as CommonBean<PersonBean>.
                                CommonBean<PersonBean> commonBean1 = gson.fromJson(response, new TypeToken<CommonBean<PersonBean>>() {
                                }.getType());
                                PersonBean personBean = commonBean1.getDataBean();
                                // If the payload is null, nothing is stored and the activity stays
                                // open.
                                if (null != personBean) {

                                    // Profile fields are written one key each, while the is_exit
                                    // flag is cleared in the separate preference file
                                    // solvivel_login_save.
                                    Constant.setSpValue(mySelf, "user_id", personBean.getPatId());
                                    Constant.setSpValue(mySelf, "user_phone", personBean.getMobile());
                                    Constant.setSpValue(mySelf, "user_password", personBean.getPassword());
                                    Constant.setSpValue(mySelf, "token", personBean.getToken());
                                    Constant.setSpValue(mySelf, "user_name", personBean.getPatName());
                                    Constant.setSpValue(mySelf, "pic", personBean.getPicture());
                                    MSharePrefsUtil.storePrefs("is_exit", false, mySelf, "solvivel_login_save");


                                    Constant.setSpValue(mySelf, "hosid", ""+personBean.getHosId());
                                    // Age, BMR and height are stored only when birthday, height
                                    // and weight are all non-empty; otherwise any values already
                                    // stored under those keys are left as they are.
                                    if(!TextUtils.isEmpty(personBean.getBirthday())&&!TextUtils.isEmpty(personBean.getHeight())&&!TextUtils.isEmpty(personBean.getWeight())){
                                        int age = 0;
                                        try {
                                            // birthday goes through stampToDate2 before getAge; if
                                            // either call throws, age stays 0, and the BMR below
                                            // is computed with age 0.
                                            age = FormulaUtils.getAge(MyDateUtils.stampToDate2(personBean.getBirthday()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Constant.setSpValue(mySelf, "user_age",String.valueOf(age));

                                        float  BMR=FormulaUtils.getBMR(personBean.getWeight(),personBean.getHeight(),age);
                                        // Height is divided by 100 and stored as text, so "170"
                                        // becomes "1.7".
                                        String heigth = ""+Float.parseFloat(personBean.getHeight())/100 ;

                                        Constant.setSpValue(mySelf, "bmr",""+BMR);
                                        Constant.setSpValue(mySelf, "heigth",heigth);
                                    }

                                    // The login token comes from the outer CommonBean, not from
                                    // the PersonBean token stored above.
                                    Constant.setSpValue(mySelf, Constant.LOGIN_TOKEN, commonBean.getToken());

                                    // The main screen is opened before finish, so it is the screen
                                    // shown once this activity closes.
                                    MainActivity.getInstance(mySelf);
                                    finish();
                                }
                            } else if (TextUtils.equals("3", commonBean.getCode())){
                                // 判断设备，处理弹出框的宽高
                                WindowManager wm = mySelf.getWindowManager();

                                // The screen width sizes the dialog to 80% of it: a 1080 px screen
                                // gives an 864 px wide dialog.
                                int screenWidth = wm.getDefaultDisplay().getWidth();
                                wm.getDefaultDisplay().getHeight();

                                AlertDialog.Builder alerDialog2 = new AlertDialog.Builder(mySelf, R.style.BDAlertDialog);
                                alerDialog2.setTitle("提示");
                                alerDialog2.setMessage(commonBean.getMsg());
                                // The only button closes this activity, so the activity stays
                                // behind the dialog until the user presses it.
                                alerDialog2.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                                AlertDialog ad = alerDialog2.create();
                                ad.show();

                                Window dialogWindow = ad.getWindow();
                                dialogWindow.setLayout((int) (screenWidth * 0.8F), LinearLayout.LayoutParams.WRAP_CONTENT);
                            } else {
                                loginFail();
                            }
                        } else {
                            loginFail();
                        }
                    }
                });
    }

}
