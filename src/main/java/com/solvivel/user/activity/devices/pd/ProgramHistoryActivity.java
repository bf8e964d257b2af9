/*
 * Lists past treatment programs in pages of ten, with pull-to-refresh and load-more, and reopens a
 * program when its row is tapped. init wires the list and triggers the first load through
 * onRefresh. onRefresh and onLoadMore set the shared page and isRefresh fields before initData()
 * posts the request, and the reply replaces the list on page 1 or appends to it on later pages. A
 * tapped row goes to the screen for its program name; electric stimulation is first looked up by
 * name through initData(String), behind a progress dialog.
 */
package com.solvivel.user.activity.devices.pd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.activity.devices.pd.electricalstimulation.ElectricStimulationMaxTestActivity;
import com.solvivel.user.activity.devices.pd.electricalstimulation.FastElectricStimulationProgramDetailsActivity;
import com.solvivel.user.activity.devices.pd.treatment.PdMaxTestActivity;
import com.solvivel.user.activity.devices.pd.treatment.PdProgramDetailsActivity;
import com.solvivel.user.adapter.ProgramHistoryAdapter;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.DutyInfo;
import com.solvivel.user.bean.LinkPatDuty;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.view.XListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ProgramHistoryActivity extends TopBarBaseActivity implements XListView.IXListViewListener{
    private static final String TAG = "ProgramHistoryActivity";
    public static void go(Activity activity){
        Intent intent = new Intent(activity, ProgramHistoryActivity.class);
        activity.startActivity(intent);
    }

    List<LinkPatDuty> list = new ArrayList<>();
    ProgramHistoryAdapter programHistoryAdapter;
    ProgramHistoryActivity mySelf = this;
    private XListView mListView;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.program_history));
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setPullRefreshEnable(true);
        // Load-more starts off and is switched on only after a reply returns a full page.
        mListView.setPullLoadEnable(false);
        programHistoryAdapter = new ProgramHistoryAdapter(mySelf, list);
        mListView.setAdapter(programHistoryAdapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are shifted down by one, so row 1 opens list entry 0.
                LinkPatDuty linkPatDuty = list.get(position - 1);
                String className = linkPatDuty.getDuty_class();
                String programName = linkPatDuty.getDuty_data();
                // Weight-bearing function assessment may open while Constant.deviceMirror is null;
                // every other program needs it set, or a toast asks the user to connect the device
                // first.
                if(TextUtils.equals("负重功能评估",programName) || Constant.deviceMirror != null){
                    switch (programName) {
                        case "负重功能评估":
                            //负重功能评估
                            PdProgramDetailsActivity.go(mySelf, className, programName);
                            break;
                        case "功能评估":
                            //功能评估
                            PdProgramDetailsActivity.go(mySelf, className, programName);
                            break;
                        case "测量评估":
                            //测量评估
                            PdProgramDetailsActivity.go(mySelf, className, programName);
                            break;
                        case "生物反馈":
                            //生物反馈
                            PdMaxTestActivity.go(mySelf, className, programName);
                            break;

                        case "电刺激":
                            //电刺激
                            initData(className);
                            break;

                        case "快捷电刺激":
                            //快捷电刺激
                            FastElectricStimulationProgramDetailsActivity.go(mySelf,className);
                            break;
                    }
                }else{
                    ToastTools.showShort(mySelf, "请先连接设备");
                }
            }
        });
        // The first page loads through the same path as a pull-to-refresh, so page is 1 and the
        // reply clears the list.
        onRefresh();
    }

    //按名称查询电刺激项目
    private void initData(final String dutyName) {
        // A spinner shows until the lookup answers, and both callbacks dismiss it. Only code "1"
        // with a non-empty result opens ElectricStimulationMaxTestActivity, using the first match.
        // Code "-2" prompts login; any other reply just closes the spinner.
        progressDialog = new ProgressDialog(mySelf);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置ProgressDialog提示信息
        progressDialog.setMessage("数据获取中...");
        progressDialog.show();
        OkHttpUtils.post().url("https://service.example/MedicalIntelligentPlatform/mobile/api/program/selectDCJByDutyName")
                .addParams("token", Constant.getToken())
                .addParams("dutyName", dutyName)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.dismiss();
                ToastTools.showShort(mySelf, "网络连接超时");
            }

            @Override
            public void onResponse(String response, int id) {
                progressDialog.dismiss();
                Gson gson = new Gson();
                CommonList<DutyInfo> commonBean = gson.fromJson(response, new TypeToken<CommonList<DutyInfo>>() {
                }.getType());
                if(TextUtils.equals(commonBean.getCode(), "1") && commonBean.getData() != null && !commonBean.getData().isEmpty()){
                    DutyInfo dutyInfo = commonBean.getData().get(0);
                    ElectricStimulationMaxTestActivity.go(mySelf,dutyInfo);
                }else if(TextUtils.equals(commonBean.getCode(), "-2")){
                    ToastTools.numberLogin(mySelf);
                }
            }
        });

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
        return R.layout.activity_program_history;
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1, and the reply clears the list whenever page is 1.
        page = 1;
        isRefresh = true;
        initData();
    }

    @Override
    public void onLoadMore() {
        // Load-more asks for the next page. Setting isRefresh to false lets onError step page back
        // if this request fails.
        page++;
        isRefresh = false;
        initData();
    }

    private void stopListViewLoad(){
        // Both indicators are stopped, whichever one started the load.
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    /**
     * page is the 1-based page sent as start and is shared by onRefresh, onLoadMore and the reply.
     * isRefresh marks whether the pending request is a refresh.
     */
    int page = 1;
    boolean isRefresh = false;
    ProgressDialog progressDialog;

    public void initData() {
        // Requests one page of history for device type 2 with a page size of 10, using page as
        // start.
        OkHttpUtils.post().url("https://service.example/MedicalIntelligentPlatform/mobile/api/program/selectAllTreatmentDuty")
                .addParams("token", Constant.getToken())
                .addParams("start",page+"")
                .addParams("devicesType","2")
                .addParams("page_size","10")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                // A failed load-more is asked for again, so step back to its page.
                if (!isRefresh && page > 1) {
                    page--;
                }
                stopListViewLoad();
            }

            @Override
            public void onResponse(String response, int id) {
                // The indicators stop before parsing, so they end even when the code is not "1".
                stopListViewLoad();
                Log.e(TAG, response.toString());
                Gson gson = new Gson();
                CommonList commonList = gson.fromJson(response, new TypeToken<CommonList<LinkPatDuty>>() {
                }.getType());
                if(TextUtils.equals(commonList.getCode(),"1")){
                    if(commonList.getData() != null && commonList.getData().size() > 0){
                        // Page 1 replaces the list and later pages append. An empty or missing
                        // data list changes nothing, including the load-more setting.
                        if(page == 1){
                            list.clear();
                        }
                        list.addAll(commonList.getData());
                        programHistoryAdapter.setList(list);
                        // More than 9 entries means a full page of 10 came back, so another page
                        // may exist. For example, 10 rows turn load-more on and 7 rows turn it
                        // off.
                        if(commonList.getData().size()>9){
                            mListView.setPullLoadEnable(true);
                        }else{
                            mListView.setPullLoadEnable(false);
                        }
                    }
                }else if(TextUtils.equals(commonList.getCode(), "-2")){
                    ToastTools.numberLogin(mySelf);
                }
            }
        });
    }
}
