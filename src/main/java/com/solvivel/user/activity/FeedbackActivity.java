/*
 * Lets the user type feedback and send it to the server with the top-bar submit button. init sets
 * up the back and submit buttons, then initView binds feedback_text and attaches a watcher; the
 * submit handler reads feedback_text, so initView must have run before any tap. Text that is blank
 * after trimming, or that contains emoji, is not sent. A reply with code "1" closes the screen.
 */
package com.solvivel.user.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.google.gson.Gson;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.EmojiFilter;
import com.solvivel.user.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class FeedbackActivity extends TopBarBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    private static final String TAG = "FeedbackActivity";
    /**
     * Bound in initView and read both by the submit handler and by submitContent.
     */
    private EditText feedback_text;
    /**
     * 初始化页面
     */
    @Override
    protected void init(Bundle b) {
        setTitle(getString(R.string.setting_feedback));
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        setTopRightButton(getString(R.string.title_submit), new OnClickListener() {
            @Override
            public void onClick() {
                // Blank-only input such as "   " is rejected. The emoji check and the request both
                // use the untrimmed text.
                if(!TextUtils.isEmpty(feedback_text.getText().toString().trim())){
                    if (EmojiFilter.containsEmoji(feedback_text.getText().toString())) {
                        ToastTools.showShort(FeedbackActivity.this,"禁止输入表情！");
                    } else {
                        submitContent();
                    }
                }else {
                    ToastTools.showShort(FeedbackActivity.this,"意见不能为空！");
                }

            }
        });
        initView();
    }

    private void submitContent() {
        // Sends the token and the text exactly as typed, including any leading or trailing spaces.
        OkHttpUtils.post().url("https://wx.medplatform.example/MedicalIntelligentPlatform/mobile/api/addMemberFeekBlack")
                .addParams("token", Constant.getToken())
                .addParams("content", feedback_text.getText().toString())
                .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure logs the exception and shows a toast. The screen stays
                        // open with the text kept, so the user can submit again.
                        Log.e(TAG, "feedback submit failed", e);
                        ToastTools.showShort(FeedbackActivity.this,"网络异常，意见提交失败！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG,response.toString());
                        // An empty body is ignored. Otherwise Gson reads only the reply code into
                        // a Bean.
                        if(response!=null&&response.length()>0){
                            Gson mGson = new Gson();
                            Bean mBean = mGson.fromJson(response, Bean.class);
                            if(TextUtils.equals(mBean.getCode(),"1")){
                                ToastTools.showShort(FeedbackActivity.this,"意见提交成功！");
                                // Only code "1" closes the screen. Code "-1" shows a server-error
                                // toast, "-2" sends the user to login, and any other code does
                                // nothing.
                                finish();
                            }else if(TextUtils.equals(mBean.getCode(),"-1")){
                                ToastTools.showShort(FeedbackActivity.this,"服务器异常！");
                            }else if(TextUtils.equals(mBean.getCode(),"-2")){
                                ToastTools.numberLogin(FeedbackActivity.this);
                            }
                        }

                    }
                });
    }

    private void initView() {
        feedback_text = (EditText) findViewById(R.id.feedback_text);
        feedback_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher only shows a warning and leaves the emoji in the text, which is why
                // the submit handler checks again before sending.
                if (EmojiFilter.containsEmoji(s.toString())) {
                    ToastTools.showShort(FeedbackActivity.this,"禁止输入表情！");
                    return;
                }
            }
        });
    }

    /**
     * 返回布局id
     *
     * @return
     */
    @Override
    protected int getContentView() {
        // The layout must contain feedback_text, which initView looks up.
        return R.layout.activity_feedback;
    }
}
