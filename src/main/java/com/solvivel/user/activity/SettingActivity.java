/*
 * Settings screen: restores a push-message on/off radio choice from a stored flag, opens a
 * sub-screen for each settings row, and confirms logout before asking the application to exit. The
 * flag "umeng_push_switch_state" is shared by two pieces of code: initView reads it and seeds "1"
 * when it is empty, and the radio listener writes "1" or "2" once the push agent reports success.
 * init fetches the push agent only after initView. This works because the radio listener is
 * attached only after the saved choice is applied, so restoring the state never reaches the
 * still-null agent.
 */
package com.solvivel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.solvivel.user.R;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.constant.Constant;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

public class SettingActivity extends TopBarBaseActivity implements View.OnClickListener {

    /**
     * Rows that each open another screen through the shared onClick below; the logout row has its
     * own listener instead.
     */
    private RelativeLayout setting_updata_pwd, setting_defaultentry, setting_healthcard, setting_feedback, setting_about,setting_use_desc;
    private LinearLayout setting_logout;
    /**
     * Reference to this activity for anonymous listeners that need the outer context, such as the
     * preference writes in the push callbacks.
     */
    SettingActivity mySelf = this;
    /**
     * Assigned in init after initView and read only inside the radio listener, so it is set before
     * any user toggle can reach it.
     */
    PushAgent mPushAgent;
    private RadioGroup rgMessageSwitch;
    private RadioButton rbMessageOpen, rbMessageClose;

    /**
     * Entry point for other screens: starts this activity from the given one with no extras.
     */
    public static void getInstance(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void init(Bundle bundle) {
        setTitle(getString(R.string.title_setttings));
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        initView();
        mPushAgent = PushAgent.getInstance(mySelf);
    }

    private void initView() {
        rgMessageSwitch = findViewById(R.id.rg_message_switch);
        rbMessageOpen = findViewById(R.id.rb_message_open);
        rbMessageClose = findViewById(R.id.rb_message_close);

        // "1" means pushes are on; any other non-empty value, such as the "2" written on disable,
        // selects the off button.
        String switchState = Constant.getSpValue(getApplicationContext(), "umeng_push_switch_state");
        if (!TextUtils.isEmpty(switchState)) {
            if (TextUtils.equals("1", switchState)) {
                rbMessageOpen.setChecked(true);
                rbMessageClose.setChecked(false);
            } else {
                rbMessageOpen.setChecked(false);
                rbMessageClose.setChecked(true);
            }
        } else {
            // On the first visit nothing is stored yet, so the default of on is saved and shown.
            Constant.setSpValue(getApplicationContext(), "umeng_push_switch_state", "1");
            rbMessageOpen.setChecked(true);
            rbMessageClose.setChecked(false);
        }


        setting_updata_pwd = (RelativeLayout) findViewById(R.id.setting_updata_pwd);
        setting_defaultentry = (RelativeLayout) findViewById(R.id.setting_defaultentry);
        setting_healthcard = (RelativeLayout) findViewById(R.id.setting_healthcard);
        setting_feedback = (RelativeLayout) findViewById(R.id.setting_feedback);
        setting_about = (RelativeLayout) findViewById(R.id.setting_about);
        setting_logout = (LinearLayout) findViewById(R.id.setting_logout);
        setting_updata_pwd.setOnClickListener(this);
        setting_use_desc = findViewById(R.id.setting_use_desc);
        setting_use_desc.setOnClickListener(this);
        setting_defaultentry.setOnClickListener(this);
        setting_healthcard.setOnClickListener(this);
        setting_feedback.setOnClickListener(this);
        setting_about.setOnClickListener(this);
        setting_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logout goes through a confirmation popup; only confirming reaches appExit.
                new XPopup.Builder(SettingActivity.this)
                        .asConfirm("提示", "您是否确定要退出登录?",
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        MainApplication.getInstance().appExit(SettingActivity.this);

                                    }
                                }, null, false)
                        .show();

            }
        });
        // Registered after the saved choice is applied above, so the setChecked calls there do not
        // fire it.
        rgMessageSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_message_open://打开
                        // Turns pushes on through the agent; the flag is rewritten to "1" only in
                        // the success callback, so a failure leaves the stored value as it was
                        // even though the radio shows on.
                        mPushAgent.enable(new IUmengCallback() {
                            @Override
                            public void onSuccess() {
                                Constant.setSpValue(mySelf, "umeng_push_switch_state", "1");
                            }

                            @Override
                            public void onFailure(String s, String s1) {

                            }
                        });

                        break;
                    case R.id.rb_message_close://关闭
                        // Same pattern for off: "2" is stored only when the agent confirms the
                        // disable.
                        mPushAgent.disable(new IUmengCallback() {
                            @Override
                            public void onSuccess() {
                                Constant.setSpValue(mySelf, "umeng_push_switch_state", "2");
                            }

                            @Override
                            public void onFailure(String s, String s1) {

                            }
                        });
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The switch fills in one Intent, which is launched once at the end; each case only picks
        // the target class and extras.
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.setting_updata_pwd://修改密码
                // Sets the mode of the password screen; this entry point passes "2".
                intent.putExtra("typeR", "2");
                intent.setClass(this, ModifyPasswordActivity.class);
                break;

            case R.id.setting_defaultentry://进入默认模式
                intent.setClass(this, DefaultentryModeActivity.class);
                break;

            case R.id.setting_healthcard://健康卡
                intent.setClass(this, HealthCardActivity.class);
                break;

            case R.id.setting_feedback://用户反馈
                intent.setClass(this, FeedbackActivity.class);
                break;

            case R.id.setting_about://关于
                intent.setClass(this, AboutActivity.class);
                break;

            case R.id.setting_use_desc://使用说明
                // The usage guide is a web page: the generic web view screen gets its title
                // through "name" and the page address through "url".
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("name","使用说明");
                intent.putExtra("url","https://wx.medplatform.example/MedicalIntelligentPlatform/mobile/api/getInstructionsForUsePage");

                break;

            default:
                break;
        }
        startActivity(intent);
    }
}
