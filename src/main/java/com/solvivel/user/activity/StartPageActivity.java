/*
 * Launch screen that gates entry on a one-time agreement dialog, then checks the network and
 * storage permissions and tries an automatic login with saved credentials. From there it routes to
 * the login screen, the main screen or a WeChat authorization request. onCreate chooses between
 * shouDialog and init using the "app_first" flag; agreeing in the dialog calls init, which sets
 * that flag so later launches skip the dialog. Control then runs init, initPerm, initData and
 * login in turn. A missing push token, a saved is_exit flag, a missing password, a network error
 * or a rejected response all open the login screen. A successful response is copied field by field
 * into preferences.
 */
package com.solvivel.user.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bean.CommonBean;
import com.solvivel.user.bean.PersonBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.helper.PushHelper;
import com.solvivel.user.utils.FormulaUtils;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.utils.ToastTools;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.functions.Consumer;

import okhttp3.Call;

/**
 * 启动页面
 */
public class StartPageActivity extends AppCompatActivity {
    /**
     * Log tag used when the login request fails.
     */
    private static final String TAG = "StartPageActivity";
    StartPageActivity mySelf = this;
    AlertDialog alertDialog;
    AlertDialog dialog;
    /**
     * Key under which the support library saves fragment state; it is stripped from both saved and
     * restored bundles while clearFragmentsTag returns true.
     */
    private final static String BUNDLE_FRAGMENTS_KEY = "android:support:fragments";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Removing the key before super.onCreate stops the framework from recreating fragments
        // from an earlier instance of this screen.
        if (savedInstanceState != null && clearFragmentsTag()) {
            savedInstanceState.remove(BUNDLE_FRAGMENTS_KEY);
        }

        super.onCreate(savedInstanceState);

        // login may call wxLogins, which needs this handle; it is created on every start,
        // including the agreement path.
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        setContentView(R.layout.activity_start_page);

        //已同意过协议则直接初始化，否则先弹出协议对话框
        if (Constant.getSpValueBoolean(mySelf, "app_first")) {
            init();
        } else {
            shouDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same removal on save, so the stored bundle never carries fragment state either.
        if (outState != null && clearFragmentsTag()) {
            outState.remove(BUNDLE_FRAGMENTS_KEY);
        }
    }

    public void init() {
        // Marks the agreement as accepted, which makes onCreate skip the dialog next time. It also
        // clears the saved login token, so only a fresh login below can set it.
        Constant.setSpValueBoolean(mySelf, "app_first", true);
        Constant.setSpValue(mySelf, Constant.LOGIN_TOKEN, "");
        // Registers with the application's activity list; onDestroy removes it again.
        MainApplication.getInstance().addActivity(StartPageActivity.this);
        ((MainApplication) getApplication()).openBleService();
        // Closes the agreement dialog when init is reached through its agree button; on the direct
        // path dialog is still null.
        if (dialog != null) {
            dialog.dismiss();
        }

        //检测网络状态
        ConnectivityManager manager = (ConnectivityManager)
                this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // With no active network, a short toast is shown and the screen closes without trying to
        // log in.
        if (networkInfo == null) {
            ToastTools.showShort(mySelf, "网络不可用!");
            this.finish();
            return;
        }
        initPerm();
    }

    //初始化权限
    private void initPerm() {
        RxPermissions rxPermissions = new RxPermissions((mySelf));
        // requestEachCombined emits one combined result for both storage permissions, granted only
        // when both are granted.
        rxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // Only a full grant continues to the automatic login; both kinds of denial
                        // fall back to the manual login screen.
                        if (permission.granted) {
                            // 用户已经同意该权限
                            initData();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了该权限，没有选中『不再询问』
                            goLoginActivity();
                        } else {
                            // 用户拒绝了该权限，并且选中『不再询问』
                            goLoginActivity();
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the start page outright and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hook read in onCreate and onSaveInstanceState; while it returns true, saved fragment state
     * is always stripped.
     */
    protected boolean clearFragmentsTag() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed here so neither outlives the activity's window, and the
        // activity leaves the application's list.
        super.onDestroy();
        if (dialog != null)
            dialog.dismiss();
        MainApplication.getInstance().delActivity(mySelf);
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Builds a non-cancelable notice whose confirm button closes the start page.
     */
    public void showP() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mySelf);
        builder.setCancelable(false);
        builder.setTitle("提示");
        builder.setMessage("由于你没有赋予程序该有的权限，程序即将退出!");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StartPageActivity.this.finish();
            }
        });
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        alertDialog = builder.create();
        alertDialog.show();

    }

    private void initData() {

        // Records privacy consent; this point is reached only after the storage permissions were
        // granted.
        Constant.setSpValueBoolean(mySelf, "privacy_agreement", true);

        // Push setup runs before login, which reads the push registration id.
        PushHelper.init(this);
        login();


    }

    /**
     * Used by both denial branches and when a response cannot be parsed.
     */
    public void goLoginActivity() {
        LoginActivity.getInstance(mySelf);
        finish();
    }

    private void login() {
        // is_exit and user_phone come from the "solvivel_login_save" file, while the password and
        // push token are read through Constant.
        boolean isExitName = (boolean) MSharePrefsUtil.getBooleanPrefs("is_exit", mySelf, "solvivel_login_save");
        String phone = MSharePrefsUtil.getStringPrefs("user_phone", mySelf, "solvivel_login_save");

        //获取推送token，如果为空跳转登录页面。
        umeng_push_token = Constant.getSpValue(mySelf, "umeng_push_token");
        // A token saved by an earlier successful login takes priority; otherwise the push agent's
        // current registration id is used.
        if (TextUtils.isEmpty(umeng_push_token)) {
            umeng_push_token = PushAgent.getInstance(this).getRegistrationId();
        }

        if (TextUtils.isEmpty(umeng_push_token)) {
            LoginActivity.getInstance(mySelf);
            finish();
            return;
        }

        // When is_exit is true, automatic login is skipped; a successful login below resets it to
        // false.
        if (isExitName) {
            LoginActivity.getInstance(mySelf);
            finish();
            return;
        }

        //获取密码，如果为空跳转登录页面。
        String password = Constant.getSpValue(mySelf, "user_password");
        if (TextUtils.isEmpty(password)) {

            LoginActivity.getInstance(mySelf);
            finish();
            return;
        }

        // The automatic login posts the saved phone, push token and password with login_type "2".
        OkHttpUtils
                .post()
                .url("https://wx.medplatform.example/MedicalIntelligentPlatform/mobile/api/user/login")
                .addParams("mobile", phone)
                .addParams("push_token", umeng_push_token)
                .addParams("password", password)
                .addParams("login_type", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network or server error the message is logged and the login screen
                        // opens.
                        Log.e(TAG, "" + e.getMessage());
                        LoginActivity.getInstance(mySelf);
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        if (null != response && response.length() > 0) {
                            Gson gson = new Gson();
                            CommonBean<PersonBean> commonBean;
                            try {
                                // Malformed JSON goes to the login screen instead of throwing.
                                commonBean = gson.fromJson(response, new TypeToken<CommonBean<PersonBean>>() {
                                }.getType());
                            } catch (JsonParseException e) {
                                goLoginActivity();
                                return;
                            }

                            // Only an outer code of "1" continues; any other code returns to
                            // login. Inside it, a PersonBean code of "2" is treated as a wrong
                            // phone or password.
                            if (TextUtils.equals(commonBean.getCode(), "1")) {
                                PersonBean dataBean = commonBean.getDataBean();

                                if (dataBean != null) {
                                    if (TextUtils.equals("2", dataBean.getCode())) {
                                        ToastTools.showShort(mySelf, "账号或密码不对!");
                                        LoginActivity.getInstance(mySelf);
                                        finish();
                                        return;
                                    }

                                    // Saves the token that was actually sent so the next launch
                                    // reuses it, then copies the profile fields.
                                    Constant.setSpValue(mySelf, "umeng_push_token", umeng_push_token);
                                    Constant.setSpValue(mySelf, "user_sex", dataBean.getSex());
                                    Constant.setSpValue(mySelf, "user_id", dataBean.getPatId());
                                    Constant.setSpValue(mySelf, "user_phone", dataBean.getMobile());
                                    Constant.setSpValue(mySelf, "token", dataBean.getToken());
                                    Constant.setSpValue(mySelf, "user_name", dataBean.getPatName());
                                    Constant.setSpValue(mySelf, "pic", dataBean.getPicture());
                                    Constant.setSpValue(mySelf, "user_password", dataBean.getPassword());
                                    // Clears the is_exit flag so the next launch tries automatic
                                    // login again.
                                    MSharePrefsUtil.storePrefs("is_exit", false, mySelf, "solvivel_login_save");
                                    Constant.setSpValue(mySelf, "hosid", dataBean.getHosId() + "");
                                    // The login token comes from the outer response, not from the
                                    // PersonBean token stored under "token" above.
                                    Constant.setSpValue(mySelf, Constant.LOGIN_TOKEN, commonBean.getToken());

                                    // Derived body values are stored only when birthday, height
                                    // and weight are all present.
                                    if (!TextUtils.isEmpty(commonBean.getDataBean().getBirthday()) && !TextUtils.isEmpty(commonBean.getDataBean().getHeight()) && !TextUtils.isEmpty(commonBean.getDataBean().getWeight())) {
                                        // If the birthday cannot be converted, age stays 0 and BMR
                                        // is still computed with it.
                                        int age = 0;
                                        try {

                                            age = FormulaUtils.getAge(MyDateUtils.stampToDate2(commonBean.getDataBean().getBirthday()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        Constant.setSpValue(mySelf, "user_age", String.valueOf(age));

                                        float bmr = FormulaUtils.getBMR(commonBean.getDataBean().getWeight(), commonBean.getDataBean().getHeight(), age);
                                        // Height arrives in centimetres and is stored in metres;
                                        // for example "175" becomes 1.75 under the key "heigth".
                                        float height = Float.parseFloat(commonBean.getDataBean().getHeight()) / 100;
                                        MSharePrefsUtil.storePrefs("bmr", String.valueOf(bmr), mySelf, "solvivel_login_save");
                                        MSharePrefsUtil.storePrefs("heigth", height + "", mySelf, "solvivel_login_save");
                                        // Stores whole-number copies: "172.6" cm rounds to 173,
                                        // and weight is rounded the same way.
                                        Constant.setSpValue(mySelf, "user_height_cm", String.valueOf(Math.round(Float.parseFloat(commonBean.getDataBean().getHeight()))));
                                        Constant.setSpValue(mySelf, "user_weight_kg", String.valueOf(Math.round(Float.parseFloat(commonBean.getDataBean().getWeight()))));

                                    }

                                    //如果已经绑定微信，直接跳转首页；否则，调起微信
                                    if (TextUtils.isEmpty(dataBean.getWxUnionId())) {
                                        wxLogins();
                                    } else {
                                        MainActivity.getInstance(mySelf);
                                        finish();
                                    }
                                }
                                // Runs for every code "1" response past the credential check, so
                                // the start page closes on both the WeChat and the main-screen
                                // paths.
                                finish();
                            } else {

                                LoginActivity.getInstance(mySelf);
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * Created in onCreate and used only by wxLogins.
     */
    IWXAPI msgApi;
    /**
     * Holds the push token between login's lookup and the success callback that saves it.
     */
    String umeng_push_token = "";

    public void wxLogins() {

        String phone = Constant.getSpValue(mySelf, "user_phone");

        // The API level that WeChat reports is compared with the pay-support threshold; below it,
        // WeChat counts as missing and only a toast is shown.
        boolean isPaySupported = msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
        if (isPaySupported) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // state carries the stored phone number, which WeChat returns with the authorization
            // result.
            req.state = phone;
            msgApi.sendReq(req);
        } else {
            Toast.makeText(mySelf, "请先安装微信!", Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Shows the first-launch agreement dialog with links to the privacy policy and the user
     * agreement. It cannot be cancelled, so the user must agree or decline.
     */
    public void shouDialog() {
        //自定义dialog样式
        AlertDialog.Builder builder = new AlertDialog.Builder(mySelf, R.style.BDAlertDialog);
        View view = LayoutInflater.from(mySelf).inflate(R.layout.dialog_app_first, null);
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
        // The custom layout is set on the window after show(), replacing the standard alert
        // content built during show.
        dialog.getWindow().setContentView(view);
        tvPrivacyPolicy = (TextView) view.findViewById(R.id.tv_privacy_policy);
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both policy links open the web view screen with an empty title.
                WebViewActivity.getInstance(mySelf, "", "https://wx.medplatform.example/upload/clause/app_privacy_policy.html");
            }
        });
        tvUserAgreement = (TextView) view.findViewById(R.id.tv_user_agreement);
        tvUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WebViewActivity.getInstance(mySelf, "", "https://wx.medplatform.example/upload/clause/app_agreement.html");
            }
        });
        tvDontAgree = (TextView) view.findViewById(R.id.tv_dont_agree);
        tvDontAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes the start page; the agreement flag stays unset, so the dialog
                // appears again on the next launch.
                StartPageActivity.this.finish();

            }
        });
        tvAgree = (TextView) view.findViewById(R.id.tv_agree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing runs init, which stores the flag and dismisses this dialog.
                init();
            }
        });
    }

    private TextView tvPrivacyPolicy;
    private TextView tvUserAgreement;
    private TextView tvDontAgree;
    private TextView tvAgree;


}
