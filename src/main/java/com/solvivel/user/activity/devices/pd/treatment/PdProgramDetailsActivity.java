/*
 * Shows the introduction of one program, given its name (dutyClass) and its category (dutyData)
 * through go. For the two electric-stimulation categories, initView at once opens a separate
 * details screen on top of this one, and this screen still finishes its own setup. For the
 * assessment categories, initView shows one of three layouts and loads an animated GIF into it.
 * initData then shows a spinner and posts the token, name and category to the server. A code "1"
 * reply with data fills the description, the suggestion and the phase list from the first DutyInfo
 * and keeps that DutyInfo for the start button.
 */
package com.solvivel.user.activity.devices.pd.treatment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.activity.devices.pd.electricalstimulation.ElectricStimulationProgramDetailsActivity;
import com.solvivel.user.activity.devices.pd.electricalstimulation.FastElectricStimulationProgramDetailsActivity;
import com.solvivel.user.activity.devices.pd.zl.GetReadyActivity;
import com.solvivel.user.adapter.ProgramFragmentListAdapter;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.DutyInfo;
import com.solvivel.user.bean.PhasInfo;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.view.MeasureListViews;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 程序详情
 */
public class PdProgramDetailsActivity extends TopBarBaseActivity {
    public static final String TAG = "PdProgramDetailsActivity";
    Button btn_start_treatment;
    PdProgramDetailsActivity mySelf = this;
    TextView tv_program_name;
    TextView tv_program_desc;
    TextView tv_program_sug;
    MeasureListViews list;
    ProgressDialog progressDialog;
    /**
     * The first program in a successful reply. It stays null until that reply arrives, and the
     * start button needs it for every category except "负重功能评估".
     */
    DutyInfo dutyInfo;
    /**
     * Empty list handed to the adapter when the adapter is created. The server's phase list
     * reaches the adapter later through setpIndoList.
     */
    List<PhasInfo> pList = new ArrayList<>();
    ProgramFragmentListAdapter programFragmentListAdapter;
    String dutyClass;
    String dutyData;
    LinearLayout ll_ww;
    LinearLayout ll_zl;
    LinearLayout ll_qiu;
    ImageView iv_gif;
    ImageView iv_gif2;
    ImageView iv_gif3;
    ImageView iv_gif4;
    ImageView iv_detail_pic;

    /**
     * The program name goes in as dutyClass and the category as dutyData. initView reads both
     * extras, and initData sends both to the server.
     */
    public static void go(Activity activity, String name, String title) {
        Intent Intent = new Intent(activity, PdProgramDetailsActivity.class);
        Intent.putExtra("dutyClass", name);
        Intent.putExtra("dutyData", title);
        activity.startActivity(Intent);
    }

    @Override
    protected void onDestroy() {
        // A spinner still showing for a pending request is closed here, so its window does not
        // leak; the later dismiss in the callback then does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_program_details;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.introduction_of_the_program));
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // initView must run before initData, because it reads the extras and creates the views and
        // the adapter that the request callback writes into.
        initView();
        initData();
    }


    private void initView() {
        ll_ww = (LinearLayout) findViewById(R.id.ll_ww);
        ll_zl = (LinearLayout) findViewById(R.id.ll_zl);
        ll_qiu = (LinearLayout) findViewById(R.id.ll_qiu);
        dutyClass = getIntent().getStringExtra("dutyClass");
        dutyData = getIntent().getStringExtra("dutyData");
        // GifDrawable's resource constructor declares IOException, which is why the GIF loading
        // sits inside this try.
        try {
            iv_gif = (ImageView) findViewById(R.id.iv_gif);
            iv_gif2 = (ImageView) findViewById(R.id.iv_gif2);
            iv_gif3 = (ImageView) findViewById(R.id.iv_gif3);
            iv_gif4 = (ImageView) findViewById(R.id.iv_gif4);

            // Example: category "电刺激" starts ElectricStimulationProgramDetailsActivity with the
            // program name. A category that matches no case leaves the three layouts as the layout
            // file defines them.
            switch (dutyData) {
                case "快捷电刺激":
                    FastElectricStimulationProgramDetailsActivity.go(mySelf, dutyClass);
                    break;
                case "电刺激":
                    ElectricStimulationProgramDetailsActivity.go(mySelf, dutyClass);
                    break;
                case "功能评估":
                case "测量评估":
                    // In the two assessment categories, a name containing "站立" shows ll_zl with
                    // two GIFs (zl1 and ww1). Any other name shows ll_ww with ww1 only.
                    if (dutyClass.contains("站立")) {
                        ll_qiu.setVisibility(View.GONE);
                        ll_ww.setVisibility(View.GONE);
                        ll_zl.setVisibility(View.VISIBLE);
                        GifDrawable gifFromResource5 = new GifDrawable(getResources(), R.drawable.zl1);
                        iv_gif2.setImageDrawable(gifFromResource5);
                        GifDrawable gifFromResource6 = new GifDrawable(getResources(), R.drawable.ww1);
                        iv_gif3.setImageDrawable(gifFromResource6);
                    } else {
                        ll_ww.setVisibility(View.VISIBLE);
                        ll_zl.setVisibility(View.GONE);
                        ll_qiu.setVisibility(View.GONE);
                        GifDrawable gifFromResource4 = new GifDrawable(getResources(), R.drawable.ww1);
                        iv_gif.setImageDrawable(gifFromResource4);
                    }
                    break;
                // Weight-bearing assessment shows only ll_qiu, with ww1 in the fourth image view.
                case "负重功能评估":
                    ll_ww.setVisibility(View.GONE);
                    ll_zl.setVisibility(View.GONE);
                    ll_qiu.setVisibility(View.VISIBLE);
                    GifDrawable gifFromResource8 = new GifDrawable(getResources(), R.drawable.ww1);
                    iv_gif4.setImageDrawable(gifFromResource8);
                    break;

            }

        } catch (Exception e) {
            // A failed GIF load only prints the trace. The name, the list and the button below are
            // still set up.
            e.printStackTrace();
        }
        tv_program_name = (TextView) findViewById(R.id.tv_program_name);
        tv_program_name.setText(dutyClass);
        tv_program_desc = (TextView) findViewById(R.id.tv_program_desc);
        list = (MeasureListViews) findViewById(R.id.list);
        // The adapter holds pList from the start, so the list is empty until a reply supplies
        // phases.
        programFragmentListAdapter = new ProgramFragmentListAdapter(pList, mySelf);
        list.setAdapter(programFragmentListAdapter);
        tv_program_sug = (TextView) findViewById(R.id.tv_program_sug);
        btn_start_treatment = (Button) findViewById(R.id.btn_start_treatment);
        btn_start_treatment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Weight-bearing assessment does not wait for the reply. It passes the name, the
                // name's first two characters as the gram title and "2" as the inflation flag. For
                // example, a name beginning with "20" gives the title "20". The name must be at
                // least two characters long.
                if (TextUtils.equals("负重功能评估", dutyData)) {
                    GetReadyActivity.go(mySelf, dutyClass, dutyClass.substring(0, 2), "2");
                } else {
                    // Other categories need the server reply. A tap before the reply arrives, or
                    // after it failed, does nothing and the screen stays open.
                    if (dutyInfo == null) {
                        return;
                    }
                    // PdMaxTestActivity receives the duty class from the server reply, not the
                    // name from the intent.
                    PdMaxTestActivity.go(mySelf, dutyInfo.getDutyClass(), dutyData);
                }
                // This screen finishes after either hand-off, so pressing back on the next screen
                // does not return here.
                finish();
            }
        });
    }

    private void initData() {
        // The spinner is kept in a field so that both callbacks and onDestroy can dismiss it.
        progressDialog = new ProgressDialog(mySelf);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据获取中...");
        progressDialog.show();
        OkHttpUtils
                .post()
                .url("https://platform.example/MedicalIntelligentPlatform/mobile/api/program/selectByDutyName")
                .addParams("token", Constant.getToken())
                .addParams("dutyName", dutyClass)
                .addParams("dutyData", dutyData)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The spinner is dismissed on both callback paths, so it never outlives
                        // the request.
                        progressDialog.dismiss();
                        ToastTools.showShort(mySelf, "网络连接超时");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        progressDialog.dismiss();
                        Gson gson = new Gson();
                        // The reply is parsed as a CommonList of DutyInfo. Code "1" with a
                        // non-empty list fills the screen. Code "-2" goes to
                        // ToastTools.numberLogin. Any other code leaves the description, the
                        // suggestion and the list empty, with no message.
                        CommonList<DutyInfo> fromJson = gson.fromJson(response, new TypeToken<CommonList<DutyInfo>>() {
                        }.getType());
                        if (TextUtils.equals(fromJson.getCode(), "1") && fromJson.getData() != null && !fromJson.getData().isEmpty()) {
                            dutyInfo = fromJson.getData().get(0);
                            tv_program_desc.setText(fromJson.getData().get(0).getDutyDes());
                            tv_program_sug.setText(fromJson.getData().get(0).getDutySug());
                            // A missing or empty phase list leaves the adapter on its initial
                            // empty list.
                            if (dutyInfo.getpList() != null && dutyInfo.getpList().size() > 0) {
                                programFragmentListAdapter.setpIndoList(dutyInfo.getpList());
                            }
                        } else if (TextUtils.equals(fromJson.getCode(), "-2")) {
                            ToastTools.numberLogin(mySelf);
                        }

                    }
                });
    }
}
