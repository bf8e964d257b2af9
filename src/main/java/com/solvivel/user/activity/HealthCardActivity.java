/*
 * Shows a single checkbox that mirrors a stored boolean preference and writes every change
 * straight back, so the setting persists across launches. The stored value is read once when the
 * view is set up.
 */
package com.solvivel.user.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.utils.MSharePrefsUtil;

/**
 * 健康卡显示设置
 */

public class HealthCardActivity extends TopBarBaseActivity {

    private CheckBox health_card_check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_health_card;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.setting_healthcard_display));
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        initView();
    }

    private void initView() {
        health_card_check = (CheckBox) findViewById(R.id.health_card_check);
        // The switch state is stored under "is_open_weather" in the "solvivel_login_save"
        // preferences. Reading and writing must use the same key and file.
        health_card_check.setChecked(MSharePrefsUtil.getBooleanPrefs("is_open_weather", this,"solvivel_login_save"));
        // The listener is attached after setChecked, so restoring the stored value causes no
        // write; each later change stores the new state immediately.
        health_card_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                MSharePrefsUtil.storePrefs("is_open_weather", b, HealthCardActivity.this,"solvivel_login_save");
            }
        });
    }
}
