/*
 * Lets the user set a new account password in one of two modes chosen by the "typeR" intent extra,
 * then sends it to the server and ends the local session on success. Mode "1" asks only for a new
 * password and takes the account number from the "mobile" extra. Mode "2" asks for the current
 * password, a new one and a confirmation, and takes the account number from the
 * "solvivel_login_save" preferences. initView sets the mode, account and stored password value.
 * onClick validates the fields for the mode and calls updataPassword, which posts the MD5 of the
 * new password with the account number and reacts to the response code.
 */
package com.solvivel.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivel.user.R;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.utils.MD5;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.widget.ClearEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Description: <修改密码>
 */
public class ModifyPasswordActivity extends TopBarBaseActivity
        implements View.OnClickListener {
    private static final String TAG = ModifyPasswordActivity.class.getSimpleName();
    private TextView modift_text_tel, modift_preservation;
    private ClearEditText modift_original_password, modift_new_password,
            modift_maketrue_password;
    /**
     * Stored password value read once in initView. Mode "2" compares the MD5 of the typed current
     * password against it, so it must be in the same form that MD5.getMD5 returns.
     */
    private String ypassword;
    /**
     * Mode from the "typeR" extra. Only "1" and "2" are handled; any other value leaves the layout
     * as inflated and makes the save button do nothing.
     */
    private String typeR;
    /**
     * Account number sent as the "mobile" parameter. initView overwrites it from the intent and,
     * in mode "2", again from preferences.
     */
    private String login_mob = "";
    private View view1, view2, view3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        String title = getString(R.string.setting_updata_password);
        setTitle(title);
        setTopLeftButton(R.drawable.ic_return_white_24dp, new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        initView();
    }

    private void initView() {
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        ypassword = MSharePrefsUtil.getStringPrefs("user_password",
                ModifyPasswordActivity.this, "solvivel_login_save");
        modift_text_tel = (TextView) findViewById(R.id.modift_text_tel);
        modift_preservation = (TextView) findViewById(R.id.modift_preservation);
        modift_original_password = (ClearEditText) findViewById(R.id.modift_original_password);
        modift_new_password = (ClearEditText) findViewById(R.id.modift_new_password);
        modift_maketrue_password = (ClearEditText) findViewById(R.id.modift_maketrue_password);
        modift_preservation.setOnClickListener(this);

        typeR = getIntent().getStringExtra("typeR");
        login_mob = getIntent().getStringExtra("mobile");
        // Mode "1" hides the current-password and confirmation fields and their dividers view1 and
        // view3, leaving only the new-password field, and shows the account taken from the intent
        // extra.
        if (TextUtils.equals(typeR, "1")) {
            modift_text_tel.setText("账号：" + login_mob);
            modift_original_password.setVisibility(View.GONE);
            modift_maketrue_password.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
        } else if (TextUtils.equals(typeR, "2")) {
            modift_original_password.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            // Mode "2" replaces the intent's account number with the saved "user_phone" value, and
            // the account label is set only when that value is non-empty.
            login_mob = MSharePrefsUtil.getStringPrefs("user_phone",
                    ModifyPasswordActivity.this, "solvivel_login_save");
            modift_new_password.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(login_mob))
                modift_text_tel.setText("账号：" + login_mob);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modift_preservation:
                if (TextUtils.equals(typeR, "1")) {
                    String reset_password = modift_new_password.getText()
                            .toString().trim();
                    if (TextUtils.isEmpty(reset_password)) {
                        ToastTools.showShort(ModifyPasswordActivity.this, "请输入新密码！");
                        return;
                    }
                    // Length is counted after trimming, so "  abcde " counts as 5 characters and
                    // is rejected, while a 12-character entry passes.
                    if (reset_password.length() > 12 || reset_password.length() < 6) {
                        ToastTools.showShort(ModifyPasswordActivity.this, "密码长度为6到12位!");
                        return;
                    }
                    updataPassword();
                } else if (TextUtils.equals(typeR, "2")) {
                    // Checks run in a fixed order and stop at the first failure with a toast: each
                    // field must be non-empty, then the new password and the confirmation must
                    // each be 6 to 12 characters, then the content checks below.
                    if (TextUtils.isEmpty(modift_original_password.getText()
                            .toString().trim())) {
                        ToastTools.showShort(ModifyPasswordActivity.this,
                                "请输入原始密码！");
                        return;
                    }
                    if (TextUtils.isEmpty(modift_new_password.getText()
                            .toString().trim())) {
                        ToastTools.showShort(ModifyPasswordActivity.this, "请输入新密码！");
                        return;
                    }
                    if (TextUtils.isEmpty(modift_maketrue_password.getText()
                            .toString().trim())) {
                        ToastTools.showShort(ModifyPasswordActivity.this,
                                "请再次输入新密码！");
                        return;
                    }
                    if (modift_new_password.getText().toString().trim().length() > 12
                            || modift_new_password.getText().toString().trim().length() < 6) {
                        ToastTools.showShort(ModifyPasswordActivity.this, "密码长度为6到12位!");
                        return;
                    }
                    if (modift_maketrue_password.getText().toString().trim().length() > 12
                            || modift_maketrue_password.getText().toString().trim().length() < 6) {
                        ToastTools.showShort(ModifyPasswordActivity.this, "密码长度为6到12位!");
                        return;
                    }
                    // 原密码加密
                    String original_password = modift_original_password
                            .getText().toString().trim();
                    String md5 = MD5.getInstance().getMD5(original_password);
                    // 新密码加密
                    String new_password = modift_new_password.getText()
                            .toString().trim();
                    String new_md5 = MD5.getInstance().getMD5(new_password);
                    String maketrue_password = modift_maketrue_password.getText().toString().trim();
                    String maketrue_md5 = MD5.getInstance().getMD5(maketrue_password);
                    // Content checks in order: the current password's hash must equal the stored
                    // value, the new and confirmation hashes must match, and the new password must
                    // differ from the current one as plain text. The request is sent only when all
                    // three pass.
                    if (TextUtils.equals(ypassword, md5)) {
                        if (TextUtils.equals(new_md5, maketrue_md5)) {
                            if (!TextUtils.equals(new_password, original_password)) {
                                updataPassword();
                            } else {
                                ToastTools.showShort(ModifyPasswordActivity.this, "新密码不能与旧密码一致！");
                            }
                        } else {
                            ToastTools.showShort(ModifyPasswordActivity.this, "两次输入的新密码不一致！");
                        }
                    } else {
                        ToastTools.showShort(ModifyPasswordActivity.this, "您输入的原密码不正确，请重新输入！");
                    }
                }

                break;
        }
    }

    private void updataPassword() {
        // Picks which field holds the password to send. In mode "2" the confirmation field is
        // used, which onClick has already shown to equal the new one. updataPassword is only
        // reached from the two validated branches, so pas is set before hashing.
        String pas = null;
        if (TextUtils.equals(typeR, "1")) {
            pas = modift_new_password.getText().toString()
                    .trim();
        } else if (TextUtils.equals(typeR, "2")) {
            pas = modift_maketrue_password.getText().toString()
                    .trim();
        }

        String md5 = MD5.getInstance().getMD5(pas);
        // Sends only the account number and the hash of the new password; the current password is
        // checked locally and is not part of the request.
        OkHttpUtils.post()
                .url("https://api.server.example/MedicalIntelligentPlatform/mobile/update/user/password")
                .addParams("mobile", login_mob)
                .addParams("password", md5).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only logs and shows a toast. The screen stays open, so
                        // the user can press save again.
                        Log.e(TAG, "update password request failed", e);
                        ToastTools.showShort(ModifyPasswordActivity.this,
                                "网络请求失败，请稍后重试！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A null or empty body is ignored. Otherwise the JSON is parsed into Bean,
                        // and only codes "1", "2" and "-2" produce a reaction; any other code
                        // passes without feedback.
                        if (response != null && response.length() > 0) {
                            Bean bean = new Gson().fromJson(response, Bean.class);
                            if (TextUtils.equals(bean.getCode(), "1")) {
                                ToastTools.showShort(ModifyPasswordActivity.this,
                                        "密码修改成功！");
                                // On code "1" the application's exit routine runs and the login
                                // screen is started. Then the "is_exit" flag is set and the listed
                                // entries, including the stored password, are removed from
                                // "solvivel_login_save".
                                MainApplication.getInstance().exit();
                                Intent i = new Intent(ModifyPasswordActivity.this,
                                        LoginActivity.class);
                                startActivity(i);
                                MSharePrefsUtil.storePrefs("is_exit", true,
                                        ModifyPasswordActivity.this, "solvivel_login_save");
                                MSharePrefsUtil.remove(ModifyPasswordActivity.this,
                                        "hosid", "solvivel_login_save");
                                MSharePrefsUtil.remove(ModifyPasswordActivity.this,
                                        "hosname", "solvivel_login_save");
                                MSharePrefsUtil.remove(ModifyPasswordActivity.this,
                                        "bmr", "solvivel_login_save");
                                MSharePrefsUtil.remove(ModifyPasswordActivity.this,
                                        "heigth", "solvivel_login_save");
                                MSharePrefsUtil.remove(ModifyPasswordActivity.this,
                                        "user_password", "solvivel_login_save");
                            } else if (TextUtils.equals(bean.getCode(), "2")) {
                                ToastTools.showShort(ModifyPasswordActivity.this,
                                        "更新失败！");
                            } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                // Code "-2" is handed to ToastTools.numberLogin.
                                ToastTools.numberLogin(ModifyPasswordActivity.this);
                            }
                        }
                    }
                });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_modify_password;
    }

}
