/*
 * Shows the details of one electrical stimulation program, named by the dutyName extra that go()
 * puts in the launching Intent. init sets up the top bar, then initView reads that name and wires
 * the views and list adapter. initData then posts the token and name to the service while a
 * spinner is showing. A successful response stores the first DutyInfo and fills the description,
 * suggestion and phase list, and from then on the start button hands it to
 * ElectricStimulationMaxTestActivity. onDestroy closes the spinner and sets it to null, which the
 * network callbacks read as a sign that the screen is gone.
 */
package com.solvivel.user.activity.devices.pd.electricalstimulation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.adapter.PdDCJProgramFragmentListAdapter;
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

/**
 * 电刺激治疗 --> 程序详情
 */
public class ElectricStimulationProgramDetailsActivity extends TopBarBaseActivity {

    private static final String TAG = ElectricStimulationProgramDetailsActivity.class.getSimpleName();
    /**
     * Holds this activity so the anonymous listeners and callbacks can pass it as the Activity or
     * Context without writing the outer-class reference.
     */
    ElectricStimulationProgramDetailsActivity mySelf = this;

    /**
     * Static launcher: the caller's Activity starts this screen with dutyName, which initView
     * reads back under the same "dutyName" key.
     */
    public static void go(Activity activity, String dutyName) {
        Intent intent = new Intent(activity, ElectricStimulationProgramDetailsActivity.class);
        intent.putExtra("dutyName", dutyName);
        activity.startActivity(intent);
    }

    String dutyName;
    ProgressDialog progressDialog;

    TextView tv_program_name;
    TextView tv_program_desc;
    MeasureListViews list;
    PdDCJProgramFragmentListAdapter programFragmentListAdapter;
    /**
     * Starts empty and is given to the adapter in initView. It is replaced only when a response
     * carries a non-empty phase list.
     */
    List<PhasInfo> pList = new ArrayList<>();
    TextView tv_program_sug;
    Button btn_start_treatment;

    @Override
    protected void init(Bundle bundle) {
        setTitle(getString(R.string.introduction_of_the_program));
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // initView must run first because it sets dutyName, which initData sends. It also creates
        // the views and adapter that the response callback writes to.
        initView();
        initData();
    }

    private void initView() {
        dutyName = getIntent().getStringExtra("dutyName");
        tv_program_name = (TextView) findViewById(R.id.tv_program_name);
        tv_program_name.setText(dutyName);
        tv_program_desc = (TextView) findViewById(R.id.tv_program_desc);
        list = (MeasureListViews) findViewById(R.id.list);
        programFragmentListAdapter = new PdDCJProgramFragmentListAdapter(pList, mySelf);
        list.setAdapter(programFragmentListAdapter);
        tv_program_sug = (TextView) findViewById(R.id.tv_program_sug);
        btn_start_treatment = (Button) findViewById(R.id.btn_start_treatment);
        btn_start_treatment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a successful response has set dutyInfo. finish() drops
                // this screen from the back stack.
                if (dutyInfo == null) {
                    return;
                }
                ElectricStimulationMaxTestActivity.go(mySelf, dutyInfo);
                finish();
            }
        });
    }

    /**
     * Stays null until a code "1" response with at least one item arrives. The start button checks
     * it before leaving the screen.
     */
    DutyInfo dutyInfo;

    private void initData() {
        progressDialog = new ProgressDialog(mySelf);
//      设置进度条风格，风格为圆形，旋转的
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
//      设置ProgressDialog 提示信息
        progressDialog.setMessage("数据获取中...");
//      让ProgressDialog显示
        progressDialog.show();

        String url = "https://service.example/MedicalIntelligentPlatform/mobile/api/program/selectDCJByDutyName";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("token", Constant.getToken())
                .addParams("dutyName", dutyName)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // onDestroy sets progressDialog to null, so a reply that arrives after the
                        // screen is destroyed stops here before it touches the dialog or the
                        // views.
                        if (progressDialog == null) {
                            return;
                        }
                        progressDialog.dismiss();
                        ToastTools.showShort(mySelf, "网络连接超时");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (progressDialog == null) {
                            return;
                        }
                        progressDialog.dismiss();
                        Gson gson = new Gson();
                        CommonList<DutyInfo> commonList = gson.fromJson(response, new TypeToken<CommonList<DutyInfo>>() {
                        }.getType());
                        // With code "1" only the first element is used, so a list of two DutyInfo
                        // shows only the first one's text. Code "-2" goes to
                        // ToastTools.numberLogin. Any other code leaves the screen unchanged
                        // except that the spinner is closed.
                        if (TextUtils.equals(commonList.getCode(), "1")) {
                            // 请求成功
                            if (commonList.getData() == null || commonList.getData().isEmpty()) {
                                return;
                            }
                            dutyInfo = commonList.getData().get(0);
                            tv_program_desc.setText(commonList.getData().get(0).getDutyDes());
                            tv_program_sug.setText(commonList.getData().get(0).getDutySug());
                            // A null or empty phase list leaves the adapter on its initial empty
                            // pList.
                            if (dutyInfo.getpList() != null && dutyInfo.getpList().size() > 0) {
                                programFragmentListAdapter.setpIndoList(dutyInfo.getpList());
                            }
                        } else if (TextUtils.equals(commonList.getCode(), "-2")) {
                            ToastTools.numberLogin(mySelf);
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        // The dialog's window is closed while the activity still exists, and only then is the
        // field cleared for the callbacks' null check.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pd_dcj_details;
    }

}
