/*
 * Uploads a locally stored screenshot to a text-recognition endpoint and fills five editable
 * fields from the recognized text lines, which the user can correct and then save as an exercise
 * record. initData starts the upload as soon as the screen is built. Its callback parses the
 * nested JSON reply, collects the text of each recognized line, and picks values by marker strings
 * and fixed positions. The ocrSuccess flag gates save, which converts the time to seconds and
 * posts every field with the session token. A Handler closes the loading popup one second after
 * either upload outcome.
 */
package com.solvivel.user.activity.ocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.utils.ToastTools;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OcrKeepActivity extends TopBarBaseActivity {

    /**
     * Starts this screen with the image path under the "url" extra; initData reads it back and
     * opens it as a File, so it must be a local path, not a web address.
     */
    public static void getInstance(Activity activity,String url) {
        Intent intent = new Intent(activity,OcrKeepActivity.class);
        intent.putExtra("url",url);
        activity.startActivity(intent);
    }

    /**
     * Lets the anonymous click and HTTP callbacks reach the activity as a Context without writing
     * OcrKeepActivity.this.
     */
    OcrKeepActivity mySelf=this;

    @Override
    protected int getContentView() {
        return R.layout.activity_ocr_keep;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Views must be bound before initData, because the upload callback writes straight into
        // et1 to et5.
        initView();
        initData();
    }

    private TextView tvTitle1;
    private EditText et1;
    private TextView tvTitle2;
    private EditText et2;
    private TextView tvTitle3;
    private EditText et3;
    private TextView tvTitle4;
    private EditText et4;
    private TextView tvTitle5;
    private EditText et5;

    private void initView() {
        setTitle("Keep数据");
        setTopLeftButton(new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        setTopRightButton("保存", new OnClickListener() {
            @Override
            public void onClick() {
              save();
            }
        });
         tvTitle1 = (TextView)findViewById(R.id.tv_title1);
         et1 = (EditText)findViewById(R.id.et_1);
         tvTitle2 = (TextView)findViewById(R.id.tv_title2);
         et2 = (EditText)findViewById(R.id.et_2);
         tvTitle3 = (TextView)findViewById(R.id.tv_title3);
         et3 = (EditText)findViewById(R.id.et_3);
         tvTitle4 = (TextView)findViewById(R.id.tv_title4);
         et4 = (EditText)findViewById(R.id.et_4);
         tvTitle5 = (TextView)findViewById(R.id.tv_title5);
         et5 = (EditText)findViewById(R.id.et_5);
    }

    String url="";
    /**
     * Becomes true only after a reply with code 200 has been parsed; until then save does nothing.
     */
    boolean ocrSuccess=false;

    LoadingPopupView loadingPopupView;
    private void initData() {
        url = getIntent().getStringExtra("url");
        // Takes the text after the last slash as the upload file name, so "/a/b/img.jpg" gives
        // "img.jpg"; a path with no slash is used whole.
        String fileName=url.substring(url.lastIndexOf("/")+1);
        loadingPopupView = new XPopup.Builder(mySelf).asLoading("加载中...");
        loadingPopupView.show();
        OkHttpUtils.post()
                .url("https://api.health.example/MedicalIntelligentPlatform//mobile/menopause/api/tr-run/")
                .addFile("file",fileName,new File(url))
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both callbacks dismiss the popup through the handler one second later
                        // rather than at once.
                        handler.sendEmptyMessageDelayed(1,1000);
                        ToastTools.showTimeOut(mySelf);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handler.sendEmptyMessageDelayed(1,1000);
                        if(response == null ||  response.length() <= 0){
                            ToastTools.showGetInfoFailure(mySelf);
                        }else{
                            JSONObject outDataJson = (JSONObject)JSONObject.parse(response);
                            // The outer reply carries its payload as a JSON string under "data",
                            // so it is parsed a second time to get the object holding code and
                            // data.
                            JSONObject resultJson = (JSONObject)JSONObject.parse((String) outDataJson.get("data"));
                            // The integer code is turned into text and compared with "200"; any
                            // other code shows the failure toast and leaves ocrSuccess false.
                            boolean success = TextUtils.equals("200", String.valueOf(((Integer)resultJson.get("code")).intValue()));
                            if(success){
                                JSONObject jsonObject = (JSONObject) resultJson.get("data");
                                JSONArray jsonArray = jsonObject.getJSONArray("raw_out");
                                List<String> data=new ArrayList<>();
                                int step=-1;
                                // Each raw_out entry is an array whose element at index 1 holds
                                // the recognized text; the other elements are ignored.
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONArray jsonArray1 = jsonArray.getJSONArray(i);
                                    String vl= (String) jsonArray1.get(1);
                                    data.add(vl);
                                }

                                for (int i = 0; i < data.size(); i++) {
                                    String value=data.get(i);
                                    String type="Keep·";
                                    if(value.contains(type)){
                                        // Adding 5, the marker's length, keeps only the text after
                                        // its last occurrence.
                                        String substring = value.substring(value.lastIndexOf(type)+5);
                                        et1.setText(substring);
                                    }
                                    // calories, time and steps sit at fixed offsets before the "千卡" label
                                    if("千卡".equals(value) && i >= 5){
                                        // Relative to the calorie label, the calorie value is
                                        // three lines back, the time four and the step count five;
                                        // the i >= 5 check keeps all three offsets inside the
                                        // list.
                                        et2.setText(data.get(i-3));
                                        String s=data.get(i-4);
                                        if(!TextUtils.isEmpty(s)){
                                            // Every dot becomes a colon, so "01.02.03" turns into
                                            // "01:02:03", the form save splits into hours, minutes
                                            // and seconds.
                                            s=s.replace(".",":");
                                            et3.setText(s);
                                            System.out.println(data.get(i-3));
                                            System.out.println(s);
                                        }
                                        String s2=data.get(i-5);
                                        if(!TextUtils.isEmpty(s2)){
                                            et4.setText(s2);
                                            // The step count is only used when it is all digits,
                                            // because Integer.valueOf rejects anything else.
                                            try {
                                                step=Integer.valueOf(s2);
                                            } catch (NumberFormatException e) {
                                                step=-1;
                                            }
                                            System.out.println(s2);
                                        }
                                    }
                                    // step stays -1 until the calorie label has been met, and only
                                    // that label sets it, so the cadence line is found only on a
                                    // later line. With step 5000, a line containing "5000步" makes
                                    // the next line, minus its per-minute unit, the cadence.
                                    if(value.contains(String.valueOf(step)+"步") && i + 1 < data.size()){
                                        System.out.println(data.get(i+1));
                                        String rsult=data.get(i+1).replace("步/分钟","");
                                        et5.setText(rsult);
                                    }
                                }
                                ocrSuccess=true;
                            }else{
                                ToastTools.showGetInfoFailure(mySelf);
                            }
                        }
                    }
                });
    }

    private void save() {
        // Without a successful recognition the save button silently does nothing.
        if(!ocrSuccess)return;
        String sportType = et1.getText().toString();
        String heatconsumption = et2.getText().toString();
        String time = et3.getText().toString();
        String stepNumber = et4.getText().toString();
        String frequency = et5.getText().toString();

        String duration = "";
        // A time that does not split into exactly three parts, or holds a non-number, is sent with
        // an empty duration while the raw text still goes as sportTime.
        String[] split = time.split(":");
        if(split != null && split.length == 3){
            try {
                // Prepending the empty string turns the sum into text; "01:02:03" gives 3600 + 120
                // + 3 = "3723".
                duration = duration + (Integer.valueOf(split[0]).intValue() * 60 * 60 + Integer.valueOf(split[1]).intValue() * 60
                        + Integer.valueOf(split[2]).intValue());
            } catch (NumberFormatException e) {
                duration = "";
            }
        }

        // Each save is stamped with the current date and time as its start time, not with any time
        // read from the screenshot.
        OkHttpUtils.post()
                .url("https://api.health.example/MedicalIntelligentPlatform/mobile/add/record/value")
                .addParams("token", Constant.getToken())
                .addParams("r_type", "1")
                .addParams("keep", "1")
                .addParams("r_st_type", "")
                .addParams("r_start_time_string", MyDateUtils.getTodayDateTime())
                .addParams("r_duration", duration)
                .addParams("heat_consumption", heatconsumption)
                .addParams("r_memo", "")
                .addParams("sportType", sportType)
                .addParams("sportTime", time)
                .addParams("stepNumber", stepNumber)
                .addParams("frequencys", frequency)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastTools.showTimeOut(mySelf);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(response != null && response.length() > 0){
                            Bean result = new Gson().fromJson(response, Bean.class);
                            // Code "1" closes the screen, "-1" shows a server error, and "-2"
                            // hands over to ToastTools.numberLogin; any other code or an empty
                            // reply leaves the screen open with no message.
                            if(TextUtils.equals(result.getCode(),"1")){
                                finish();
                            }else if(TextUtils.equals(result.getCode(),"-1")){
                                ToastTools.showShort(mySelf,"服务器异常！");
                            }else if(TextUtils.equals(result.getCode(),"-2")){
                                ToastTools.numberLogin(mySelf);
                            }
                        }
                    }
                });
    }

    /**
     * Any message hides the loading popup if it exists; the message number is not checked.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(loadingPopupView != null){
                loadingPopupView.dismiss();
            }
        }
    };
}
