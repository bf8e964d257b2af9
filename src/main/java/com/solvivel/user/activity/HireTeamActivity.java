/*
 * Collects a symptom description and one consultation category for a doctor team, then posts them
 * as a question. The top bar's submit button drives the flow: submitCheck reads the team id and
 * validates the text, submit turns the checked category box into a two-digit code in content_type,
 * selectLinkPatDocTeam asks the user to confirm (first asking the server about an existing team
 * when pin is "1"), and askQuestion sends token, team id, code and text. The seven category boxes
 * act as a single-choice group through selectButton, and each step reads fields that the earlier
 * steps fill in.
 */
package com.solvivel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.HealthCardBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.EmojiFilter;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.ToastTools;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HireTeamActivity extends TopBarBaseActivity implements View.OnClickListener {
    private static final String TAG = "HireTeamActivity";
    /**
     * Kept as the Context for toasts, popups and the preference read inside anonymous callbacks,
     * where this would refer to the callback object instead of the activity.
     */
    HireTeamActivity mySelf = HireTeamActivity.this;
    private EditText symptom_description;
    private TextView consultant_name;
    private String pin;//为1时先向服务器查询是否已聘请过团队
    /**
     * Stays null until submitCheck copies it from the intent, so askQuestion only has a team id
     * once a submit has passed through submitCheck.
     */
    private String team_id;

    /**
     * Starts the screen with the team id and the pin flag as string extras; pin is read back in
     * init and team_id on every submit.
     */
    public static void go(Activity activity, String teamId, String pin) {
        Intent intent = new Intent(activity, HireTeamActivity.class);
        intent.putExtra("team_id", teamId);
        intent.putExtra("pin", pin);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("我要咨询");
        // Read once here; a null pin or any value other than "1" makes selectLinkPatDocTeam skip
        // the server query and go straight to the plain confirmation popup.
        pin = getIntent().getStringExtra("pin");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // This top-bar button is the entry to the whole send flow, so a question only goes out
        // after the checks in submitCheck.
        setTopRightButton("提交", new OnClickListener() {
            @Override
            public void onClick() {
                submitCheck();
            }
        });
        initView();
    }

    /**
     * 判断是否已经为该用户服务如果服务了提示是否替换
     */
    private void selectLinkPatDocTeam() {
        if (TextUtils.equals("1", pin)) {//为1表示需要判断是否为该用户已经服务
            OkHttpUtils.post()
                    .url("https://wx.service.example/MedicalIntelligentPlatform/mobile/api/selectLinkPatDocTeam")
                    .addParams("token", Constant.getToken())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e(TAG, String.valueOf(e.getMessage()));
                            ToastTools.showShort(mySelf, "服务器异常！");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e(TAG, response.toString());
                            try {
                                Gson gson = new Gson();
                                // Only the response code is read; the data part, parsed as
                                // HealthCardBean, is never used here.
                                CommonList commonList = gson.fromJson(response, new TypeToken<CommonList<HealthCardBean>>() {
                                }.getType());
                                // Code "1" means a team is already hired, so the user must confirm
                                // the replacement. Code "2" means none is, and the question goes
                                // out at once. Codes "-1" and "-2" give the server-error toast or
                                // the login prompt, and any other code does nothing.
                                switch (commonList.getCode()) {
                                    case "1":
                                        new XPopup.Builder(mySelf)
                                                .asConfirm("提示", "您已聘请过一个医生团队，是否要替换医生团队?",
                                                        new OnConfirmListener() {
                                                            @Override
                                                            public void onConfirm() {
                                                                askQuestion();
                                                            }
                                                        }, null, false)
                                                .show();
                                        break;
                                    case "2":
                                        askQuestion();
                                        break;
                                    case "-1":
                                        ToastTools.showShort(mySelf, "服务器异常！");
                                        break;
                                    case "-2":
                                        ToastTools.numberLogin(mySelf);
                                        break;
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {

            // Even without the server query the user has to confirm before askQuestion runs;
            // dismissing the popup sends nothing.
            new XPopup.Builder(mySelf)
                    .asConfirm("提示", "您确定咨询该团队问题?", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            askQuestion();
                        }
                    }, null, false)
                    .show();

        }


    }

    /**
     * Sends the current content_type as q_type and the description exactly as typed, without the
     * trim used by the blank check in submitCheck.
     */
    public void askQuestion() {
        OkHttpUtils.post()
                .url("https://wx.service.example/MedicalIntelligentPlatform/mobile/add/doctor/team/ask")
                .addParams("token", Constant.getToken())
                .addParams("team_id", team_id)
                .addParams("q_type", content_type)
                .addParams("q_content", symptom_description.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        // An empty body, or any code other than "1", "-1" or "-2", leaves the
                        // screen unchanged with no message; only "1" closes it, after the success
                        // toast.
                        if (response != null && response.length() > 0) {
                            Gson gson = new Gson();
                            Bean bean = gson.fromJson(response, Bean.class);
                            if (TextUtils.equals(bean.getCode(), "1")) {
                                ToastTools.showShort(HireTeamActivity.this, "提交成功");
                                finish();
                            } else if (TextUtils.equals(bean.getCode(), "-1")) {
                                ToastTools.showShort(HireTeamActivity.this, "服务器异常");
                            } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                ToastTools.numberLogin(HireTeamActivity.this);
                            }
                        }
                    }
                });
    }

    /**
     * 提交前检查
     */
    public void submitCheck() {
        // Re-read on every submit, so askQuestion always uses the id the screen was launched with.
        team_id = getIntent().getStringExtra("team_id");
        // The blank check uses the trimmed text, so a description of only spaces gets the
        // empty-description toast, while the emoji check below runs on the raw text.
        if (!TextUtils.isEmpty(symptom_description.getText().toString().trim())) {
            if (EmojiFilter.containsEmoji(symptom_description.getText().toString())) {
                ToastTools.showShort(mySelf, "禁止输入表情！");
                return;
            }
            // submit() only fills content_type and returns true in every case. Any non-blank,
            // emoji-free description is therefore passed on to selectLinkPatDocTeam.
            if (submit()) {
                selectLinkPatDocTeam();

            }
        } else {
            ToastTools.showShort(mySelf, "症状描述不能为空!");
        }

    }

    private void initView() {
        symptom_description = (EditText) findViewById(R.id.symptom_description);
        symptom_description.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only warns while typing; the emoji stays in the field, and submitCheck refuses it
            // again at submit time.
            @Override
            public void afterTextChanged(Editable editable) {
                if (EmojiFilter.containsEmoji(editable.toString())) {
                    ToastTools.showShort(mySelf, "禁止输入表情！");
                    return;
                }
            }
        });
        consultant_name = (TextView) findViewById(R.id.consultant_name);
        // Shows the value stored under user_name in the solvivel_login_save preferences; it is
        // display-only and is not sent with the question.
        consultant_name.setText(MSharePrefsUtil.getStringPrefs("user_name", mySelf, "solvivel_login_save"));

        text_yunqi = (CheckBox) findViewById(R.id.text_yunqi);//孕期
        text_chanhou = (CheckBox) findViewById(R.id.text_chanhou);//产后
        text_pendi = (CheckBox) findViewById(R.id.text_pendi);//盆底
        text_muru = (CheckBox) findViewById(R.id.text_muru);//母乳
        text_xinshen = (CheckBox) findViewById(R.id.text_xinshen);//心身
        textYundong = (CheckBox) findViewById(R.id.text_yundong);//运动
        textYinshi = (CheckBox) findViewById(R.id.text_yinshi);//饮食

        // All seven boxes share onClick, which maps the view id back to its box and hands it to
        // selectButton.
        textYundong.setOnClickListener(this);
        textYinshi.setOnClickListener(this);
        text_yunqi.setOnClickListener(this);
        text_chanhou.setOnClickListener(this);
        text_pendi.setOnClickListener(this);
        text_muru.setOnClickListener(this);
        text_xinshen.setOnClickListener(this);
        // viewslist is the group that selectButton and submit walk over. A new category box must
        // be added here, in onClick and in submit's label checks to take part.
        viewslist = new ArrayList<>();
        viewslist.add(text_yunqi);
        viewslist.add(text_chanhou);
        viewslist.add(text_pendi);
        viewslist.add(text_muru);
        viewslist.add(text_xinshen);
        viewslist.add(textYundong);
        viewslist.add(textYinshi);
    }

    private CheckBox text_yunqi, text_chanhou, text_pendi, text_muru, text_xinshen, textYundong, textYinshi;
    private List<CheckBox> viewslist;
    /**
     * Stays empty until submit finds a checked box, so a question sent before any category is
     * picked carries an empty q_type; after that it keeps the last code found.
     */
    private String content_type = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_yunqi:
                selectButton(text_yunqi);
                break;
            case R.id.text_chanhou:
                selectButton(text_chanhou);
                break;
            case R.id.text_pendi:
                selectButton(text_pendi);
                break;
            case R.id.text_muru:
                selectButton(text_muru);
                break;
            case R.id.text_xinshen:
                selectButton(text_xinshen);
                break;
            case R.id.text_yundong:
                selectButton(textYundong);
                break;
            case R.id.text_yinshi:
                selectButton(textYinshi);
                break;
        }
    }

    /**
     * Makes the boxes act as a single-choice group by comparing references: the passed box is set
     * checked and every other box unchecked. Because the box is forced to checked after its own
     * click toggled it, tapping an already checked box leaves it checked, so once one is picked
     * exactly one stays selected.
     */
    public void selectButton(CheckBox view) {
        for (int i = 0; i < viewslist.size(); i++) {
            if (viewslist.get(i) == view) {
                viewslist.get(i).setChecked(true);
            } else {
                viewslist.get(i).setChecked(false);
            }
        }
    }

    /**
     * 咨询内容
     */
    public boolean submit() {
        // Maps the checked box's label to its code; for example, a checked 运动 box gives "06".
        // Matching uses the shown text, not the view id, so a renamed label hits no branch and
        // leaves content_type unchanged. If several boxes were checked, the last one in viewslist
        // order would win.
        for (int i = 0; i < viewslist.size(); i++) {
            if (viewslist.get(i).isChecked()) {
                String text = viewslist.get(i).getText().toString();
                if (TextUtils.equals(text, "心身")) {
                    content_type = "01";
                }
                if (TextUtils.equals(text, "孕期")) {
                    content_type = "02";
                }
                if (TextUtils.equals(text, "产后")) {
                    content_type = "03";
                }
                if (TextUtils.equals(text, "盆底")) {
                    content_type = "04";
                }
                if (TextUtils.equals(text, "母乳")) {
                    content_type = "05";
                }
                if (TextUtils.equals(text, "运动")) {
                    content_type = "06";
                }
                if (TextUtils.equals(text, "饮食")) {
                    content_type = "07";
                }
            }
        }
        return true;
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_hire_team;
    }
}
