/*
 * Lets the user view and change a pregnancy-related status code and save it to the server.
 * initView reads the current code from the launching intent into num and checks the matching box;
 * onClick lets only boxes 4 and 5 change num, and only when num is not "-1", "1" or "2". The
 * top-right save button posts num with the stored token through saveStauts. Leaving by either back
 * path calls goBack, which sends a "Refresh" broadcast. A successful save sends a "Refreshs"
 * broadcast through refresh and then finishes.
 */
package com.solvivel.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class PregnancyStageActivity extends TopBarBaseActivity implements View.OnClickListener {
    private static final String TAG = "PregnancyStageActivity";
    private String[] pregnancy = new String[]{"孕早期", "孕中期", "孕晚期", "哺乳期", "非哺乳期"};
    private CheckBox checkbox_pre1;
    private CheckBox checkbox_pre2;
    private CheckBox checkbox_pre3;
    private CheckBox checkbox_pre4;
    private CheckBox checkbox_pre5;
    /**
     * Status code shared by initView, onClick and saveStauts: "1" to "5" mark one checked box and
     * "-1" marks none; its value when the save button is pressed is what gets sent.
     */
    private String num = "";

    @Override
    protected int getContentView() {
        return R.layout.activity_pregnancy_stage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.pregnancy_stage_title));
        // The top-left arrow and the hardware back key both go through goBack, so the "Refresh"
        // broadcast goes out on either way out.
        setTopLeftButton(R.drawable.ic_return_white_24dp, new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                goBack();
            }
        });
        setTopRightButton(getString(R.string.title_save), new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                saveStauts();
            }
        });
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After goBack, the call still falls through to super, so the default back handling also
        // runs on an activity that has already called finish.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        Intent intent = new Intent();
        intent.setAction("Refresh");
        sendBroadcast(intent);
        finish();
    }

    /**
     * Posts the token and num as "ststus_yz". On code "1" it sends the "Refreshs" broadcast, shows
     * a toast and finishes without the "Refresh" broadcast from goBack. Code "-1" shows a
     * server-error toast, code "-2" hands off to ToastTools.numberLogin, and any other code, an
     * empty body or a network error leaves the screen open.
     */
    private void saveStauts() {
        OkHttpUtils.post()
                .url("https://api.platform.example/MedicalIntelligentPlatform/mobile/update/member/yz")
                .addParams("token", Constant.getToken())
                .addParams("ststus_yz", num)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()), e);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());
                        if (response != null && response.length() > 0) {
                            Bean bean = new Gson().fromJson(response, Bean.class);
                            if (TextUtils.equals(bean.getCode(), "1")) {
                                refresh();
                                ToastTools.showShort(PregnancyStageActivity.this, "数据保存成功！");
                                finish();
                            } else if (TextUtils.equals(bean.getCode(), "-1")) {
                                ToastTools.showShort(PregnancyStageActivity.this, "服务器异常！");
                            } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                ToastTools.numberLogin(PregnancyStageActivity.this);
                            }
                        }
                    }
                });
    }

    private void initView() {
        // The intent must carry a non-null "pregnancy" extra, because a switch on a null String
        // throws NullPointerException. A value outside "1" to "5" and "-1" leaves every box in its
        // layout state.
        num = getIntent().getStringExtra("pregnancy");
        checkbox_pre1 = (CheckBox) findViewById(R.id.checkbox_pre1);
        checkbox_pre2 = (CheckBox) findViewById(R.id.checkbox_pre2);
        checkbox_pre3 = (CheckBox) findViewById(R.id.checkbox_pre3);
        checkbox_pre4 = (CheckBox) findViewById(R.id.checkbox_pre4);
        checkbox_pre5 = (CheckBox) findViewById(R.id.checkbox_pre5);
        // Each case checks at most one box. For example, "3" checks only checkbox_pre3, and "-1"
        // clears all five.
        switch (num) {
            case "1":
                checkbox_pre1.setChecked(true);
                checkbox_pre2.setChecked(false);
                checkbox_pre3.setChecked(false);
                checkbox_pre4.setChecked(false);
                checkbox_pre5.setChecked(false);
                break;
            case "2":
                checkbox_pre1.setChecked(false);
                checkbox_pre2.setChecked(true);
                checkbox_pre3.setChecked(false);
                checkbox_pre4.setChecked(false);
                checkbox_pre5.setChecked(false);
                break;
            case "3":
                checkbox_pre1.setChecked(false);
                checkbox_pre2.setChecked(false);
                checkbox_pre3.setChecked(true);
                checkbox_pre4.setChecked(false);
                checkbox_pre5.setChecked(false);
                break;
            case "4":
                checkbox_pre1.setChecked(false);
                checkbox_pre2.setChecked(false);
                checkbox_pre3.setChecked(false);
                checkbox_pre4.setChecked(true);
                checkbox_pre5.setChecked(false);
                break;
            case "5":
                checkbox_pre1.setChecked(false);
                checkbox_pre2.setChecked(false);
                checkbox_pre3.setChecked(false);
                checkbox_pre4.setChecked(false);
                checkbox_pre5.setChecked(true);
                break;
            case "-1":
                checkbox_pre1.setChecked(false);
                checkbox_pre2.setChecked(false);
                checkbox_pre3.setChecked(false);
                checkbox_pre4.setChecked(false);
                checkbox_pre5.setChecked(false);
                break;
        }
        // Only boxes 4 and 5 get a listener, so they are the only boxes whose taps go through the
        // rules in onClick and update num.
        checkbox_pre4.setOnClickListener(this);
        checkbox_pre5.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A CheckBox toggles itself before onClick runs, so each branch has to set the final state
        // itself. If num is "-1", "1" or "2", the tapped box is forced back to unchecked and num
        // stays the same. Otherwise, for example with num "3", tapping box 4 checks only box 4 and
        // sets num to "4". Tapping an already checked box 4 keeps it checked instead of clearing
        // it.
        switch (view.getId()) {
            case R.id.checkbox_pre4:
                if (TextUtils.equals(num, "-1") || TextUtils.equals(num, "1") || TextUtils.equals(num, "2")) {
                    checkbox_pre4.setChecked(false);
                } else {
                    checkbox_pre1.setChecked(false);
                    checkbox_pre2.setChecked(false);
                    checkbox_pre3.setChecked(false);
                    checkbox_pre4.setChecked(true);
                    checkbox_pre5.setChecked(false);
                    num = "4";
                }
                break;
            case R.id.checkbox_pre5:
                if (TextUtils.equals(num, "-1") || TextUtils.equals(num, "1") || TextUtils.equals(num, "2")) {
                    checkbox_pre5.setChecked(false);
                } else {
                    checkbox_pre1.setChecked(false);
                    checkbox_pre2.setChecked(false);
                    checkbox_pre3.setChecked(false);
                    checkbox_pre4.setChecked(false);
                    checkbox_pre5.setChecked(true);
                    num = "5";
                }
                break;
            default:
                break;
        }
    }
    /**
     * Uses the action "Refreshs", which is a different action from the "Refresh" sent by goBack,
     * so receivers must register for each one separately.
     */
    private void refresh() {
        Intent intent = new Intent();
        intent.setAction("Refreshs");
        sendBroadcast(intent);
    }
}
